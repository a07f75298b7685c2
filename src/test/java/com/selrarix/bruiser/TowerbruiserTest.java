/*
 * Robolectric tests that start the towerbruiser activity and check what it does, mostly through
 * the lines logged under the tags engine and Ads. Helpers write the save file or install packages
 * around start. They also post messages to the static handler, drain the main looper before
 * asserts, and pop the intents the activity started.
 */
package com.selrarix.bruiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TowerbruiserTest {
    /**
     * firstloadint is static and not rebuilt with the activity, so each test sets it back to 0 for
     * the same start state.
     */
    @Before
    public void freshProcess() {
        towerbruiser.firstloadint = 0;
    }

    /**
     * Keeps only the message text of each line logged under the tag, in logging order, for exact
     * or counted comparisons.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * setup runs create through resume and visible, so the returned activity is resumed with its
     * views attached.
     */
    private static towerbruiser start() {
        return Robolectric.buildActivity(towerbruiser.class).setup().get();
    }

    /**
     * Runs all work queued on the main looper; posted work such as handler messages otherwise
     * waits, and asserts would see stale state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The folders are made first because Files.writeString fails on a missing parent, and each
     * write replaces the earlier text.
     */
    private static void save(String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "data/com.selrarix.bruiser/save");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * The banner is expected as the last child of liste; any other last child gives null, and so
     * does an empty frame, since getChildAt(-1) returns null.
     */
    private static AdView banner(towerbruiser activity) {
        FrameLayout liste = activity.findViewById(R.id.liste);
        View last = liste.getChildAt(liste.getChildCount() - 1);
        return last instanceof AdView ? (AdView) last : null;
    }

    private static void send(int what, String text) {
        towerbruiser.handler.obtainMessage(what, text).sendToTarget();
        idle();
    }

    private static void install(towerbruiser activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls each see only the
     * newest start.
     */
    private static Intent started(towerbruiser activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startFocusesTextBoxAndResumesEngine() {
        towerbruiser activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(towerbruiser.box.isFocused());
        assertEquals(List.of("nativeResume"), log("engine"));
        // Counted rather than compared whole, since the Ads log also holds the load lines.
        assertEquals(1, Collections.frequency(log("Ads"), "interstitial shown"));
    }

    @Test
    public void keyboardStateReachesEngine() {
        towerbruiser activity = start();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        activity.Show_keyboard();
        idle();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(log("engine").contains("nativeKeyboardState true"));

        towerbruiser.box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(log("engine").contains("nativeKeyboardState false"));
    }

    @Test
    public void hideAdsHidesBanner() {
        towerbruiser activity = start();
        activity.hide_ads();
        idle();
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void saveWithAdsOffMakesNoAds() throws IOException {
        // Written before start, so the activity reads it while starting; PUBLICITE 0 then means no
        // banner in liste and no line at all under Ads.
        save("PUBLICITE 0");
        assertNull(banner(start()));
        assertTrue(log("Ads").isEmpty());
    }

    @Test
    public void verifySaveRules() throws IOException {
        towerbruiser activity = start();
        assertEquals(1, activity.verify_save());
        save("PUBLICITE 1 pixelconquest");
        assertEquals(0, activity.verify_save());
        // Both markers give 1 while PUBLICITE 0 alone gives 0, so holding PUBLICITE 0 is not
        // enough; and PUBLICITE 1 followed by pixelconquest still gives 0.
        save("PUBLICITE 0 PUBLICITE 1");
        assertEquals(1, activity.verify_save());
        save("PUBLICITE 0");
        assertEquals(0, activity.verify_save());
        save("no marker");
        assertEquals(1, activity.verify_save());
    }

    @Test
    public void showAdsShowsOneInterstitialPerRequest() throws Exception {
        towerbruiser activity = start();
        // Start shows one interstitial, as the first test checks; the private ad reloaded below
        // through reflection fires onAdLoaded at once, yet the count must end at 2, so ShowAds and
        // that load add only one show.
        activity.ShowAds();
        idle();
        Field interstitial = towerbruiser.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        ((InterstitialAd) interstitial.get(activity)).loadAd(new AdRequest.Builder().build());
        assertEquals(2, Collections.frequency(log("Ads"), "interstitial shown"));
    }

    @Test
    public void textChangesReachEngine() {
        start();
        // No looper idle here: the edit must reach the engine log synchronously, with the whole
        // text ab.
        towerbruiser.box.getText().append("ab");
        assertTrue(log("engine").contains("nativeupdatekey ab"));
    }

    @Test
    public void handlerSetsTextAndMovesCursor() {
        start();
        send(0, "abc");
        assertEquals("abc", towerbruiser.box.getText().toString());
        assertTrue(log("engine").contains("nativeupdatekey abc"));
        towerbruiser.box.setSelection(2);
        // Message 1 steps the cursor left, 2 to 1, and message 2 steps it right, 1 to 2.
        send(1, "abc");
        assertEquals(1, towerbruiser.box.getSelectionStart());
        send(2, "abcd");
        assertEquals(2, towerbruiser.box.getSelectionStart());
        // At either end the cursor stays: left from 0 stays 0, and right from 4 in abcd stays 4.
        towerbruiser.box.setSelection(0);
        send(1, "abcd");
        assertEquals(0, towerbruiser.box.getSelectionStart());
        // setSelection(4) throws on text shorter than 4, so the messages above must have put abcd
        // in the box.
        towerbruiser.box.setSelection(4);
        send(2, "abcd");
        assertEquals(4, towerbruiser.box.getSelectionStart());
    }

    @Test
    public void linksOpenStoreSiteAndProfile() {
        towerbruiser activity = start();
        send(3, null);
        assertEquals("https://play.google.com/store/apps/details?id=com.selrarix.defense.strategy3d", started(activity).getDataString());
        send(4, null);
        assertEquals("http://www.author-site.example", started(activity).getDataString());
        send(5, null);
        assertEquals("https://twitter.com/ExampleStudio", started(activity).getDataString());
        // With the Twitter app's package installed, message 5 opens its ProfileActivity with a
        // user_id extra instead of the web page.
        install(activity, "com.twitter.android");
        send(5, null);
        Intent profile = started(activity);
        assertEquals("com.twitter.android.ProfileActivity", profile.getComponent().getClassName());
        assertEquals(958683450L, profile.getLongExtra("user_id", 0));
    }

    @Test
    public void authorSiteFallsBackToStudio() {
        towerbruiser activity = start();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // only the studio page is given a resolver, so the author site fails and message 4 must
        // fall back to the studio site.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent studio = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(studio, browser);
        send(4, null);
        assertEquals(studio.getData(), started(activity).getData());
    }

    @Test
    public void isTd2InstalledFindsSecondGame() {
        towerbruiser activity = start();
        assertFalse(activity.is_td2_installed());
        install(activity, "com.selrarix.defense.strategy3d");
        assertTrue(activity.is_td2_installed());
    }

    @Test
    public void keysReachEngine() {
        towerbruiser activity = start();
        // Cleared so the nativeResume line from start is not part of the compared list.
        ShadowLog.clear();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.onBackPressed();
        assertEquals(List.of("nativeMenu", "nativeKeyBack 1", "nativeMenu"), log("engine"));
    }

    @Test
    public void lifecycleReachesEngineAndBanner() {
        // The exact list shows that destroy adds no engine line and no nativeResume follows
        // nativeRestart; the banner lines are checked with containsAll because load lines are
        // mixed in.
        Robolectric.buildActivity(towerbruiser.class).setup().pause().stop().restart().destroy();
        assertEquals(List.of("nativeResume", "nativePause", "nativeStop", "nativeRestart"), log("engine"));
        assertTrue(log("Ads").containsAll(List.of("banner resumed", "banner paused", "banner destroyed")));
    }
}
