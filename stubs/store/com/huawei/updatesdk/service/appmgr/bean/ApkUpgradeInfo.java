// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
// The store's news of a newer version.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
