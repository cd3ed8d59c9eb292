/*
 * Robolectric tests of the splash, agreement, about and web screens. main builds MainActivity
 * after setting the NFC feature and, when NFC is present, the adapter's state. assertWeb checks
 * that the next started activity is WebViewActivity with the expected address. The tests cover
 * accepting and rejecting the agreement on first start, a later start without the dialog, the
 * about page, and bundled pages loading in the WebView.
 */
package com.miriren.TNEPD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.miriren.TNEPD.activity.AboutActivity;
import com.miriren.TNEPD.activity.SplashActivity;
import com.miriren.TNEPD.activity.WebViewActivity;
import com.miriren.TNEPD.utils.SPUtil;
import com.miriren.TNEPD.view.dialog.AgreeUserPrivacyDialog;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String PRIVACY = "file:///android_asset/privacy.html";
    private static final String LICENSE = "file:///android_asset/license.html";

    static MainActivity main(boolean nfc, boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfc);
        // The adapter is touched only when the feature is declared, since without it there is no
        // default adapter to enable.
        if (nfc) shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(on);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void assertWeb(Activity from, String url) {
        // getNextStartedActivity removes the intent it returns, so successive calls see started
        // screens one by one.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("weburl"));
    }

    @Test
    public void firstStartAgreementLinksAndAccept() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("版本：1.0.4", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        AgreeUserPrivacyDialog d = (AgreeUserPrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String privacyName = app.getString(R.string.app_use_privacy_policy_agreenment);
        int links = 0, priv = 0;
        // Every clickable span in both texts is clicked. Spans whose text equals the privacy
        // policy name must open the privacy page, and all others the license page.
        for (int id : new int[] {R.id.tv_forward, R.id.tv_note}) {
            TextView tv = d.findViewById(id);
            Spanned text = (Spanned) tv.getText();
            for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
                boolean p = privacyName.equals(text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString());
                s.onClick(tv);
                assertWeb(splash, p ? PRIVACY : LICENSE);
                if (p) priv++;
                links++;
            }
        }
        // Four links across the two texts, two of them privacy links.
        assertEquals(4, links);
        assertEquals(2, priv);
        // Following the links alone must not close the splash.
        assertFalse(splash.isFinishing());
        d.findViewById(R.id.btn_agress).performClick();
        // Accepting stores isFirstUse as false, starts MainActivity and finishes the splash.
        assertFalse(SPUtil.getBoolean(app, "isFirstUse", true));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rejectClosesWithoutStoringFlag() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagress).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Rejecting finishes the splash without starting anything. It leaves isFirstUse absent
        // from the preferences, not set to false.
        assertFalse(SPUtil.getSharedPreference(app).contains("isFirstUse"));
    }

    @Test
    public void laterStartOpensMainAfterPause() throws Exception {
        // With isFirstUse already false, no dialog appears and the splash moves on by itself.
        SPUtil.putBoolean(app, "isFirstUse", false);
        long t0 = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = null;
        // Polls every 20 ms of real time, for up to 6 s, until the main intent has been seen and
        // the splash is finishing. The next assertion then requires at least 1.5 s to have passed.
        while ((next == null || !splash.isFinishing()) && System.currentTimeMillis() - t0 < 6000) {
            if (next == null) next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - t0 >= 1500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aboutShowsVersionBackAndPages() {
        MainActivity main = main(true, true);
        main.findViewById(R.id.tv_about).performClick();
        // AboutActivity is built from the intent that the tap on tv_about started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("版本：1.0.4", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_privacy).performClick();
        assertWeb(about, PRIVACY);
        about.findViewById(R.id.tv_software).performClick();
        assertWeb(about, LICENSE);
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void webViewShowsShippedPage() throws Exception {
        for (String url : new String[] {PRIVACY, LICENSE}) {
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent(app, WebViewActivity.class).putExtra("weburl", url)).setup().get();
            assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // Using "\\A" as the delimiter makes next() return the whole stream as one token.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().matches("(?s).*<h1>[^<]+</h1>.*"));
            }
        }
    }
}
