package com.sydatro.nomad

import android.content.res.AssetManager

/**
 * JNI bridge to the "nomad" library. Renaming this object, its package or a method breaks the
 * native binding, which fails with UnsatisfiedLinkError when that method is called.
 */
object AppLib {

    // game input
    @JvmStatic
    external fun onPointer(pid: Int, action: Int, type: Int, button: Int, x: Float, y: Float, z: Float, area: Float, pressure: Float, roll: Float, altitude: Float, azimuth: Float)
    @JvmStatic
    external fun onKey(keyCode: Int, action: Int, codepoint: Int, scancode: Int)
    @JvmStatic
    external fun onMod(mod: Int)
    @JvmStatic
    external fun onRange(axis: Int, value: Float, bCursor: Boolean)

    // game screen
    @JvmStatic
    external fun onDrawFrame()
    /**
     * These surface calls run on the GL thread, from AppView's Renderer.
     */
    @JvmStatic
    external fun onSurfaceChanged(width: Int, height: Int)
    @JvmStatic
    external fun onSurfaceCreated()

    // app global status
    @JvmStatic
    external fun onMoveToBackground()
    /**
     * AppView queues onPause and onResume to the GL thread before pausing or resuming the view
     * itself.
     */
    @JvmStatic
    external fun onPause()
    @JvmStatic
    external fun onResume()

    // app inputs/results
    @JvmStatic
    external fun onInputResult(msg: String)
    @JvmStatic
    external fun onInputCancel()

    // keyboard input last commit
    @JvmStatic
    external fun onTextField(msg: String, cursor: Int, range: Int)

    // keyboard input done
    @JvmStatic
    external fun onTextDone(success: Int)

    // menu focus requested
    @JvmStatic
    external fun onFocusMenu(menu: String)

    // billing
    @JvmStatic
    external fun onFullVersion()
    @JvmStatic
    external fun setPrice(msg: String)

    // app interface with view log
    @JvmStatic
    external fun onLog(msg: String)

    // app interface with file import
    @JvmStatic
    external fun onImportStart(count: Int)
    @JvmStatic
    external fun onImport(fd: Int, filename: String)
    @JvmStatic
    external fun onImportSkip(skip: Int)

    // app interface with intent
    @JvmStatic
    external fun checkFile(fpath: String)
    @JvmStatic
    external fun onStartup(fd: Int, filename: String)

    // app interface with http requests
    @JvmStatic
    external fun httpComplete(context: Long, status: Int, etag: String, retryAfter: String)
    @JvmStatic
    external fun httpReceive(context: Long, data: ByteArray?, size: Int, total: Long): Boolean

    // app interface (view, main thread, locale)
    @JvmStatic
    external fun setLocale(locale: String)
    @JvmStatic
    external fun setDensity(density: Float)
    @JvmStatic
    external fun setAssetManager(mgr: AssetManager)

    // app interface (platform)
    @JvmStatic
    external fun setDeviceName(device: String)
    @JvmStatic
    external fun setPathUserDefault(path: String)
    @JvmStatic
    external fun setPathUserCustom(path: String)
    @JvmStatic
    external fun onPathUserCustom(path: String)

    // request saved history samples
    @JvmStatic
    external fun historySamples(): Boolean

    /**
     * Loads on first use of AppLib, so the library is present before any external call runs.
     */
    init {
        System.loadLibrary("nomad")
    }
}
