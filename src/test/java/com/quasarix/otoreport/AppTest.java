package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHandler;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import reseller.ResellerServer;

/**
 * Starts the server stand-in with one logged-in member, as the login and the push service of the
 * larger program would leave it, and opens the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MEMBER = "M0001", KEY = "kunci-M0001";
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ResellerServer server;

    @Before
    public void startServer() throws Exception {
        server = ResellerServer.start();
        server.addMember(MEMBER, KEY, "1234", "2", "150000", "500", "12", "Toko Maju", "Promo akhir tahun");
        login(MEMBER, KEY);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void login(String member, String key) {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        db.resetTables();
        db.getWritableDatabase().execSQL("INSERT INTO user (id, idmem, pengirim, kunci, level, saldo, komisi, poin, nama, flashnews) VALUES (1, ?, '1234', ?, '2', '150000', '500', '12', 'Toko Maju', '')", new Object[]{member, key});
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("regID", "reg-" + member).commit();
    }

    /** Opens the schedule screen as the app does and waits for its first list reply. */
    protected JadwalTrxActivity open(Intent intent) {
        JadwalTrxActivity activity = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get();
        awaitLoading();
        return activity;
    }

    protected JadwalTrxActivity open() {
        return open(new Intent(context, JadwalTrxActivity.class));
    }

    /** Waits until no loading dialog shows: every request shows one, the only alert that can't be cancelled. */
    protected static void awaitLoading() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog && d.isShowing() && !shadowOf(d).isCancelable()));
    }

    protected static ListView list(JadwalTrxActivity activity) {
        return activity.findViewById(R.id.list_jadwal);
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of a dialog (AlertDialog.BUTTON_POSITIVE ...) and runs what it posts. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
