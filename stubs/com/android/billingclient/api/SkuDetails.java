/*
 * Stand-in for Google Play Billing 1.x SKU details (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Takes the SKU itself; the real SkuDetails constructor takes JSON.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
