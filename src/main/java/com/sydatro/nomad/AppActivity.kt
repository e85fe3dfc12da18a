/*
 * Declares one private, file-level switch that is set to off; it controls whether a log button is
 * shown.
 */
package com.sydatro.nomad

private val SHOW_LOG_BUTTON = false
