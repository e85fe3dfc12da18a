package com.sydatro.nomad

import android.net.Uri
import android.provider.OpenableColumns

///////////////////////////////////////////////////////////////////////////////
//                          File Import/Export
///////////////////////////////////////////////////////////////////////////////

object AppFiles {

    /**
     * Opens the document (read for imports and OPEN_SCENE, write for exports) and hands its
     * descriptor and name to the engine on the GL thread. A uri that cannot be opened is only logged.
     */
    @JvmStatic
    fun onFile(requestType: Int, uri: Uri?) {
        if (uri == null) return
        val resolver = AppActivity.gContext.contentResolver
        try {
            val mode = if (AppActivity.isExport(requestType)) "w" else "r"
            val fd = resolver.openFileDescriptor(uri, mode)!!.detachFd()

            // display name, else the last path segment
            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.lastPathSegment ?: ""

            AppActivity.gView.queueEvent {
                if (requestType == AppActivity.OPEN_SCENE) {
                    AppLib.onStartup(fd, name)
                } else {
                    AppLib.onImport(fd, name)
                }
                AppActivity.gView.requestRender()
            }
        } catch (e: Exception) {
            AppLog.vlog(e.message)
        }
    }
}
