// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
    public AppParams(AccountAuthParams params) {
    }
}
