// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
