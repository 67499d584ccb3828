/*
 * Checks the Google channel of GameChannelMgr: sign-in through a started activity answered with
 * receiveResult, and in-app purchases through the in-memory BillingClient, whose store is shared
 * by the whole process and pays only after letStorePay(true). A paid purchase must give a doVerify
 * callback, an AppsFlyer purchase event and a ZFLogReport entry. doChannelReport and
 * doConsumeResponse are judged by which SKUs are still owned afterwards. The store is static, so
 * it is emptied after every test to keep purchases from leaking into the next.
 */
package com.valberio.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.talletra.manager.GameChannelMgr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleChannelTest {
    /**
     * GameChannelMgr forms the SKU as this prefix plus the rechargeId: rechargeId 12 gives
     * SKU_PREFIX + "12".
     */
    private static final String SKU_PREFIX = "600153.com.fishing.happy.android.avidly.";

    private AppActivity activity;

    @After
    public void emptyTheStore() {
        BillingClient.letStorePay(false);
        GameChannelMgr.getInstance().doConsumeResponse();
    }

    private void signInAnswered(Intent data) {
        activity = TestApp.launch(null).get();
        // doChannelLogin returns true even for a channel it does not know, as
        // unknownChannelDoesNothing shows.
        assertTrue(GameChannelMgr.getInstance().doChannelLogin("google", ""));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(9001, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void signInSendsAccountId() throws Exception {
        signInAnswered(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "g-42").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Bo"));

        assertEquals("g-42", new JSONObject(TestApp.callbacks("doLogin").get(0)).getString("userId"));
    }

    @Test
    public void signInWithoutAccountReportsFailure() {
        // A null result intent carries no account, so failure must be reported with SIGN_IN_FAILED
        // as the code.
        signInAnswered(null);

        assertTrue(TestApp.logs("LYSDKManager").contains("nativeCallback doLogin false "
                + GoogleSignIn.SIGN_IN_FAILED + " {\"userId\":\"\",\"token\":\"\"}"));
        assertTrue(TestApp.logs("GameGoogle").contains("signInResult:failed code=" + GoogleSignIn.SIGN_IN_FAILED));
    }

    @Test
    public void unknownChannelDoesNothing() {
        activity = TestApp.launch(null).get();

        assertTrue(GameChannelMgr.getInstance().doChannelLogin("twitter", ""));

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The first GameChannelMgr log line must name the channel it did not handle.
        assertTrue(TestApp.logs("GameChannelMgr").get(0).contains("twitter"));
        assertTrue(TestApp.callbacks("doLogin").isEmpty());
    }

    private static void pay(String rechargeId) {
        // The amount 0.99 reappears as af_revenue in the AppsFlyer event checked below.
        GameChannelMgr.getInstance().doChannelPay("{\"rechargeId\":\"" + rechargeId
                + "\",\"amount\":\"0.99\",\"productName\":\"Gold\",\"ext\":\"3-777\"}");
    }

    @Test
    public void paidPurchaseIsVerifiedAndReported() throws Exception {
        TestApp.launch(null);
        BillingClient.letStorePay(true);

        pay("12");

        // The verify payload has nine @-separated fields; fields 0 to 2 must be package, SKU and
        // 2, field 4 CP and field 7 0, the rest are not checked.
        String[] fields = new JSONObject(TestApp.callbacks("doVerify").get(0)).getString("data").split("@");
        assertEquals(9, fields.length);
        assertEquals(Arrays.asList("com.valberio.fish", SKU_PREFIX + "12", "2"), Arrays.asList(fields).subList(0, 3));
        assertEquals(Arrays.asList("CP", "0"), Arrays.asList(fields[4], fields[7]));
        List<String> appsFlyer = TestApp.logs("AppsFlyerLib");
        // The purchase event must be the latest AppsFlyer call, after the start-up ones.
        String event = appsFlyer.get(appsFlyer.size() - 1);
        assertTrue(event.startsWith("trackEvent af_purchase "));
        assertTrue(event.contains("af_revenue=0.99") && event.contains("af_currency=USD") && event.contains("af_content_id=12"));
        // logReport must get 3 as its first argument and a JSON object as its second.
        assertTrue(TestApp.logs("ZFLogReport").get(0).startsWith("logReport 3 {"));
    }

    @Test
    public void unpaidPurchaseSendsNothing() {
        TestApp.launch(null);

        pay("12");

        // Without letStorePay(true) the flow is cancelled, so no verify, report or event follows.
        assertTrue(TestApp.logs("BillingClient").contains("launchBillingFlow " + SKU_PREFIX + "12 unpaid"));
        assertTrue(TestApp.callbacks("doVerify").isEmpty());
        assertTrue(TestApp.logs("ZFLogReport").isEmpty());
    }

    private static List<String> ownedSkus() {
        List<String> skus = new ArrayList<>();
        // Any new client sees the same static store; queryPurchases gives a copy, so it is safe to
        // iterate.
        for (Purchase purchase : BillingClient.newBuilder(AppActivity.activity).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            skus.add(purchase.getSku());
        }
        return skus;
    }

    @Test
    public void orderQueryConsumesThatSkuAndResendsTheOthers() throws Exception {
        TestApp.launch(null);
        BillingClient.letStorePay(true);
        pay("12");
        pay("13");
        // Drops the lines from the two purchases so only the callbacks of doChannelReport are
        // counted.
        ShadowLog.clear();

        GameChannelMgr.getInstance().doChannelReport(SKU_PREFIX + "12");

        // Reporting SKU 12 consumes only that purchase; 13 stays owned.
        assertEquals(Arrays.asList(SKU_PREFIX + "13"), ownedSkus());
        List<String> verified = TestApp.callbacks("doVerify");
        assertEquals(1, verified.size());
        // The remaining purchase, 13, is sent for verification again, exactly once.
        assertEquals(SKU_PREFIX + "13", new JSONObject(verified.get(0)).getString("data").split("@")[1]);
    }

    @Test
    public void consumeResponseConsumesEveryPurchase() {
        TestApp.launch(null);
        BillingClient.letStorePay(true);
        pay("12");
        pay("13");

        GameChannelMgr.getInstance().doConsumeResponse();

        assertTrue(ownedSkus().isEmpty());
    }
}
