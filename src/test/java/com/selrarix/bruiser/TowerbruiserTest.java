package com.selrarix.bruiser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
}
