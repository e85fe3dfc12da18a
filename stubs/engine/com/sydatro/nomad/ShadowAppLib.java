// Stand-in for the native engine (the "nomad" library, a renderer and modelling engine that
// can't be had here): a Robolectric shadow of the JNI bridge AppLib. It loads no library; each
// call that the app makes is recorded and printed as one line "engine: <method> <args>".
package com.sydatro.nomad;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each shadowed AppLib method only records itself: its name and arguments, joined by single
 * spaces, go into the shared synchronized list calls. AppHarness clears that list before each test
 * and copies it under the list's lock once the GL queue has drained, so the engine does none of
 * its own work here.
 */
@Implements(AppLib.class)
public class ShadowAppLib {

    // "<method> <args>" of each call, in order
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void call(String method, Object... args) {
        StringBuilder line = new StringBuilder(method);
        for (Object arg : args) line.append(' ').append(arg);
        calls.add(line.toString());
        System.out.println("engine: " + line);
    }

    // no System.loadLibrary
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void onKey(int keyCode, int action, int codepoint, int scancode) {
        call("onKey", keyCode, action, codepoint, scancode);
    }

    @Implementation
    protected static void onMod(int mod) {
        call("onMod", mod);
    }

    @Implementation
    protected static void onDrawFrame() {
        call("onDrawFrame");
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        call("onSurfaceChanged", width, height);
    }

    @Implementation
    protected static void onSurfaceCreated() {
        call("onSurfaceCreated");
    }

    @Implementation
    protected static void onMoveToBackground() {
        call("onMoveToBackground");
    }

    @Implementation
    protected static void onPause() {
        call("onPause");
    }

    @Implementation
    protected static void onResume() {
        call("onResume");
    }

    @Implementation
    protected static void onInputResult(String msg) {
        call("onInputResult", msg);
    }

    @Implementation
    protected static void onInputCancel() {
        call("onInputCancel");
    }

    @Implementation
    protected static void onFocusMenu(String menu) {
        call("onFocusMenu", menu);
    }

    @Implementation
    protected static void onFullVersion() {
        call("onFullVersion");
    }

    @Implementation
    protected static void setPrice(String msg) {
        call("setPrice", msg);
    }

    @Implementation
    protected static void onLog(String msg) {
        call("onLog", msg);
    }

    @Implementation
    protected static void onImport(int fd, String filename) {
        call("onImport", fd, filename);
    }

    @Implementation
    protected static void onStartup(int fd, String filename) {
        call("onStartup", fd, filename);
    }

    @Implementation
    protected static void setLocale(String locale) {
        call("setLocale", locale);
    }

    @Implementation
    protected static void setDensity(float density) {
        call("setDensity", density);
    }

    @Implementation
    protected static void setAssetManager(AssetManager mgr) {
        call("setAssetManager", mgr);
    }

    @Implementation
    protected static void setPathUserDefault(String path) {
        call("setPathUserDefault", path);
    }
}
