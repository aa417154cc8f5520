package ch.selrarex.frapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.selrarex.frapp.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The program behind the start command (run.sh), not a test: its name keeps it out of the normal
 * test run. Robolectric has started MyApplication (the manifest's application, which reads the API
 * setting -Dfrapp.api); this starts MainActivity, lets the first screen load its feed and prints
 * the texts it shows, top to bottom (then those of a dialog shown over it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feed = activity.findViewById(R.id.news_listview);
        // Waits until the feed has rows and has not changed for 2 s (the remote-config and block
        // requests that follow the articles), at most 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int rows = -1;
        while (System.currentTimeMillis() < deadline
                && (rows < 1 || System.currentTimeMillis() - quietSince < 2000)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (feed.getCount() != rows) {
                rows = feed.getCount();
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("--- first screen (" + Config.FRAPP_API_BASE_PATH + ") ---");
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog ---");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View root) {
        List<TextView> shown = new ArrayList<>();
        collect(root, shown);
        shown.sort(Comparator.comparingInt((TextView v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        for (TextView view : shown) {
            System.out.println(view.getText());
        }
    }

    /** Visible, non-empty TextViews (buttons included) that lie at least partly on the screen. */
    private static void collect(View view, List<TextView> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int[] location(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }
}
