/*
 * Stand-in for Google Play Billing 1.x's purchase listener (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
