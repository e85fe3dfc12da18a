/*
 * Exercises AppBilling through AppActivity's store entry points against the stubbed store client.
 * Each test fills the stub's static prices, owned purchases, failure and pending update before
 * acting, and AppHarness resets them before every test. Outcomes are read from the engine's onLog
 * lines: billing messages are both logged and toasted, and toasts() asserts that the two counts
 * agree. Purchases carry SIGNATURE, which the signature check refuses, so these tests follow the
 * refusal and error paths.
 */
package com.sydatro.nomad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppBillingTest extends AppHarness {

    /**
     * Valid Base64 of a fixed length, yet refused by CipherUtil.doCheck (see the last test), so
     * any purchase carrying it fails verification.
     */
    static final String SIGNATURE = Base64.encodeToString(new byte[384], Base64.NO_WRAP);

    // what billing toasted so far: each toast is logged to the engine too
    static List<String> toasts() {
        // Drops the "onLog " prefix so entries read as the toast text, starting at "billing".
        List<String> said = engine().stream().filter(c -> c.startsWith("onLog billing"))
            .map(c -> c.substring("onLog ".length())).collect(Collectors.toList());
        // Equal counts mean that every toast shown in the test came from a billing log and that
        // every billing log was toasted.
        assertEquals(said.size(), ShadowToast.shownToastCount());
        return said;
    }

    /**
     * Clears both records so the next toasts() counts only what happens afterwards.
     */
    static void forget() {
        ShadowAppLib.calls.clear();
        ShadowToast.reset();
    }

    /**
     * Builds the result extras under the names that the stub's parsePurchaseResultInfoFromIntent
     * reads.
     */
    static Intent payResult(int returnCode) {
        return new Intent().putExtra("returnCode", returnCode)
            .putExtra("inAppPurchaseData", "{\"productId\":\"version1\"}").putExtra("inAppDataSignature", SIGNATURE);
    }

    @Test
    public void buyOpensThePayScreenAndItsResultIsHandled() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AppActivity.android_purchase();
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        // The pay screen is started with request code 14, and its result comes back under that
        // code.
        assertEquals(14, pay.requestCode);
        assertEquals(IapClient.ACTION_PAY, pay.intent.getAction());
        assertEquals("version1", pay.intent.getStringExtra("productId"));

        // Return code 60000 is reported as "cancel purchasing". drain() runs the handling that the
        // result queued.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, payResult(60000));
        drain();
        assertEquals(List.of("billing: cancel purchasing"), toasts());
    }

    @Test
    public void payResultCodes() {
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // paid, but the signature is not the store's: nothing is unlocked, nothing said
        activity.onActivityResult(AppActivity.HUAWEI_PURCHASE, Activity.RESULT_OK, payResult(0));
        assertEquals(List.of(), toasts());
        // already owned: restore runs, and the store holds nothing
        activity.onActivityResult(AppActivity.HUAWEI_PURCHASE, Activity.RESULT_OK, payResult(60051));
        // The two 60005 results, one RESULT_OK and one RESULT_CANCELED, add a single "error
        // purchasing" between them. onResult(null) gives the bare "billing: error".
        activity.onActivityResult(AppActivity.HUAWEI_PURCHASE, Activity.RESULT_OK, payResult(60005));
        activity.onActivityResult(AppActivity.HUAWEI_PURCHASE, Activity.RESULT_CANCELED, payResult(60005));
        new AppBilling(activity).onResult(null);
        assertEquals(List.of("billing: no purchase found!", "billing: error purchasing", "billing: error"), toasts());
        // None of these results unlocks the full version.
        assertFalse(engine().contains("onFullVersion"));
    }

    @Test
    public void restoreChecksEachOwnedPurchase() {
        start(new Intent(Intent.ACTION_MAIN));
        // The store holds nothing, so restore reports that no purchase was found.
        AppActivity.android_restorePurchase();
        assertEquals(List.of("billing: no purchase found!"), toasts());

        forget();
        // An owned entry is {product id, purchase data, signature}, in the order the stub reads
        // them.
        IapClient.owned.add(new String[] {"version1", "{\"productId\":\"version1\"}", SIGNATURE});
        AppActivity.android_restorePurchase();
        // The failed check is toasted, and restore then still ends with "no purchase found!".
        assertEquals(List.of("billing: fail purchase verification!", "billing: no purchase found!"), toasts());
        assertFalse(engine().contains("onFullVersion"));
    }

    @Test
    public void quietRestoreAtStartOnlyToastsAFailedCheck() {
        // A purchase of a product other than version1 is not checked, so the quiet restore says
        // nothing.
        IapClient.owned.add(new String[] {"other", "{}", SIGNATURE});
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals(List.of(), toasts());

        // Second start in the same test, with "other" still owned. The version1 purchase fails the
        // check, and that failure is toasted even in the quiet restore.
        IapClient.owned.add(new String[] {"version1", "{}", SIGNATURE});
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals(List.of("billing: fail purchase verification!"), toasts());
    }

    @Test
    public void priceOfTheProductReachesTheEngine() {
        IapClient.prices.put("other", "1,00 €");
        IapClient.prices.put("version1", "2,99 €");
        start(new Intent(Intent.ACTION_MAIN));
        // Only version1's price reaches setPrice; the other product's price is ignored.
        assertEquals(List.of("setPrice 2,99 €"),
            engine().stream().filter(c -> c.startsWith("setPrice")).collect(Collectors.toList()));
    }

    @Test
    public void pendingUpdateShowsTheStoreDialog() {
        start(new Intent(Intent.ACTION_MAIN));
        // getLatestAlertDialog is null here: with no pending update, no dialog was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With upgrade info pending, the next start shows the update dialog.
        AppUpdateClient.pendingUpdate = new ApkUpgradeInfo();
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void storeErrorsAreToasted() {
        // From here on, every store call fails with status 60005.
        IapClient.failure = new IapApiException(60005);
        AppActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AppActivity.android_purchase();
        // Start and purchase together give three identical toasts, each "error " followed by
        // getErrorString's name for the status.
        assertEquals(List.of("billing: error ORDER_STATE_NET_ERROR", "billing: error ORDER_STATE_NET_ERROR",
            "billing: error ORDER_STATE_NET_ERROR"), toasts());
        assertTrue(engine().contains("onLog billing: error ORDER_STATE_NET_ERROR"));

        // the pay screen can't be started
        IapClient.failure = null;
        forget();
        // Launching the pay screen now throws, and the toast carries the exception's class and
        // message, which names the action.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.android_purchase();
        assertEquals(List.of("billing: error android.content.ActivityNotFoundException: " + IapClient.ACTION_PAY),
            toasts());

        forget();
        // logException toasts "error <class>: <message>".
        AppBilling.Companion.logException(new IllegalStateException("offline"));
        assertEquals(List.of("billing: error java.lang.IllegalStateException: offline"), toasts());
    }

    @Test
    public void errorNames() {
        assertEquals("ORDER_STATE_SUCCESS", AppBilling.Companion.getErrorString(0));
        assertEquals("ORDER_PRODUCT_OWNED", AppBilling.Companion.getErrorString(60051));
        // Both 8 and 907135001 map to INTERNAL_ERROR, and an unmatched code such as 12345 gives
        // UNKNOWN.
        assertEquals("INTERNAL_ERROR", AppBilling.Companion.getErrorString(8));
        assertEquals("INTERNAL_ERROR", AppBilling.Companion.getErrorString(907135001));
        assertEquals("UNKNOWN", AppBilling.Companion.getErrorString(12345));
    }

    @Test
    public void signatureCheckRefusesAllButTheStoresKey() {
        start(new Intent(Intent.ACTION_MAIN));
        // Empty data, a null signature and SIGNATURE are all refused, without any assertion on
        // logging.
        assertFalse(CipherUtil.INSTANCE.doCheck("", SIGNATURE));
        assertFalse(CipherUtil.INSTANCE.doCheck("{}", null));
        assertFalse(CipherUtil.INSTANCE.doCheck("{}", SIGNATURE));
        ShadowAppLib.calls.clear();
        // "A" is not valid Base64. It is refused, and an error is logged whose prefix keeps the
        // spelling "cihper".
        assertFalse(CipherUtil.INSTANCE.doCheck("{}", "A"));
        assertTrue(engine().get(0).startsWith("onLog cihper: error"));
    }
}
