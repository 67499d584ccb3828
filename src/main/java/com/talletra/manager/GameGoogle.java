/*
 * Google channel covering sign-in and in-app billing. init builds a sign-in client and, on the UI
 * thread, a BillingClient. That client's purchase listener turns each completed purchase into an
 * "@"-joined record, sends it to native as doVerify and reports revenue through AppsFlyer.
 * doChannelPay connects, looks up the store SKU built from rechargeId and launches the purchase
 * flow. doChannelReport consumes the purchase whose SKU equals its argument and re-sends the rest
 * as doVerify; doConsumeResponse consumes each owned purchase. Sign-in results return through
 * onActivityResult and reach native as doLogin.
 */
package com.talletra.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.aly.zflog.ZFLogReport;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ly.sdk.mgr.LYSDKManager;
import com.ly.sdk.util.LYSDKUtil;
import com.valberio.fish.AppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGoogle extends GameChannelBase {
    /**
     * Lets onActivityResult pick sign-in results out of other activity results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final String TAG = "GameGoogle";
    /**
     * Created by googlePayInit on the UI thread; doChannelPay uses it without a null check, so
     * that task must have run first.
     */
    public BillingClient billingClient = null;
    /**
     * Set from rechargeId in doChannelPay, then overwritten with the full store SKU once billing
     * connects, so it holds either form depending on timing.
     */
    public String productID = "";
    public String productMoney = "";
    /**
     * Static, so every instance shares the JSON of the latest pay request, and any instance's
     * purchase listener uses it for the AppsFlyer report. Null until the first doChannelPay.
     */
    private static String payParams;
    /**
     * Google Client.
     */
    private GoogleSignInClient mGoogleSignInClient = null;

    @Override
    public void init(AppActivity appActivity, String channelAction) {
        super.init(appActivity, channelAction);
        Log.i(TAG, "init");

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(appActivity, gso);

        // Each new instance starts with a null client, so this always runs. runOnUiThread runs the
        // task at once on the UI thread and otherwise queues it, so the client may appear only
        // after init returns.
        if (billingClient == null) {
            googlePayInit();
        }
    }


    @Override
    public void doChannelLogin() {
        Log.i(TAG, "doChannelLogin");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult under RC_SIGN_IN, which must be forwarded
        // to this same instance.
        m_AppActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        // 匹配成功后再接听接口回馈
    }

    @Override
    public void doChannelReport(String params) {

        // Only an argument equal to a purchase's full store SKU triggers consumption; any other
        // value re-sends every owned purchase as doVerify.
        queryPurchase(params);
    }

    @Override
    public void doConsumeResponse() {
        // Runs on the UI thread like googlePayInit, whose queued task creates the client first.
        m_AppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    Log.i(TAG, "补单 billingClient 未初始化");
                    return;
                }


                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int resultCode) {

                        // queryPurchases lists in-app items the account owns; consuming one makes
                        // it purchasable again.
                        List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                        if (purchaseList != null) {

                            for (Purchase purchase : purchaseList) {
                                // Each owned item is consumed here with no doVerify, so native
                                // hears nothing about these purchases.
                                Log.i(TAG, "error sku = " + purchase.getSku());
                                ConsumeResponseListener cl = new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(int resultCode, @Nullable String purchaseToken) {
                                        // The result is only logged; a failed consume leaves the
                                        // purchase owned, so it shows up again on the next query.
                                        if (resultCode == BillingClient.BillingResponse.OK) {
                                            Log.i(TAG, "消耗商品成功");
                                        } else {
                                            Log.i(TAG, "消耗商品失败");
                                        }
                                    }
                                };
                                // consume this item
                                billingClient.consumeAsync(purchase.getPurchaseToken(), cl);
                            }
                        } else {
                            Log.i(TAG, "PurchasesResult 没有历史订单");
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(m_AppActivity, "Google Service Disconnected", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    @Override
    public void doChannelPay(String paramsJson) {

        Log.i(TAG, "doChannelPay = " + paramsJson);
        // Stored before parsing, so reportPayAF later reads this JSON, including productName and
        // ext, which are not parsed here.
        payParams = paramsJson;
        // Invalid JSON or a missing rechargeId or amount is only logged; the fields keep what was
        // last assigned, and the payment still goes ahead with them.
        try {
            JSONObject payJson = new JSONObject(paramsJson);
            productID = payJson.getString("rechargeId");
            productMoney = payJson.getString("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        m_AppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new connection starts for each payment, and the lookup and flow run only if
                // setup reports OK; otherwise this request ends with no message to native.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            Log.i(TAG, "billing client is ready");

                            // 商店SKU = 固定前缀 + rechargeId
                            String itemInfo = "600153.com.fishing.happy.android.avidly." + productID;
                            // From here on productID holds the full SKU, not the rechargeId from
                            // the request.
                            productID = itemInfo;

                            List<String> skuList = new ArrayList<String>();
                            skuList.add(itemInfo);

                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {


                                            // Only a detail whose SKU equals the requested one
                                            // launches the flow; an unknown SKU yields an empty or
                                            // non-matching list, and the request ends silently.
                                            if (responseCode == BillingClient.BillingResponse.OK
                                                    && skuDetailsList != null) {
                                                for (SkuDetails skuDetails : skuDetailsList) {

                                                    String sku = skuDetails.getSku();
                                                    if (itemInfo.equals(sku)) {

                                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                                                        // The outcome goes to the PurchasesUpdatedListener
                                                        // set in googlePayInit, not to this call.
                                                        billingClient.launchBillingFlow(m_AppActivity, flowParams);
                                                    }
                                                }
                                            }

                                        }
                                    });

                        }
                    }

                    @SuppressLint("ShowToast")
                    @Override
                    public void onBillingServiceDisconnected() {
                        Toast.makeText(m_AppActivity, "Google Service Disconnected", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

    }

    private void googlePayInit() {

        m_AppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "runOnUiThread");
                // This single listener receives the results of every billing flow this client
                // launches, whichever call started it.
                billingClient = BillingClient.newBuilder(m_AppActivity)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

                                // A user cancel is ignored without telling native, and any other
                                // non-OK code is only logged.
                                if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                                    // 用户取消支付，不处理
                                } else if (responseCode == BillingClient.BillingResponse.OK) {
                                    Log.i(TAG, "Google Pay Success");

                                    // Each purchase is reported on its own, so a batch of two
                                    // sends two doVerify messages and two AppsFlyer events.
                                    for (Purchase purchase : purchases) {

                                        String packageName = purchase.getPackageName();
                                        String productId = purchase.getSku();
                                        
                                        // The third field is always "2", and the payload and
                                        // pay-code fields are always "CP" and "0".
                                        String PURCHASE_STATE_PENDING = "2";
                                        String purchaseToken = purchase.getPurchaseToken();
                                        String developerPayload = "CP";
                                        String orderId = purchase.getOrderId();
                                        String purchaseSignature = purchase.getSignature();
                                        String purchasePayCode = "0";
                                        Long purchaseTime = purchase.getPurchaseTime();

                                        // Nine fields joined by "@": package, SKU, "2", token,
                                        // "CP", order ID, signature, "0", purchase time in
                                        // milliseconds, e.g. "pkg@sku@2@tok@CP@oid@sig@0@123".
                                        String itemInfo = packageName + "@" +
                                                productId + "@" +
                                                PURCHASE_STATE_PENDING + "@" +
                                                purchaseToken + "@" +
                                                developerPayload + "@" +
                                                orderId + "@" +
                                                purchaseSignature + "@" +
                                                purchasePayCode + "@" +
                                                purchaseTime;

                                        LYSDKManager.getInstance().nativeCallback("doVerify",
                                                true,
                                                0,
                                                LYSDKUtil.makePayCallbackResultMsg(itemInfo, "支付成功"));

                                        // The AppsFlyer report needs the JSON from a pay request;
                                        // before any doChannelPay it is skipped, while doVerify is
                                        // still sent.
                                        if (payParams != null) {

                                            reportPayAF(payParams, purchase.getOriginalJson(), purchase.getSignature());
                                        }
                                    }

                                } else {
                                    // handle any other error codes.
                                    Log.i(TAG, "Google Pay Error = " + responseCode);
                                }
                            }
                        })
                        .build();
            }
        });
    }

    private void reportPayAF(String payParams, String originalJson, String signature) {
        try {
            // Any missing key among productName, amount, rechargeId and ext aborts the whole
            // report, including ZFLogReport, and is only logged.
            JSONObject payJson = new JSONObject(payParams);
            String productName = payJson.getString("productName");
            String price = payJson.getString("amount");
            String oid = payJson.getString("rechargeId");
            String ext = payJson.getString("ext");

            Map<String, Object> eventValue = new HashMap<>();
            // Revenue is the request's amount string tagged as USD, with rechargeId as the content
            // ID.
            eventValue.put(AFInAppEventParameterName.REVENUE, price);   // 价格
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "category_a");

            eventValue.put(AFInAppEventParameterName.CURRENCY, "USD");  // 币种
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, oid);

            AppsFlyerLib.getInstance().trackEvent(m_AppActivity, AFInAppEventType.PURCHASE, eventValue);

            // The site is the text before the first "-" in ext: "12-abc" gives "12", and an ext
            // with no "-" is used whole.
            String extInfos[] = ext.split("-");
            String gameSite = extInfos[0];

            ZFLogReport.logReport(gameSite, originalJson, signature);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only RC_SIGN_IN results are handled; billing or other request codes passed here do nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // Throws ApiException on failure. Then native gets a failed doLogin with the status code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Only the account ID reaches native, with an empty second field in the login message.
            Log.i(TAG, "name = " + account.getDisplayName());
            Log.i(TAG, "id = " + account.getId());

            String id = account.getId();
            LYSDKManager.getInstance().nativeCallback("doLogin",
                    true,
                    0,
                    LYSDKUtil.makeLoginCallbackResultMsg(id, ""));

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            LYSDKManager.getInstance().nativeCallback("doLogin",
                    false,
                    e.getStatusCode(),
                    LYSDKUtil.makeLoginCallbackResultMsg("", ""));
        }
    }


    private void queryPurchase(final String params) {
        Log.i(TAG, "queryPurchase = " + params);
        // Both this creation task and the query task below go through runOnUiThread, which runs
        // them in order, so the client exists before the query runs.
        if (billingClient == null) {
            googlePayInit();
        }

        m_AppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    Log.i(TAG, "补单 billingClient 未初始化");
                    return;
                }
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(int responseCode) {

                        List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                        if (purchaseList != null) {

                            for (Purchase purchase : purchaseList) {

                                Log.i(TAG, "getSku = " + purchase.getSku());
                                Log.i(TAG, "params = " + params);
                                // A purchase whose SKU equals params is consumed without doVerify.
                                // Every other owned purchase stays owned and is re-sent as
                                // doVerify in the same nine-field format the purchase listener
                                // uses.
                                if (params.equals(purchase.getSku())) {

                                    ConsumeResponseListener cl = new ConsumeResponseListener() {
                                        @Override
                                        public void onConsumeResponse(int resultCode, @Nullable String purchaseToken) {

                                            if (resultCode == BillingClient.BillingResponse.OK) {
                                                Log.i(TAG, "消耗商品成功");
                                            } else {
                                                Log.i(TAG, "消耗商品失败");
                                            }
                                        }
                                    };
                                    // The result is only logged; if consuming fails, the purchase
                                    // stays owned and matches again on the next query.
                                    billingClient.consumeAsync(purchase.getPurchaseToken(), cl);
                                } else {

                                    String packageName = purchase.getPackageName();
                                    String productId = purchase.getSku();
                                    String PURCHASE_STATE_PENDING = "2";
                                    String purchaseToken = purchase.getPurchaseToken();
                                    String developerPayload = "CP";
                                    String orderId = purchase.getOrderId();
                                    String purchaseSignature = purchase.getSignature();
                                    String purchasePayCode = "0";
                                    Long purchaseTime = purchase.getPurchaseTime();

                                    String itemInfo = packageName + "@" +
                                            productId + "@" +
                                            PURCHASE_STATE_PENDING + "@" +
                                            purchaseToken + "@" +
                                            developerPayload + "@" +
                                            orderId + "@" +
                                            purchaseSignature + "@" +
                                            purchasePayCode + "@" +
                                            purchaseTime;

                                    LYSDKManager.getInstance().nativeCallback("doVerify",
                                            true,
                                            0,
                                            LYSDKUtil.makePayCallbackResultMsg(itemInfo, "支付成功"));
                                }
                                Log.i(TAG, "PurchasesResult sku = " + purchase.getSku());
                            }
                        } else {
                            Log.i(TAG, "PurchasesResult 没有历史订单");
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // A disconnect only shows a toast; native gets no callback and the pending
                        // query is dropped.
                        Toast.makeText(m_AppActivity, "Google Service Disconnected", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
