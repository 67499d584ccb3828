/*
 * Stand-in for Google Play Billing 1.x's consume listener (billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
