// Stand-in for the app store's SDK, which can't be had here: only what AppBilling calls.
package com.huawei.hms.iap.entity;

import com.huawei.hms.iap.Status;

import java.util.List;

public class ProductInfoResult {
    private final Status status;
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(Status status, List<ProductInfo> productInfoList) {
        this.status = status;
        this.productInfoList = productInfoList;
    }

    public Status getStatus() {
        return status;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
