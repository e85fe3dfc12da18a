package com.sydatro.nomad

import android.content.Intent

object AppRating {
    @JvmStatic
    fun rate() {
        // A null gAppActivity throws here, outside the try.
        AppActivity.gAppActivity!!.runOnUiThread {
            val intent = Intent("com.huawei.appmarket.intent.action.guidecomment")
            intent.setPackage("com.huawei.appmarket")
            // Launch failures are only logged and never reach the caller; the result comes back to
            // the activity's onActivityResult with RATE_APP.
            try {
                AppActivity.gAppActivity!!.startActivityForResult(
                    intent, AppActivity.RATE_APP
                )
            } catch (e: Exception) {
                AppLog.vlog(e.message)
            }
        }
    }
}
