/*
 * Connects the app to Huawei HMS in-app purchases for one non-consumable product. It also starts
 * the JOS services and runs an app update check. The constructor runs these steps in order: JOS
 * init, update check, creating the IAP client, a price query, then a silent restore of owned
 * purchases. Every HMS call is asynchronous. Results reach the engine through AppLib.setPrice and
 * AppLib.onFullVersion, and reach the user as toasts through AppLog. purchase() opens the pay
 * screen, and the activity must then pass the returned intent to onResult. Full version is
 * unlocked only after CipherUtil accepts the purchase signature.
 */
package com.sydatro.nomad

import android.content.Intent
import androidx.core.content.IntentCompat
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack

///////////////////////////////////////////////////////////////////////////////
//                                Billing
///////////////////////////////////////////////////////////////////////////////

class AppBilling(app: AppActivity) {
    // methods

    fun restore() {
        // The restore is started by the user, so bLogError is true and a "no purchase found" toast
        // appears when nothing matches.
        restorePurchase(true)
    }

    // private methods

    private fun initJos() {

        // JOS service
        val params = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM

        // Uses the static AppActivity.gAppActivity, so that field must already be set when
        // AppBilling is constructed.
        JosApps.getJosAppsClient(AppActivity.gAppActivity).init(AppParams(params))
    }

    /**
     * The answer arrives later in UpdateCallBack.onUpdateInfo.
     */
    private fun updateJos() {

        // JOS check
        JosApps.getAppUpdateClient(AppActivity.gAppActivity).checkAppUpdate(AppActivity.gAppActivity, UpdateCallBack())
    }

    /**
     * Asks for product info on PRODUCT_ID as a non-consumable. The price string of the first
     * matching entry goes to AppLib.setPrice. Failures go to logException.
     */
    private fun checkPrice() {
        val req = ProductInfoReq()
        req.productIds = mutableListOf(PRODUCT_ID)
        req.priceType = IapClient.PriceType.IN_APP_NONCONSUMABLE
        _billing.obtainProductInfo(req).addOnSuccessListener { result ->

            // Obtain the result.
            if (result != null && result.status != null) {
                // The list is read only after the result and its status are both non-null.
                val productInfoList = result.productInfoList
                val items = productInfoList.size
                for (i in 0 until items) {
                    // The first entry with PRODUCT_ID wins, and the loop stops there.
                    if (productInfoList[i].productId == PRODUCT_ID) {
                        val msg: String = productInfoList[i].price
                        AppLib.setPrice(msg)
                        break
                    }
                }
            }
        }.addOnFailureListener { e -> logException(e) }
    }

    /**
     * bLogError gates only the "no purchase found" toasts. A failed signature check is always
     * toasted. The result is unlocked at most once per call, on the first verified match.
     */
    private fun restorePurchase(bLogError: Boolean) {
        val req = OwnedPurchasesReq()
        req.priceType = IapClient.PriceType.IN_APP_NONCONSUMABLE
        _billing.obtainOwnedPurchases(req).addOnSuccessListener { result ->

            // Obtain the result.
            if (result == null || result.inAppPurchaseDataList == null) {
                if (bLogError) AppLog.vtoast("billing: no purchase found!")
            } else {
                // itemList, inAppPurchaseDataList and inAppSignature are read as parallel lists
                // sharing index i. For example, with itemList ["x","version1"], only index 1 has
                // its data and signature checked.
                val productId = result.itemList
                val items = productId.size
                val purchaseData = result.inAppPurchaseDataList
                val signature = result.inAppSignature
                for (i in 0 until items) {
                    if (productId[i] == PRODUCT_ID) {

                        // check signature
                        if (CipherUtil.doCheck(purchaseData[i], signature[i])) {
                            AppLib.onFullVersion()
                            // Returning from the listener skips the final "no purchase found"
                            // toast.
                            return@addOnSuccessListener
                        }
                        // After a failed check the loop goes on, so a later entry for the same
                        // product can still unlock.
                        AppLog.vtoast("billing: fail purchase verification!")
                    }
                }
                // This is reached when no entry verified. That includes a matching entry that
                // failed verification, in which case both toasts appear when bLogError is true.
                if (bLogError) AppLog.vtoast("billing: no purchase found!")
            }
        }.addOnFailureListener { e -> logException(e) }
    }

