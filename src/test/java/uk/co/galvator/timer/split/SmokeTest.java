package uk.co.galvator.timer.split;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        assertNotNull(c.get().timer);
        Robolectric.buildActivity(TimerList.class).setup();
        Robolectric.buildActivity(SettingsActivity.class).setup();
    }
}
