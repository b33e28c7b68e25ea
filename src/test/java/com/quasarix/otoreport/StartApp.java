/*
 * Seeds three schedules with different products and times, opens the main screen, and follows its
 * schedule button into the list. Each screen is written out by show, which prints the text of
 * visible TextViews depth-first and draws the window into a bitmap. The native graphics mode gives
 * that drawing real pixels.
 */
package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in with its member and schedules, the main screen, its button,
 * and the loaded schedule list; prints both screens and saves a PNG of each under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        server.addSchedule(MEMBER, "S10", "081234567890", "1", "", "2027-01-15 09:30:00", "", "");
        server.addSchedule(MEMBER, "PLN20", "14123456789", "2", "3", "2026-12-20 07:00:00", "5", "");
        server.addSchedule(MEMBER, "S20", "085712345678", "2", "2", "2026-12-21 18:15:00", "", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("main", main);
        main.findViewById(R.id.btn_jadwal).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        JadwalTrxActivity jadwal = open(next);
        // The wait counts laid-out child views rather than adapter items, so the rows have
        // actually been drawn when the screenshot is taken.
        waitFor(() -> list(jadwal).getChildCount() > 0);
        show("jadwal", jadwal);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + name);
        print(root);
        // The root must already have a size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target/ directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped so that only real text is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
