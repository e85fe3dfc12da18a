// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
package com.huawei.hms.jos;

public class JosAppsClient {
    // nothing to set up here
    public void init(AppParams params) {
    }
}