    // public methods

    fun purchase() {
        // Builds the pay intent request for the same product and price type used by checkPrice and
        // restorePurchase.
        val req = PurchaseIntentReq()
        req.productId = PRODUCT_ID
        req.priceType = IapClient.PriceType.IN_APP_NONCONSUMABLE
        _billing.createPurchaseIntent(req).addOnSuccessListener { result ->

            // Obtain the payment result.
            if (result != null) {
                val status = result.status
                // Only a status with a resolution can open the pay screen; otherwise nothing is
                // shown. The outcome returns through the activity with HUAWEI_PURCHASE.
                if (status != null && status.hasResolution()) try {

                    // pay
                    status.startResolutionForResult(AppActivity.gAppActivity, AppActivity.HUAWEI_PURCHASE)
                } catch (e: Exception) {
                    // Covers exceptions thrown while launching the resolution activity.
                    AppLog.vtoast("billing: error " + e)
                }
            }
        }.addOnFailureListener { e -> logException(e) }
    }

    /**
     * Handles the intent returned for the HUAWEI_PURCHASE request. A null intent only shows a
     * toast. Otherwise the returnCode picks the path: unlock after verification, cancel, or
     * re-query owned purchases.
     */
    fun onResult(data: Intent?) {

        // process result
        if (data == null) AppLog.vtoast("billing: error") else {

            // HMS parsePurchaseResultInfoFromIntent()
            val purchaseResultInfo = _billing.parsePurchaseResultInfoFromIntent(data)
            when (purchaseResultInfo.returnCode) {
                // If the signature fails on a 0 return code, nothing unlocks and no message is
                // shown.
                0 ->                                     // check signature
                    if (CipherUtil.doCheck(purchaseResultInfo.inAppPurchaseData, purchaseResultInfo.inAppDataSignature))
                        AppLib.onFullVersion()
                60000 -> AppLog.vtoast("billing: cancel purchasing")
                // getErrorString names 60051 ORDER_PRODUCT_OWNED, so the existing purchase is
                // fetched and verified through restorePurchase.
                60051 -> /*purchase saved*/
                    restorePurchase(true)
                else -> AppLog.vtoast("billing: error purchasing")
            }
        }
    }

    // private members

    private val _billing: IapClient

