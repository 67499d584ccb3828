/*
 * Stand-in for the AppsFlyer SDK's event names (outside service, not rebuilt here).
 */
package com.appsflyer;

public class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
}
