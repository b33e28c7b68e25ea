/*
 * Robolectric tests of the schedule screen's other behaviour: the bottom-sheet shortcut menu, the
 * product dialogs and the new-schedule form they open, back and toolbar navigation, and alerts
 * that arrive by broadcast. Shortcut tests click a menu view and use tap to wait for the dialog
 * that click brings up. Alert tests build a broadcast with alert and deliver it with send, which
 * runs the main looper so the receiver has acted before the asserts. settle advances the clock so
 * bottom-sheet animations reach their final state.
 */
package com.quasarix.otoreport;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quasarix.otoreport.library.CommonFunctions;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class JadwalSheetTest extends AppTest {
    /**
     * Forty name=code pairs. The name is the view id after "menu_", and the code is matched
     * against the first column of stubs/server/produk.tsv.
     */
    private static final String SHORTCUTS = "flashnews154976=51129 flashnews154977=51130 buyer154990=52190 flashnews154979=51133"
            + " rlpil154948=249684 rlpu154953=249696 rlps154954=249697 dl154955=249698 lihat154956=249699 jad154957=249700"
            + " kpdf154958=250364 rp15366=51132 rp25366=51134 rp35367=51135 tdp154971=137001 rp45363=51136 tdp254972=137002"
            + " tdp354973=137004 tdp454974=137003 tdp554975=137005 tdp645366=137006 br154991=52192 cu154980=268712"
            + " ca154978=253441 rp545366=51139 rp55367=51140 buyid154999=52182 buyid255002=52181 cur154981=268714"
            + " cur255013=268715 buyid355003=52183 refcur1=268716 buyid455004=52186 mgcur1=268717 mgcur255006=268718"
            + " buy355016=54515 rlpulsa154955=149240 mgcur355007=268713 jad2154899=105034 ltjbltsc155063=286404";

    @Test
    public void menuExpandsSheetAndCloseBackTouchCollapseIt() {
        JadwalTrxActivity a = open();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet));
        View content = a.findViewById(R.id.lay_konten);
        // The y coordinate lies one pixel inside the top of the info line, so the touch lands in
        // the content area outside the sheet.
        int y = a.findViewById(R.id.txt_info).getTop() + 1;
        // Each of the three ways to close runs in turn: the sheet's close button, Back, and a
        // touch on the content.
        Runnable[] closers = {() -> a.findViewById(R.id.btn_tutup_sheet).performClick(), a::onBackPressed,
                () -> content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0))};
        for (Runnable close : closers) {
            shadowOf(a).clickMenuItem(R.id.tampil_menu);
            settle();
            assertEquals(STATE_EXPANDED, sheet.getState());
            // The expanded sheet cannot be dragged, and every close both collapses it and makes it
            // draggable again.
            assertFalse(sheet.isDraggable());
            close.run();
            settle();
            assertEquals(STATE_COLLAPSED, sheet.getState());
            assertTrue(sheet.isDraggable());
        }
        // Back only collapses the open sheet; it neither finishes the activity nor starts another
        // one.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void everyShortcutOpensItsServiceProducts() throws Exception {
        // The path is relative to the working directory the tests run in.
        List<String> rows = Files.readAllLines(Paths.get("stubs/server/produk.tsv"));
        JadwalTrxActivity a = open();
        for (String s : SHORTCUTS.split(" ")) {
            String[] kv = s.split("=");
            List<String> want = new ArrayList<>();
            for (String r : rows) {
                String[] c = r.split("\t");
                // A product's expected list entry is column 2, " - ", then column 3, collected in
                // file order.
                if (c[0].equals(kv[1])) want.add(c[2] + " - " + c[3]);
            }
            // The view id is looked up by name, so every SHORTCUTS entry needs a matching menu_ id
            // in R.
            AlertDialog d = tap(a.findViewById(a.getResources().getIdentifier("menu_" + kv[0], "id", a.getPackageName())));
            if (want.isEmpty()) {
                // The shortcut string is the assertion message, so a failure names the shortcut it
                // came from.
                assertEquals(s, a.getString(R.string.produk_kosong), message(d));
            } else {
                ListView l = d.getListView();
                List<Object> got = new ArrayList<>();
                for (int i = 0; i < l.getCount(); i++) got.add(l.getItemAtPosition(i));
                assertEquals(s, want, got);
                // A dialog that lists products holds exactly one EditText, the destination-number
                // field.
                assertEquals(1, all(d.getWindow().getDecorView(), EditText.class).size());
            }
            d.dismiss();
        }
    }

    @Test
    public void productWithNumberOpensNewScheduleForm() {
        JadwalTrxActivity a = open();
        AlertDialog d = tap(a.findViewById(R.id.menu_flashnews154976));
        // Picking position 1 of flashnews154976's list selects the product that the form below
        // shows as S10, "Telkomsel 10.000".
        d.getListView().performItemClick(null, 1, 1);
        all(d.getWindow().getDecorView(), EditText.class).get(0).setText("081234567890");
        press(d, BUTTON_POSITIVE);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(JadwalTrxActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is launched as a fresh activity, which opens the new-schedule form
        // filled with the product and the number.
        Robolectric.buildActivity(JadwalTrxActivity.class, next).setup();
        AlertDialog form = latestDialog();
        assertTrue(form.isShowing());
        assertEquals("S10", ((TextView) form.findViewById(R.id.txt_kodeproduk)).getText().toString());
        assertEquals("081234567890", ((TextView) form.findViewById(R.id.txt_tujuan)).getText().toString());
        assertEquals("Telkomsel 10.000", ((TextView) form.findViewById(R.id.txt_namaproduk)).getText().toString());
    }

    @Test
    public void emptyNumberGivesToastAndNoReplyGivesMessage() {
        JadwalTrxActivity a = open();
        AlertDialog d = tap(a.findViewById(R.id.menu_flashnews154976));
        // Confirming with no number shows a toast and starts nothing.
        press(d, BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.isi_nomor_tujuan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        server.stop();
        // The product list is requested from the server on each tap, so with the server stopped
        // the tap gives the connection-error message instead.
        assertEquals(a.getString(R.string.gagal_koneksi), message(tap(a.findViewById(R.id.menu_flashnews154976))));
    }

    @Test
    public void levelFilterHidesOnlyEntriesNamingTheLevel() {
        assertTrue(CommonFunctions.containsText("|2|3|", "|3|"));
        assertTrue(CommonFunctions.containsText("|1|2|", "|2|"));
        // The match is a plain substring test, so the pipes keep level 2 from matching inside
        // "|12|", and an empty list never matches.
        assertFalse(CommonFunctions.containsText("|12|", "|2|"));
        assertFalse(CommonFunctions.containsText("", "|2|"));
    }

    @Test
    public void backFromMainAndNavigationIconGoHomeOtherwiseBackLeaves() {
        // Any pending home signal is consumed first, so the takes below see only signals sent in
        // this test.
        MainActivity.homeSignal.take();
        // The extra back=main makes Back start MainActivity and send the home signal instead of
        // finishing.
        JadwalTrxActivity a = open(new Intent(context, JadwalTrxActivity.class).putExtra("back", "main"));
        a.onBackPressed();
        assertHome(a);
        assertFalse(a.isFinishing());
        JadwalTrxActivity b = open();
        ViewGroup bar = b.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is its ImageButton child, and clicking it goes home even
        // without the back extra.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertHome(b);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
        // Without the extra, Back only finishes the activity, so no home signal is pending.
        assertFalse(MainActivity.homeSignal.take());
    }

    @Test
    public void alertShowsOnlyInFrontAndWhenEnabled() {
        // start keeps the controller so the activity can be paused later in this test.
        ActivityController<JadwalTrxActivity> c = start();
        send(alert("pesan", "Saldo masuk"));
        AlertDialog d = latestDialog();
        assertTrue(d.isShowing());
        assertEquals("Info", shadowOf(d).getTitle().toString());
        assertEquals("Saldo masuk", message(d));
        // Without an idtrx there is no receipt button, so the negative button stays hidden.
        assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
        c.pause();
        send(alert("pesan", "Lagi"));
        // A paused activity ignores the broadcast, so the earlier dialog is still the latest one.
        assertSame(d, latestDialog());
        // With pesanalertaktif false, even a resumed activity ignores alerts, and the loading
        // dialog stays the latest.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pesanalertaktif", false).commit();
        start();
        AlertDialog loading = latestDialog();
        send(alert("pesan", "Saldo masuk"));
        assertSame(loading, latestDialog());
    }

    @Test
    public void receiptButtonOnlyForNumericNonZeroIdAndSuccessWord() {
        JadwalTrxActivity a = open();
        // A third element "y" marks the cases where the receipt button must show. That happens for
        // a numeric, non-zero id together with a success word in any letter case; "0", "12a", a
        // failure word and a null id all hide it.
        String[][] cases = {{"123", "Trx SUKSES", "y"}, {"124", "Berhasil", "y"}, {"125", "Success!", "y"},
                {"0", "sukses"}, {"12a", "sukses"}, {"126", "gagal"}, {null, "sukses"}};
        for (String[] k : cases) {
            send(alert("idtrx", k[0], "pesan", k[1]));
            AlertDialog d = latestDialog();
            assertEquals(k[0] + k[1], k.length > 2, d.getButton(BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
            d.dismiss();
        }
        send(alert("idtrx", "123", "pesan", "sukses"));
        assertEquals(a.getString(R.string.lihat_struk), latestDialog().getButton(BUTTON_NEGATIVE).getText().toString());
        press(latestDialog(), BUTTON_NEGATIVE);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StrukTransaksi.class.getName(), i.getComponent().getClassName());
        // The receipt button opens StrukTransaksi and passes idtrx as kodedata.
        assertEquals("123", i.getStringExtra("kodedata"));
    }

    @Test
    public void imageAlertOpensLinkByTrgbcAndSecondButtonCloses() {
        JadwalTrxActivity a = open();
        // trgbc "1" opens the link inside WebViewActivity, while null and "2" both hand it to an
        // ACTION_VIEW intent.
        for (String t : new String[]{"1", null, "2"}) {
            send(alert("pesan", "Promo", "gbc", "http://127.0.0.1:8765/p.png", "lbc", "http://x/promo", "tb1", "Buka", "tb2", "Nanti", "trgbc", t));
            Dialog d = ShadowDialog.getLatestDialog();
            View img = d.findViewById(R.id.img_alert);
            TextView ok = d.findViewById(R.id.btn_oke), no = d.findViewById(R.id.btn_batal);
            // The Glide target tag on the image view records the requested URL, which shows that
            // the gbc image was asked for.
            assertTrue(String.valueOf(img.getTag(R.id.glide_custom_view_target_tag)).contains("model=http://127.0.0.1:8765/p.png"));
            assertEquals("Buka", ok.getText().toString());
            assertEquals(View.VISIBLE, ok.getVisibility());
            assertEquals("Nanti", no.getText().toString());
            // The image and the tb1 button both open the lbc link.
            for (View v : new View[]{img, ok}) {
                v.performClick();
                Intent i = shadowOf(a).getNextStartedActivity();
                if ("1".equals(t)) {
                    assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
                    assertEquals("http://x/promo", i.getStringExtra("target"));
                } else {
                    assertEquals(Intent.ACTION_VIEW, i.getAction());
                    assertEquals("http://x/promo", i.getDataString());
                }
            }
            no.performClick();
            assertFalse(d.isShowing());
        }
        // Without lbc and tb2, the first button is hidden and tapping the image starts nothing.
        send(alert("pesan", "Promo", "gbc", "http://127.0.0.1:8765/p.png", "tb1", "Buka"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.btn_oke).getVisibility());
        d.findViewById(R.id.img_alert).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private ActivityController<JadwalTrxActivity> start() {
        // start waits for the first load like the tests' usual path but returns the controller
        // rather than the activity.
        ActivityController<JadwalTrxActivity> c = Robolectric.buildActivity(JadwalTrxActivity.class,
                new Intent(context, JadwalTrxActivity.class)).setup();
        awaitLoading();
        return c;
    }

    /**
     * Arguments alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException.
     * The action is the package name plus ".updsts", and act=alert and judul=Info are always set.
     */
    private Intent alert(String... kv) {
        Intent i = new Intent(context.getPackageName() + ".updsts").putExtra("act", "alert").putExtra("judul", "Info");
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    private void send(Intent i) {
        context.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // Two seconds of main-looper time let the sheet's state animations finish before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static AlertDialog tap(View v) {
        // A click counts as done only when a dialog other than the previous latest one appears.
        AlertDialog before = latestDialog();
        v.performClick();
        waitFor(() -> latestDialog() != before);
        return latestDialog();
    }

    private static void assertHome(Activity a) {
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.homeSignal.take());
    }

    /**
     * Collects matching views depth-first, parent before children, and includes the starting view
     * itself.
     */
    private static <T extends View> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        }
        return out;
    }
}
