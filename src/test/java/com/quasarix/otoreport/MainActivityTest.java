/*
 * Robolectric tests of MainActivity's link to the schedule screen and of the homeSignal handshake.
 * One test follows the schedule button into JadwalTrxActivity and checks its views through the
 * R.id fields. The other shows that the member line reloads from the database on resume only after
 * a home signal has been sent.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quasarix.otoreport.library.DatabaseHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void buttonOpensTheScheduleScreenWithItsListAndAllShortcuts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_jadwal).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(JadwalTrxActivity.class.getName(), next.getComponent().getClassName());
        // The back=main extra is what later makes the schedule screen return home on Back.
        assertEquals("main", next.getStringExtra("back"));

        JadwalTrxActivity activity = open(next);
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(activity.findViewById(R.id.list_jadwal) instanceof ListView);
        int shortcuts = 0;
        // The menu_ shortcut ids are found by reflection over R.id: a lowercase name of letters
        // and digits that ends in a digit. Each must be visible, and exactly 40 must exist.
        for (Field field : R.id.class.getFields()) {
            if (field.getName().matches("menu_[a-z0-9]+[0-9]")) {
                assertEquals(field.getName(), View.VISIBLE, activity.findViewById(field.getInt(null)).getVisibility());
                shortcuts++;
            }
        }
        assertEquals(40, shortcuts);
    }

    @Test
    public void homeSignalShowsTheRefreshedMemberWhenTheMainScreenResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView member = controller.get().findViewById(R.id.txt_member);
        assertEquals("Toko Maju, saldo 150000", member.getText().toString());
        // Only the stored saldo changes, to 90000; the screen still shows the old value.
        DatabaseHandler.getInstance(context).update("user", "saldo='90000'", "1");

        controller.pause().resume();
        // A resume with no home signal pending keeps the old text.
        assertEquals("Toko Maju, saldo 150000", member.getText().toString());
        MainActivity.homeSignal.send(true);
        controller.pause().resume();
        // After send(true), the next resume reloads the member from the database.
        assertEquals("Toko Maju, saldo 90000", member.getText().toString());
    }
}
