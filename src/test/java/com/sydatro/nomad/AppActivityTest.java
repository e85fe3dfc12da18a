/*
 * Drives AppActivity under Robolectric through AppHarness and checks the calls that reach the
 * engine shadow. It covers the startup setup, forwarding of keys and lifecycle, immersive mode,
 * launching the store review, web and mail screens, the text and number dialogs, logging and
 * toasts, and the memory report. Most tests start the activity with start(), which runs the UI and
 * GL queues, and clear ShadowAppLib.calls right before the step they check so setup calls don't
 * mix in. engine() drains both queues again before copying the calls, so work that the step posted
 * is included.
 */
package com.sydatro.nomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends AppHarness {

    /**
     * The three immersive flags. Tests mask the decor's visibility with them, so other flags the
     * view may set don't affect the check.
     */
    static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN;

    @Test
    public void startHandsTheEngineItsSetupAndShowsTheView() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        List<String> engine = engine();
        // 1.0 and "en" match Robolectric's default display density and the language of its default
        // locale.
        assertTrue(engine.contains("setDensity 1.0"));
        // The asset manager is logged through its toString, so only the class-name prefix is
        // stable enough to match.
        assertTrue(engine.stream().anyMatch(c -> c.startsWith("setAssetManager android.content.res.AssetManager")));
        assertTrue(engine.contains("setLocale en"));
        // The engine's default user path is the app's private files directory.
        assertTrue(engine.contains("setPathUserDefault " + activity.getFilesDir().getPath()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL view is the first child of the window's content frame.
        assertTrue(content.getChildAt(0) instanceof AppView);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(HIDDEN_BARS, flags & HIDDEN_BARS);
        // the quiet restore finds nothing and says nothing
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void keysReachTheEngineButBackOnlyMovesTheAppAway() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Clears the startup calls so the assertion below sees only the key events.
        ShadowAppLib.calls.clear();
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, KeyEvent.changeAction(down, KeyEvent.ACTION_UP)));
        // KEYCODE_A is 29, and with shift held the codepoint is 65, 'A'. Each event sends onMod
        // first, 1 here with shift held, then onKey, whose second value is 0 for down and 1 for up
        // and whose last is the scancode, 0 in these events.
        assertEquals(List.of("onMod 1", "onKey 29 0 65 0", "onMod 1", "onKey 29 1 65 0"), engine());

        ShadowAppLib.calls.clear();
        // Back goes through dispatchKeyEvent, the path the system uses, not onKeyDown directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // An empty list: back moves the task away and the engine hears nothing of it.
        assertEquals(List.of(), engine());
    }

    @Test
    public void lifecycleReachesTheEngine() {
        // Built directly instead of with start(), so the controller stays at hand to drive pause,
        // stop, restart and resume.
        ActivityController<AppActivity> controller =
            Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowAppLib.calls.clear();
        controller.pause().stop();
        // An exact list: pause gives onPause, stop gives onMoveToBackground, and nothing else
        // reaches the engine.
        assertEquals(List.of("onPause", "onMoveToBackground"), engine());
        controller.restart().start().resume();
        // Only onResume is required here; other calls made while coming back are not checked.
        assertTrue(engine().contains("onResume"));

        View decor = controller.get().getWindow().getDecorView();
        // Clears the bars, so the focus regained below must hide them again.
        decor.setSystemUiVisibility(0);
        controller.get().onWindowFocusChanged(true);
        assertEquals(HIDDEN_BARS, decor.getSystemUiVisibility() & HIDDEN_BARS);
    }

    @Test
    public void rateAppOpensTheReviewScreenAndLogsItsResult() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AppActivity.android_rateApp();
        // Runs whatever rateApp queued before the started activity is read.
        drain();
        ShadowActivity.IntentForResult review = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppActivity.RATE_APP, review.requestCode);
        assertEquals("com.huawei.appmarket.intent.action.guidecomment", review.intent.getAction());
        // RESULT_CANCELED is 0, the number that appears at the end of the logged line.
        shadowOf(activity).receiveResult(review.intent, Activity.RESULT_CANCELED, null);
        assertTrue(engine().contains("onLog RateApp ResultCode is resultCode 0"));

        // no store on the device: the failed launch is logged
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowAppLib.calls.clear();
        AppActivity.android_rateApp();
        // The failed launch leaves exactly one log line, carrying the intent's action, and no
        // other engine call.
        assertEquals(List.of("onLog com.huawei.appmarket.intent.action.guidecomment"), engine());
    }

    @Test
    public void openUrlViewsTheLinkAndLogsAFailure() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AppActivity.android_openUrl("https://example.com/help");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());

        // Same failure path as for the store. The line logged is the value of ACTION_VIEW.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShadowAppLib.calls.clear();
        AppActivity.android_openUrl("https://example.com/help");
        assertEquals(List.of("onLog android.intent.action.VIEW"), engine());
    }

    @Test
    public void supportMailNamesPlatformVersionAndDevice() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The version is set first so that the mail subject can carry it.
        AppActivity.android_setVersion("1.70");
        AppActivity.android_openEmail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        // The subject is encoded with Uri.encode, so spaces and commas appear escaped, and it is
        // followed by '&', so another parameter comes after it in the mailto data.
        String subject = "subject=" + android.net.Uri.encode("Support from Huawei, Nomad 1.70, " + Build.MODEL) + "&";
        assertTrue(mail.getDataString(), mail.getDataString().contains(subject));
    }

    /**
     * The dialog's custom view is the EditText itself, so a cast is enough.
     */
    static EditText editor(AlertDialog dialog) {
        return (EditText) shadowOf(dialog).getView();
    }

    @Test
    public void editDialogSendsTheTextOrTheCancel() {
        start(new Intent(Intent.ACTION_MAIN));
        AppActivity.android_editText("Name", "models/chair");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = editor(dialog);
        assertEquals("Name", shadowOf(dialog).getTitle());
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());
        // For "models/chair", the selection from 7 to 12 covers "chair", the part after the slash.
        assertEquals(7, input.getSelectionStart());
        assertEquals(12, input.getSelectionEnd());
        // The positive button sends the text as edited, not the initial value.
        input.setText("table");
        ShadowAppLib.calls.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("onInputResult table"), engine());

        AppActivity.android_editNumber("Size", "-1.5");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            editor(dialog).getInputType());
        // For "-1.5", the selection covers the whole text, from 0 to 4.
        assertEquals(0, editor(dialog).getSelectionStart());
        assertEquals(4, editor(dialog).getSelectionEnd());
        ShadowAppLib.calls.clear();
        // The negative button sends onInputCancel and no text.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("onInputCancel"), engine());
    }

    @Test
    public void logAndToastReachTheEngine() {
        start(new Intent(Intent.ACTION_MAIN));
        ShadowAppLib.calls.clear();
        // Each of the five log paths reaches onLog, in call order.
        AppActivity.vlog("a");
        AppUtils.vlog("b");
        AppLog.INSTANCE.vlog("c");
        AppLog.INSTANCE.vtoast("d");
        AppUtils.vtoast("e");
        assertEquals(List.of("onLog a", "onLog b", "onLog c", "onLog d", "onLog e"), engine());
        // Only the two vtoast calls show a toast; the latest one is "e".
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("e", ShadowToast.getTextOfLatestToast());

        ShadowAppLib.calls.clear();
        AppLog.INSTANCE.logStart("load");
        AppLog.INSTANCE.logEnd("load");
        // A second logEnd for the same name adds nothing, so one line is logged in total.
        AppLog.INSTANCE.logEnd("load");
        List<String> engine = engine();
        assertEquals(1, engine.size());
        // The line has the form "<name> ... <n> ms".
        assertTrue(engine.get(0), engine.get(0).matches("onLog load \\.\\.\\. \\d+ ms"));
    }

    @Test
    public void memoryIsTheDeviceRamAndItsReportIsLogged() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        info.availMem = 2_500_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The total is returned as given by the ActivityManager, in bytes.
        assertEquals(4_000_000_000L, AppUtils.android_getTotalMemory());

        ShadowAppLib.calls.clear();
        AppUtils.displayMemoryUsage();
        String report = engine().get(0);
        // The report divides by 1,000,000, not 1,048,576: 2,500,000,000 bytes show as "2500 Mb".
        // Each line ends in a newline.
        assertTrue(report, report.contains("Mem available   : 2500 Mb\n"));
        assertTrue(report, report.contains("Mem total       : 4000 Mb\n"));
        // availMem is well above any threshold here, and the report carries no "lowMemory true"
        // line.
        assertFalse(report.contains("Mem lowMemory   : true"));
    }
}
