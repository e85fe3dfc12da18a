/*
 * Provides the GLSurfaceView that hosts native OpenGL ES 3 rendering. Its renderer forwards the
 * GL-thread callbacks straight to AppLib. Pause and resume reach the engine as queued events, and
 * frames are drawn only on request.
 */
package com.sydatro.nomad

import android.content.Context
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

///////////////////////////////////////////////////////////////////////////////
//                                Class
///////////////////////////////////////////////////////////////////////////////

class AppView(context: Context) : GLSurfaceView(context) {

    /**
     * The call is queued so AppLib.onPause runs on the GL thread, like every other native call
     * made from this view.
     */
    override fun onPause() {
        queueEvent { AppLib.onPause() }
        super.onPause()
    }

    /**
     * AppLib.onResume is queued onto the GL thread in the same way as the pause above.
     */
    override fun onResume() {
        queueEvent { AppLib.onResume() }
        super.onResume()
    }

    ///////////////////////////////////////////////////////////////////////////////

    private class Renderer : GLSurfaceView.Renderer {

        /**
         * Runs once for each requestRender in the on-demand render mode.
         */
        override fun onDrawFrame(gl: GL10?) {
            AppLib.onDrawFrame()
        }

        /**
         * Passes the new surface size in pixels to the engine.
         */
        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            AppLib.onSurfaceChanged(width, height)
        }

        /**
         * Runs on the GL thread when the surface is created.
         */
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            AppLib.onSurfaceCreated()
        }
    }

    ///////////////////////////////////////////////////////////////////////////////

    init {
        // es3 24bit depth
        setPreserveEGLContextOnPause(true)
        // The context version and config chooser must be set before setRenderer.
        setEGLContextClientVersion(3)
        // Asks for 8-bit red, green and blue, no alpha, a 24-bit depth buffer and no stencil.
        setEGLConfigChooser( 8 , 8 , 8 , 0 , 24 , 0 )

        // start
        setRenderer(Renderer())
        // Frames are drawn only after requestRender, which AppLog.vlog issues for each message.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
    }
}
