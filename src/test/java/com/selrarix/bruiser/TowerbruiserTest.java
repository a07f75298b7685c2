package com.selrarix.bruiser;

import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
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

    @Test
    public void startFocusesTextBoxAndResumesEngine() {
        towerbruiser activity = Robolectric.buildActivity(towerbruiser.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(towerbruiser.box.isFocused());
        assertTrue(log("engine").contains("nativeResume"));
    }
}