    /**
     * Holds the product id, the status-code naming and the shared failure handler used by every
     * task listener above.
     */
    companion object {
        // constants

        const val PRODUCT_ID = "version1"

        /**
         * Maps an HMS status code to a readable name, and any unlisted code gives "UNKNOWN". For
         * example, 60005 gives "ORDER_STATE_NET_ERROR". Both 907135001 and 8 map to
         * "INTERNAL_ERROR".
         */
        fun getErrorString(code: Int): String {
            when (code) {
                60050 -> return "ORDER_HWID_NOT_LOGIN"
                0 -> return "ORDER_STATE_SUCCESS"
                60001 -> return "ORDER_STATE_PARAM_ERROR"
                60002 -> return "ORDER_STATE_IAP_NOT_ACTIVATED"
                60004 -> return "ORDER_STATE_CALLS_FREQUENT"
                60020 -> return "ORDER_VR_UNINSTALL_ERROR"
                60051 -> return "ORDER_PRODUCT_OWNED"
                60053 -> return "ORDER_PRODUCT_CONSUMED"
                60006 -> return "ORDER_STATE_PMS_TYPE_NOT_MATCH"
                60003 -> return "ORDER_STATE_PRODUCT_INVALID"
                60052 -> return "ORDER_PRODUCT_NOT_OWNED"
                60055 -> return "ORDER_NOT_ACCEPT_AGREEMENT"
                60000 -> return "ORDER_STATE_CANCEL"
                1 -> return "ORDER_STATE_DEFAULT_CODE"
                60005 -> return "ORDER_STATE_NET_ERROR"
                -1 -> return "ORDER_STATE_FAILED"
                60007 -> return "ORDER_STATE_PRODUCT_COUNTRY_NOT_SUPPORTED"
                60056 -> return "ORDER_HIGH_RISK_OPERATIONS"
                60054 -> return "ORDER_ACCOUNT_AREA_NOT_SUPPORTED"

                // The 9071350xx codes form a separate group from the 600xx order states above.
                907135000 -> return "ARGUMENTS_INVALID"
                907135001 -> return "INTERNAL_ERROR"
                907135002 -> return "NAMING_INVALID"
                907135003 -> return "CLIENT_API_INVALID"
                907135004 -> return "EXECUTE_TIMEOUT"
                907135005 -> return "NOT_IN_SERVICE"
                907135006 -> return "SESSION_INVALID"
                907135007 -> return "HMS_VERSION_CONFIGER_INVALID"

                907135700 -> return "GET_SCOPE_ERROR"
                907135702 -> return "CERT_FINGERPRINT_EMPTY"
                907135703 -> return "PERMISSION_LIST_EMPTY"

                // The 600x codes name authorization and permission failures.
                6002 -> return "AUTH_INFO_NOT_EXIST"
                6003 -> return "CERT_FINGERPRINT_ERROR"
                6004 -> return "PERMISSION_NOT_EXIST"
                6005 -> return "PERMISSION_NOT_AUTHORIZED"
                6006 -> return "PERMISSION_EXPIRED"

                // The small codes name connection and service-state results.
                2 -> return "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> return "SERVICE_DISABLED"
                6 -> return "BINDFAIL_RESOLUTION_REQUIRED"
                8 -> return "INTERNAL_ERROR"
                9 -> return "SERVICE_INVALID"
                10 -> return "DEVELOPER_ERROR"
                13 -> return "CANCELED"
                14 -> return "TIMEOUT"
                21 -> return "SERVICE_UNSUPPORTED"
            }
            return "UNKNOWN"
        }

        /**
         * For an IapApiException the toast shows the name of its statusCode. For any other
         * exception it shows the exception's string form.
         */
        fun logException(e: Exception) {
            if (e is IapApiException) {
                AppLog.vtoast("billing: error " + getErrorString(e.statusCode))
            } else {
                AppLog.vtoast("billing: error " + e)
            }
        }

        @JvmStatic
        val platformName: String
            get() = "Huawei"
    }

    /**
     * Only onUpdateInfo acts. The three store callbacks have empty bodies.
     */
    private class UpdateCallBack : CheckUpdateCallBack {
        override fun onUpdateInfo(intent: Intent?) {
            // No intent means no update info, so no dialog is shown.
            if (intent == null) return  // no info

            // display a dialog indicating that a new version is available
            val info: ApkUpgradeInfo? = IntentCompat.getSerializableExtra(intent, "updatesdk_update_info",
                ApkUpgradeInfo::class.java)
            // A missing or wrong-typed "updatesdk_update_info" extra also ends here without a
            // dialog.
            if (info == null) return  // no info
            // Shows the SDK's own update dialog for the reported version on the global activity.
            JosApps.getAppUpdateClient(AppActivity.gAppActivity)
                .showUpdateDialog(AppActivity.gAppActivity, info, true)
        }

        /**
         * Market and store errors are ignored, so a failed update check stays silent.
         */
        override fun onMarketInstallInfo(intent: Intent?) {}
        override fun onMarketStoreError(code: Int) {}
        override fun onUpdateStoreError(code: Int) {}
    }

    /**
     * _billing must be assigned before checkPrice and restorePurchase, since both use it. The JOS
     * steps do not depend on it.
     */
    init {
        initJos()
        updateJos()
        // Unlike the JOS calls, this uses the constructor's app argument.
        _billing = Iap.getIapClient(app)
        // The silent restore that follows passes false, so a user with no purchase sees no toast
        // at startup.
        checkPrice()

        // find already purchased item
        restorePurchase(false)
    }
}
