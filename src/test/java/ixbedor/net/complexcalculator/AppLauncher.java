package ixbedor.net.complexcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (Robolectric) and presses the keys named in -Dkeys by their view ids
 * in activity_main, printing the screen after the start and after each key. Not part of the
 * normal test run: mvn -B test -Dtest=AppLauncher -Dkeys="button1 buttonEnter button2 buttonPlus"
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private MainActivity activity;

    @Test
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("start");
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(key);
        }
    }

    private String text(String id) {
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    private void print(String after) {
        System.out.println("after " + after + ":");
        System.out.println("  " + text("headline"));
        System.out.println("  " + text("textMode") + " | " + text("textFseDr"));
        System.out.println("  Y: " + text("textRealY") + "  i " + text("textImagY"));
        System.out.println("  X: " + text("textRealX") + "  i " + text("textImagX"));
    }
}
