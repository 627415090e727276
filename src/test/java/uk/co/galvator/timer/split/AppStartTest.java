/*
 * Resolves the launcher from the package manager and builds each next screen from the intent the
 * previous one started, so every screen is opened the way navigation reaches it. The history
 * screens need a session file first, written with HistoryScreensTest.writeSession. show prints
 * each screen's visible text and draws its decor view into a PNG at the fixed screen size set in
 * Config.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import uk.co.galvator.timer.split.shadows.ShadowXml;

/**
 * The start: launches the app as Android does (StopwatchApplication, then the manifest's launcher
 * activity), opens every screen a user reaches from it, and the history screens by intent on a
 * sample session. Each screen is printed and drawn to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi", shadows = ShadowXml.class)
public class AppStartTest {

    @Test
    public void startsAndOpensEveryScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof StopwatchApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is taken from the manifest, not named in code; the cast to Main on the next
        // line fails if the manifest's launcher is another activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Main main = (Main) Robolectric.buildActivity(launcher, launch).setup().get();
        show("main", main);

        // The home item starts the timer list; getNextStartedActivity returns that recorded
        // intent, which then builds the list screen.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TimerList.class.getName(), listIntent.getComponent().getClassName());
        show("timer_list", Robolectric.buildActivity(TimerList.class, listIntent).setup().get());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        show("settings", Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get());

        // Written before the history list opens, because the list reads its files when created; 3
        // complete laps plus an incomplete one.
        HistoryScreensTest.writeSession("sample.xml", 1_600_000_000_000L, "Sample run", 3, true);
        show("history_list", Robolectric.buildActivity(HistoryListActivity.class).setup().get());
        Intent item = new Intent(context, HistoryItemActivity.class).putExtra("fileName", "sample.xml");
        show("history_item", Robolectric.buildActivity(HistoryItemActivity.class, item).setup().get());
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ":" + text);
        // Math.max keeps each side at least 1 pixel, since Bitmap.createBitmap rejects a zero
        // width or height for a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        // INVISIBLE and GONE views are skipped along with their whole subtree, so hidden panels
        // add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so the printed line has no empty " | " entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
