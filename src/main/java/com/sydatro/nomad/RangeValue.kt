/*
 * Holds a validity flag, a running maximum and a last value for one range.
 */
package com.sydatro.nomad

///////////////////////////////////////////////////////////////////////////////
//                              RangeValue
///////////////////////////////////////////////////////////////////////////////

class RangeValue {

    var valid = false
    /**
     * Starts at the lowest finite float, so any first sample exceeds it.
     */
    var vmax = -Float.MAX_VALUE
    var last = Float.MAX_VALUE

}
