// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
// A call's status; its resolution is the screen to show, if any.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

public class Status {
    private final Intent resolution;

    public Status(Intent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
