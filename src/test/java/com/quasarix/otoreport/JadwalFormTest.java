/*
 * Drives JadwalTrxActivity through Robolectric: the new and edit form dialog, the checks before
 * saving, the row menu and the server's error answers. Each test opens the screen against the
 * server and member prepared in AppTest, works the dialogs through their shadows and checks both
 * what the screen shows and what the server stored. Actions chain in a fixed order: an action,
 * then reply to wait out the loading dialog and take the answer, then done to confirm success and
 * wait for the list reload.
 */
package com.quasarix.otoreport;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.*;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class JadwalFormTest extends AppTest {

    /**
     * These two extras make the screen open the new-schedule form on start.
     */
    private Intent add(String id, String tujuan) {
        return new Intent(context, JadwalTrxActivity.class).putExtra("id", id).putExtra("tujuan", tujuan);
    }

    private JadwalTrxActivity start(Intent intent, int... ymd) {
        ActivityController<JadwalTrxActivity> c = Robolectric.buildActivity(JadwalTrxActivity.class, intent);
        // get() returns the activity before onCreate runs, so setting its calendar here changes
        // the date the form starts from; the month is zero-based as in Calendar and the time is
        // 10:00.
        if (ymd.length > 0) c.get().calendar.set(ymd[0], ymd[1], ymd[2], 10, 0);
        JadwalTrxActivity a = c.setup().get();
        // Returns only once the list view has an adapter, so the item and list calls that follow
        // can use it.
        waitFor(() -> list(a).getAdapter() != null);
        return a;
    }

    private static HashMap item(JadwalTrxActivity a, int pos) {
        // The map returned is the one the adapter holds, so tests change a row's values by writing
        // into it.
        return (HashMap) list(a).getAdapter().getItem(pos);
    }

    private static PopupMenu tap(JadwalTrxActivity a, int pos) {
        ListView l = list(a);
        // Builds a fresh row view for the click; the item click opens a popup menu, which is
        // returned.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void menu(JadwalTrxActivity a, int pos, int itemId) {
        PopupMenu p = tap(a, pos);
        // Calls the menu's listener directly instead of clicking the item, then runs what it
        // posted.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(itemId));
        idle();
    }

    private static void idle() {
        // A condition that is always true makes waitFor run the main looper once and return.
        waitFor(() -> true);
    }

    private static String text(AlertDialog f, int... ids) {
        List<String> l = new ArrayList<>();
        for (int id : ids) l.add(((TextView) f.findViewById(id)).getText().toString());
        return String.join("|", l);
    }

    private static String panels(AlertDialog f) {
        String s = "";
        for (int id : new int[] {R.id.tampilharian, R.id.tampilmingguan, R.id.tampilbulanan}) {
            // One digit each for the daily, weekly and monthly panel, e.g. "010" when only the
            // weekly panel is visible.
            s += f.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        return s;
    }

    private static int spin(AlertDialog f, int id) {
        return ((Spinner) f.findViewById(id)).getSelectedItemPosition();
    }

    private static void time(AlertDialog f, int id, int h, int m) {
        // The field opens a time picker; the time is set on it and confirmed with the positive
        // button.
        f.findViewById(id).performClick();
        TimePickerDialog t = (TimePickerDialog) latestDialog();
        t.updateTime(h, m);
        press(t, BUTTON_POSITIVE);
    }

    private AlertDialog reply() {
        // Waits until the request's loading dialog is gone, so the latest dialog is the server's
        // answer.
        awaitLoading();
        return latestDialog();
    }

    private AlertDialog save(AlertDialog f) {
        f.findViewById(R.id.btn_simpan).performClick();
        // Save first asks for confirmation; its positive button sends the request.
        press(latestDialog(), BUTTON_POSITIVE);
        return reply();
    }

    private AlertDialog act(JadwalTrxActivity a, int itemId) {
        menu(a, 0, itemId);
        return reply();
    }

    private String done(AlertDialog r) {
        assertEquals("Berhasil", shadowOf(r).getTitle().toString());
        String m = message(r);
        // Confirms the success dialog and waits for any request its button starts, so later checks
        // see the reloaded list.
        press(r, BUTTON_POSITIVE);
        awaitLoading();
        return m;
    }

    private Map<String, String> row() {
        return server.schedules(MEMBER).get(0);
    }

    @Test
    public void intentOpensTheNewScheduleFormFilledFromItsExtrasOrOutput() {
        // Every label and value extra is shown as given, the one-off option starts checked, and
        // the end-user field shows because an end-user number was passed.
        start(add("S10", "0812").putExtra("namaproduk", "Telkomsel 10.000").putExtra("namaprovider", "Telkomsel")
                .putExtra("qty", "2").putExtra("enduser", "0899").putExtra("descnotujuan", "Nomor HP")
                .putExtra("titleqty", "Jumlah").putExtra("titlenoenduser", "ID pelanggan"));
        AlertDialog f = latestDialog();
        assertEquals("Tambah jadwal|Telkomsel|S10|Telkomsel 10.000|Nomor HP|0812|Jumlah|2|ID pelanggan|0899",
                text(f, R.id.txt_judul_dialog, R.id.txt_provider, R.id.txt_kodeproduk, R.id.txt_namaproduk, R.id.txt_label_tujuan,
                        R.id.txt_tujuan, R.id.txt_label_qty, R.id.txt_qty, R.id.txt_label_enduser, R.id.txt_enduser));
        assertTrue(f.isShowing() && ((RadioButton) f.findViewById(R.id.rb_sekali)).isChecked());
        assertEquals(View.VISIBLE, f.findViewById(R.id.lay_enduser).getVisibility());

        // Without name extras, the product whose kode equals the id extra supplies the provider
        // from bnama and the name from nama; with no quantity extra the quantity row is hidden.
        start(add("S10", "0813").putExtra("output",
                "{'0101':[{'kode':'S10','bnama':'Tsel','nama':'Tsel 10'},{'kode':'S5','bnama':'X','nama':'Y'}]}"));
        f = latestDialog();
        assertEquals("Tsel|S10|Tsel 10|0813", text(f, R.id.txt_provider, R.id.txt_kodeproduk, R.id.txt_namaproduk, R.id.txt_tujuan));
        assertEquals(View.GONE, f.findViewById(R.id.lay_qty).getVisibility());
    }

    @Test
    public void newRepeatScheduleWithPickedValuesIsSavedAndListed() {
        JadwalTrxActivity a = start(add("S10", "0812"));
        AlertDialog f = latestDialog();
        f.findViewById(R.id.tanggal).performClick();
        DatePickerDialog d = (DatePickerDialog) latestDialog();
        // Months count from 0, so 0 is January and the field reads "15 Jan 2030".
        d.updateDate(2030, 0, 15);
        press(d, BUTTON_POSITIVE);
        assertEquals("15 Jan 2030", text(f, R.id.tanggal));
        f.findViewById(R.id.rb_berulang).performClick();
        idle();
        assertEquals("010", panels(f));
        RecyclerView tabs = f.findViewById(R.id.rv_frekuensi);
        int[] fields = {R.id.jamharian, R.id.jammingguan, R.id.jambulanan};
        Spinner[] days = {null, f.findViewById(R.id.spinner_hari), f.findViewById(R.id.spinner_tanggal)};
        // Tab t shows only panel t: "100", then "010", then "001".
        for (int t = 0; t < 3; t++) {
            tabs.findViewHolderForAdapterPosition(t).itemView.performClick();
            idle();
            assertEquals("100010001".substring(3 * t, 3 * t + 3), panels(f));
            // Weekly picks weekday position 4 and monthly picks day position 8; each tab sets its
            // own time, 8:0, 9:10 and 10:20, minutes shown without a leading zero.
            if (t > 0) days[t].setSelection(4 * t);
            time(f, fields[t], 8 + t, 10 * t);
            assertEquals((8 + t) + ":" + 10 * t, text(f, fields[t]));
        }
        f.findViewById(R.id.btn_simpan).performClick();
        // Saving asks first, and nothing reaches the server before the answer.
        assertTrue(message(latestDialog()).equals("Apakah anda yakin?") && server.schedules(MEMBER).isEmpty());
        press(latestDialog(), BUTTON_POSITIVE);
        assertEquals("Jadwal S10 ke 0812 disimpan", done(reply()));
        assertFalse(f.isShowing());
        Map<String, String> r = row();
        // The last tab shown decides the frequency and time, 3 and 10:20 for monthly; positions 4
        // and 8 are stored as 5 and 9 beside the picked date.
        assertEquals("S10 0812 2 3 5 9 2030-01-15 10:20:00", String.join(" ", r.get("kodeproduk"), r.get("tujuan"), r.get("jenis"),
                r.get("frekuensi"), r.get("hari"), r.get("tgl"), r.get("tanggal")));
        assertEquals("S10.0812", item(a, 0).get("keterangan"));
    }

    @Test
    public void incompleteFormShowsTheToastAndSendsNothing() {
        JadwalTrxActivity a = start(add("S10", "0812"));
        AlertDialog f = latestDialog();
        // Empties the time through reflection, which makes the form incomplete.
        setField(a, "timeText", "");
        f.findViewById(R.id.btn_simpan).performClick();
        AlertDialog ask = latestDialog();
        press(ask, BUTTON_POSITIVE);
        assertEquals("Lengkapi data jadwal", ShadowToast.getTextOfLatestToast());
        // No loading dialog follows the confirmation, and the form stays open.
        assertSame(ask, latestDialog());
        assertTrue(f.isShowing() && server.schedules(MEMBER).isEmpty());
    }

    @Test
    public void editFromTheRowMenuOpensTheFilledFormAndSavesTheChange() {
        // A repeat schedule with monthly frequency, so the edit form opens on the monthly panel.
        server.addSchedule(MEMBER, "S20", "0857", "2", "3", "2030-12-21 12:30:00", "9", "3");
        JadwalTrxActivity a = open();
        menu(a, 0, R.id.edit);
        AlertDialog f = latestDialog();
        assertEquals("Edit jadwal", text(f, R.id.txt_judul_dialog));
        assertTrue(((RadioButton) f.findViewById(R.id.rb_berulang)).isChecked());
        assertEquals("001", panels(f));
        assertEquals(2, spin(f, R.id.spinner_hari));
        assertEquals(8, spin(f, R.id.spinner_tanggal));
        assertEquals("21 Dec 2030|12:30", text(f, R.id.tanggal, R.id.jam));
        // Switching to one-off and back to repeat resets the panel to weekly, as for a new
        // schedule.
        f.findViewById(R.id.rb_sekali).performClick();
        f.findViewById(R.id.rb_berulang).performClick();
        assertEquals("010", panels(f));
        time(f, R.id.jammingguan, 7, 5);
        assertEquals("Jadwal S20 ke 0857 disimpan", done(save(f)));
        Map<String, String> r = row();
        // The edit replaces the stored schedule instead of adding one: still one row, now weekly,
        // with its date kept and the new time.
        assertEquals("1 2 2 2030-12-21 07:05:00", server.schedules(MEMBER).size() + " " + r.get("jenis") + " " + r.get("frekuensi") + " " + r.get("tanggal"));
        // Weekday position 2 from the stored schedule is kept and listed as Rabu.
        assertEquals("Setiap Rabu 07:05", item(a, 0).get("waktujadwal"));
    }

    @Test
    public void rowMenuActionsChangeTheScheduleAndReloadTheList() {
        server.addSchedule(MEMBER, "S10", "0812", "1", "", "2030-01-15 09:30:00", "", "");
        JadwalTrxActivity a = open();
        // Copy puts "kode.tujuan" on the clipboard and confirms it with a toast.
        menu(a, 0, R.id.salin);
        ClipboardManager cb = context.getSystemService(ClipboardManager.class);
        assertEquals("S10.0812", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("S10.0812 disalin ke clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals("Jadwal S10.0812 dinonaktifkan", done(act(a, R.id.nonaktifkan)));
        // Both the server row and the reloaded list row show the new status.
        assertEquals("0 0", row().get("status") + " " + item(a, 0).get("status"));
        assertEquals("Jadwal S10.0812 diaktifkan", done(act(a, R.id.aktifkan)));
        assertEquals("1 1", row().get("status") + " " + item(a, 0).get("status"));
        menu(a, 0, R.id.hapus);
        assertEquals("Apakah anda yakin?", message(latestDialog()));
        // Deleting asks first; the schedule stays until the answer.
        assertEquals(1, server.schedules(MEMBER).size());
        press(latestDialog(), BUTTON_POSITIVE);
        assertEquals("Jadwal S10.0812 dihapus", done(reply()));
        assertTrue(server.schedules(MEMBER).isEmpty());
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void saveNeedsTypeProductTimeAndForOneOffADate() {
        JadwalTrxActivity a = start(add("S10", "0812"));
        // typeCode, dateText, repeatCode, timeText, intentId, id argument, sent
        String[][] cases = {{"1", "1 Jan 2030", "2", "10:00", "S10", "", "y"}, {"1", "", "2", "10:00", "S10", "", "n"},
                {"1", "1 Jan 2030", "2", "", "S10", "", "n"}, {"2", "", "3", "9:30", "S10", "", "y"},
                {"2", "1 Jan 2030", "", "9:30", "S10", "", "n"}, {"2", "1 Jan 2030", "2", "", "S10", "", "n"},
                {"", "1 Jan 2030", "2", "9:30", "S10", "", "n"}, {"3", "1 Jan 2030", "2", "9:30", "S10", "", "n"},
                {"1", "1 Jan 2030", "2", "9:30", "", "", "n"}, {"1", "1 Jan 2030", "2", "9:30", "", "7", "y"}};
        String[] fields = {"typeCode", "dateText", "repeatCode", "timeText", "intentId"};
        // The cases check that type 1 needs a date, type 2 needs a repeat code but no date, any
        // other type, a missing time or a missing product is refused, and each refusal shows the
        // toast.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) setField(a, fields[i], c[i]);
            ShadowToast.reset();
            AlertDialog before = latestDialog();
            // The id argument can supply the product when intentId is empty, as in the last case
            // with 7.
            callInstanceMethod(a, "saveIfComplete", from(String.class, c[5]),
                    from(DialogInterface.class, null), from(int.class, 0));
            // A request shows a loading dialog, so a changed latest dialog means the form was
            // sent.
            boolean sent = latestDialog() != before;
            if (sent) awaitLoading();
            // The joined case is the assertion message, so a failure names its row.
            assertEquals(String.join(",", c), c[6].equals("y"), sent);
            assertEquals(!sent, "Lengkapi data jadwal".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void dayDefaultsFollowTheCalendarWithinTheSpinners() {
        // Sun 31 Mar 2024, Mon 28 Feb 2022, Sat 29 Jun 2024 -> day-of-week and day-of-month positions
        int[][] cases = {{2024, 2, 31, 6, 0}, {2022, 1, 28, 0, 27}, {2024, 5, 29, 5, 0}};
        for (int[] c : cases) {
            start(add("S10", "0812"), c[0], c[1], c[2]);
            AlertDialog f = latestDialog();
            // Months are zero-based here; weekday positions start at Monday, so Sunday is 6 and
            // Saturday 5, a day of month sits at its number minus one, and 29 and 31 fall back to
            // 0.
            assertEquals(c[3], spin(f, R.id.spinner_hari));
            assertEquals(c[4], spin(f, R.id.spinner_tanggal));
        }
    }

    @Test
    public void rowMenuFollowsTheStatus() {
        server.addSchedule(MEMBER, "S10", "0812", "1", "", "2030-01-15 09:30:00", "", "");
        JadwalTrxActivity a = open();
        List<Integer> other = List.of(R.id.edit, R.id.aktifkan, R.id.salin, R.id.hapus);
        Map<String, List<Integer>> menus = Map.of("1", List.of(R.id.edit, R.id.nonaktifkan, R.id.salin, R.id.hapus),
                "9", List.of(R.id.salin, R.id.hapus), "0", other, "x", other);
        for (Map.Entry<String, List<Integer>> e : menus.entrySet()) {
            // Writes the status into the adapter's own map, so the menu follows it without a
            // server call.
            item(a, 0).put("status", e.getKey());
            PopupMenu p = tap(a, 0);
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < p.getMenu().size(); i++) ids.add(p.getMenu().getItem(i).getItemId());
            // Active rows offer deactivate, finished rows only copy and delete, and "0" or an
            // unknown code offers activate; the status is the assertion message.
            assertEquals(e.getKey(), e.getValue(), ids);
        }
    }

    @Test
    public void theStandInsAnswersReachTheRightDialog() {
        server.addSchedule(MEMBER, "S10", "0812", "1", "", "2030-01-15 09:30:00", "", "");
        JadwalTrxActivity a = start(add("ZZ", "0812"));
        AlertDialog f = latestDialog(), r = save(f);
        assertEquals("Informasi: Produk ZZ tidak tersedia", shadowOf(r).getTitle() + ": " + message(r));
        press(r, BUTTON_POSITIVE);
        // An error answer leaves the form open for another try.
        assertTrue(f.isShowing());
        // Only the local row id changes, so the request names a schedule the server lacks and the
        // stored status stays 1.
        item(a, 0).put("iddata", "99");
        r = act(a, R.id.nonaktifkan);
        assertEquals("Informasi: Jadwal tidak ditemukan", shadowOf(r).getTitle() + ": " + message(r));
        assertEquals("1", row().get("status"));
        // A minimum version above the app's makes the server demand an update, shown with a
        // Perbarui button; it is reset to 0 afterwards.
        server.setMinVersion(11, 0, 0);
        r = save(f);
        assertEquals("Perbarui aplikasi untuk melanjutkan Perbarui", message(r) + " " + r.getButton(BUTTON_POSITIVE).getText());
        server.setMinVersion(0, 0, 0);
        // Registers the member again with another key, so the key stored at login no longer
        // matches and the session has ended.
        server.addMember(MEMBER, "lain", "1234", "2", "0", "0", "0", "Toko Maju", "");
        r = act(a, R.id.nonaktifkan);
        assertEquals("Sesi berakhir: Silakan masuk kembali", shadowOf(r).getTitle() + ": " + message(r));
    }
}
