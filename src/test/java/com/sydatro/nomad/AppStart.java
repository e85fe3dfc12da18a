package com.sydatro.nomad;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// The start: the host's part. Launches the app, with an ACTION_VIEW of -Dopen=<file> when given,
// then calls checkIntent() as the engine does once it is ready. The engine's lines are printed.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String open = System.getProperty("open");
        Intent intent = open == null ? new Intent(Intent.ACTION_MAIN)
            : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open).getAbsoluteFile()));
        AppActivity activity = AppHarness.start(intent);
        activity.checkIntent();
        AppHarness.drain();
    }
}
