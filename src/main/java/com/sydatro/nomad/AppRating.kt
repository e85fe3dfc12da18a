package com.sydatro.nomad

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

object AppRating {
    fun rate() {
        // A null gActivity throws here, outside the try.
        AppActivity.gActivity!!.runOnUiThread(Runnable {
            val intent = Intent("com.huawei.appmarket.intent.action.guidecomment")
            intent.setPackage("com.huawei.appmarket")
            // Launch failures, including a null launcher list, are only logged and never reach the
            // caller.
            try {
                (AppActivity.gActivity!!.getLaunchers()!!.get(16) as ActivityResultLauncher<Intent>).launch(
                    intent
                )
            } catch (e: Exception) {
                AppLog.vlog(e.message)
            }
        })
    }
}
