package com.sydatro.nomad

import android.widget.Toast

///////////////////////////////////////////////////////////////////////////////
//                              Logging
///////////////////////////////////////////////////////////////////////////////

object AppLog {

    /**
     * Start time per tag. A repeated logStart overwrites the earlier time.
     */
    private val gTimes: MutableMap<String, Long> = HashMap()

    // display text log message to engine
    fun <T> vlog(a: T) {
        // Messages sent before the view exists are dropped.
        if (null == AppActivity.gView) return
        val msg = a?.toString() ?: "(null)"
        // onLog runs on the GL thread with the renderer. requestRender is needed because the view
        // renders only when dirty.
        AppActivity.gView!!.queueEvent {
            AppLib.onLog(msg)

            // update screen on any new message
            AppActivity.gView!!.requestRender()
        }
    }

    // display toast message on screen
    fun vtoast(str: String) {
        // log message into engine
        vlog(str)

        // ui safe execution not blocking engine
        AppActivity.gAppActivity!!.runOnUiThread {
            // A Toast must be shown from the UI thread; the engine log above is queued separately.
            Toast.makeText(AppActivity.gContext, str, Toast.LENGTH_LONG).show()
        }
    }

    fun logStart(tag: String) {
        gTimes[tag] = System.currentTimeMillis()
    }

    fun logEnd(tag: String) {
        // An end with no matching start logs nothing, and each start is reported once. For
        // example, a start at 1000 ms and an end at 1250 ms log "tag ... 250 ms".
        gTimes.remove(tag)?.let {
            vlog(tag + " ... " + (System.currentTimeMillis() - it) + " ms")
        }
    }
}
