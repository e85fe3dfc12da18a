// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
// No update is pending unless a test puts one in.
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    public static ApkUpgradeInfo pendingUpdate;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        if (pendingUpdate != null) intent.putExtra("updatesdk_update_info", pendingUpdate);
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
        new AlertDialog.Builder(context)
            .setTitle("Update")
            .setMessage("A new version is available.")
            .setPositiveButton("OK", null)
            .show();
    }
}
