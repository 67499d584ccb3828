/*
 * Launches the app with a deep-link URI and reads back the JSON saved under deeplinkAttribution in
 * the AppsFlyerLib preferences. Query parameters become keys; with none, only the link itself is
 * saved.
 */
package com.valberio.fish;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionTest {

    /**
     * Fails if nothing was saved, since getString then gives null and there is no JSON to parse.
     */
    private static JSONObject savedAttribution() throws Exception {
        return new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppsFlyerLib.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("deeplinkAttribution", null));
    }

    @Test
    public void linkParametersAreMergedAndSaved() throws Exception {
        TestApp.launch(Uri.parse("fish://open?campaign=spring&link=from-query"));

        JSONObject saved = savedAttribution();
        // The query's own link= replaces the URI as the link value: two keys, not three, and link
        // holds from-query.
        assertEquals(2, saved.length());
        assertEquals("spring", saved.getString("campaign"));
        assertEquals("from-query", saved.getString("link"));
    }

    @Test
    public void linkWithoutParametersSavesTheParamsAlone() throws Exception {
        TestApp.launch(Uri.parse("fish://open"));

        JSONObject saved = savedAttribution();
        assertEquals(1, saved.length());
        assertEquals("fish://open", saved.getString("link"));
    }
}
