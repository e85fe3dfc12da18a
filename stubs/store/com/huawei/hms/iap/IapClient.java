// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
// It answers unpaid: no product and no owned purchase, unless a test puts them in.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {

    public interface PriceType {
        int IN_APP_NONCONSUMABLE = 1;
    }

    // the pay screen's action; the screen pays nothing
    public static final String ACTION_PAY = "com.huawei.hms.iap.action.PAY";

    // what the store holds: product id to price, owned purchases as {product id, data, signature}
    public static final Map<String, String> prices = new LinkedHashMap<>();
    public static final List<String[]> owned = new ArrayList<>();
    // when set, every call fails with it
    public static IapApiException failure;

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (String id : req.getProductIds()) {
            if (prices.containsKey(id)) list.add(new ProductInfo(id, prices.get(id)));
        }
        return task(new ProductInfoResult(new Status(null), list));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        for (String[] purchase : owned) {
            result.getItemList().add(purchase[0]);
            result.getInAppPurchaseDataList().add(purchase[1]);
            result.getInAppSignature().add(purchase[2]);
        }
        return task(result);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent pay = new Intent(ACTION_PAY).putExtra("productId", req.getProductId());
        return task(new PurchaseIntentResult(new Status(pay)));
    }

    // the pay screen's result extras
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
            data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    private static <T> Task<T> task(T result) {
        return failure == null ? new Task<>(result, null) : new Task<>(null, failure);
    }
}
