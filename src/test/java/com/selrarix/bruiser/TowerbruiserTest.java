package com.selrarix.bruiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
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
    @Before
    public void freshProcess() {
        towerbruiser.firstloadint = 0;
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static towerbruiser start() {
        return Robolectric.buildActivity(towerbruiser.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "data/com.selrarix.bruiser/save");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static AdView banner(towerbruiser activity) {
        FrameLayout liste = activity.findViewById(R.id.liste);
        for (int i = 0; i < liste.getChildCount(); i++) {
            if (liste.getChildAt(i) instanceof AdView) return (AdView) liste.getChildAt(i);
        }
        return null;
    }

    @Test
    public void startFocusesTextBoxAndResumesEngine() {
        towerbruiser activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(towerbruiser.box.isFocused());
        assertTrue(log("engine").contains("nativeResume"));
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
        save("PUBLICITE 0");
        assertNull(banner(start()));
        assertTrue(log("Ads").isEmpty());
    }
}
