/*
 * Stand-in for Google Play Billing's 1.x client (billing service, not rebuilt here). One store in
 * memory serves every client of the process. It answers unpaid: launchBillingFlow gives the
 * client's listener USER_CANCELED and nothing becomes owned. Only a test's own call to
 * letStorePay(true) lets the store pay; then a Purchase of the SKU becomes owned and the launching
 * client's listener gets OK with it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean storePays = false;
    private static int orderCount = 0;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** For tests only: whether the store pays for the flows launched from now on. */
    public static void letStorePay(boolean pays) {
        storePays = pays;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Here setup finishes at once with OK inside startConnection; the real client binds to the
        // Play service and reports later.
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getSkusList());
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, skuDetailsList);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        Log.i(TAG, "launchBillingFlow " + sku + (storePays ? " paid" : " unpaid"));
        if (!storePays) {
            // The listener runs before launchBillingFlow returns, unlike the real client, which
            // reports after the purchase screen closes.
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.USER_CANCELED;
        }
        orderCount++;
        Purchase purchase = Purchase.create(context.getPackageName(), sku, UUID.randomUUID().toString(),
                "GPA.stub-" + orderCount, System.currentTimeMillis());
        ownedPurchases.add(purchase);
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored here and every owned purchase comes back; the real client lists only
        // that type.
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                ownedPurchases.remove(purchase);
                Log.i(TAG, "consumeAsync " + purchase.getSku());
                consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
                return;
            }
        }
        consumeListener.onConsumeResponse(BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }
}
