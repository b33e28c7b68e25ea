/*
 * Robolectric tests of the schedule list in JadwalTrxActivity, run against the `server` inherited
 * from AppTest. Each test seeds members or schedules on that server, opens the activity either
 * plainly or as a search, and then checks the result through the list adapter, the info line, a
 * dialog, a toast, the clipboard or the next started intent. The helpers connect the steps:
 * addSchedules fills the server, search builds the search intent, rows reads the adapter's ids,
 * and tap drives row clicks. A page holds 20 rows, and a trailing "showmore" row appears while
 * more remain.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.otoreport.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class JadwalListTest extends AppTest {

    /**
     * Each destination is the prefix plus a four-digit zero-padded index, so addSchedules(3,
     * "0812") seeds 08120000, 08120001 and 08120002. All of them belong to MEMBER with product S10
     * and the same time. The tests expect the server to number the rows "1", "2", "3"… in
     * insertion order.
     */
    private void addSchedules(int count, String prefix) {
        for (int i = 0; i < count; i++) {
            server.addSchedule(MEMBER, "S10", prefix + String.format("%04d", i), "1", "", "2030-01-01 10:00:00", "", "");
        }
    }

    private static String info(JadwalTrxActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_info)).getText().toString();
    }

    /** The "iddata" of every row the list shows, "showmore" for the show-more row. */
    private static List<String> rows(JadwalTrxActivity activity) {
        List<String> ids = new ArrayList<>();
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to HashMap, so an item of any other type would throw
            // ClassCastException here.
            ids.add((String) ((HashMap) list.getAdapter().getItem(i)).get("iddata"));
        }
        return ids;
    }

    private static void tap(ListView list, int position, boolean longPress) {
        // The row view is built through the adapter rather than taken from the ListView's
        // children, so the helper does not depend on a layout pass having happened.
        android.view.View row = list.getAdapter().getView(position, null, list);
        if (longPress) {
            // A long press calls the registered long-click listener directly, while a short press
            // goes through performItemClick so the OnItemClickListener runs.
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        } else {
            list.performItemClick(row, position, position);
        }
    }

    private JadwalTrxActivity search(String query) {
        // The query travels as the SearchManager.QUERY extra on an ACTION_SEARCH intent, which is
        // how the activity tells a filtered load from a plain one.
        return open(new Intent(context, JadwalTrxActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    @Test
    public void openingLoadsTheFirstPageWithTheServersInfoLine() {
        addSchedules(3, "0812");
        JadwalTrxActivity activity = open();
        assertEquals(List.of("1", "2", "3"), rows(activity));
        // The info line is the server's text: rows 1 to 3 of 3.
        assertEquals("Jadwal 1-3 dari 3", info(activity));
        TextView shown = list(activity).getAdapter().getView(0, null, list(activity)).findViewById(R.id.txt_keterangan);
        // Row text joins the product code and the destination with a dot, for example S10 and
        // 08120000 give "S10.08120000".
        assertEquals("S10.08120000", shown.getText().toString());
    }

    @Test
    public void memberWithoutSchedulesSeesTheEmptyText() {
        JadwalTrxActivity activity = open();
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(context.getString(R.string.jadwal_kosong), info(activity));
    }

    @Test
    public void showMoreAppendsTheNextPageWithTheSameFilterWhileMoreRemain() {
        // Seeding 45 matching and 5 non-matching destinations shows that paging counts only
        // filtered rows.
        addSchedules(45, "0812");
        addSchedules(5, "0899");
        JadwalTrxActivity activity = search("0812");
        List<String> rows = rows(activity);
        // The first page holds 20 matches plus the show-more row at index 20, which makes 21
        // entries.
        assertEquals(21, rows.size());
        assertEquals("showmore", rows.get(20));

        tap(list(activity), 20, false);
        awaitLoading();
        rows = rows(activity);
        assertEquals(41, rows.size());
        // The show-more row is replaced by the next 20 rows, ids 21 to 40, followed by a new
        // show-more row: 20 + 20 + 1 = 41.
        assertEquals("21", rows.get(20));
        assertEquals("showmore", rows.get(40));

        tap(list(activity), 40, false);
        awaitLoading();
        rows = rows(activity);
        // Only 45 − 40 = 5 matches remain, so the list ends at 45 rows with no show-more row.
        assertEquals(45, rows.size());
        assertEquals("45", rows.get(44));

        // an empty reply after paging past 20 empties the list too
        server.addMember("M0002", KEY, "1234", "2", "0", "0", "0", "Toko Baru", "");
        // Switching to a member who has no schedules makes the refresh come back empty.
        login("M0002", KEY);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        awaitLoading();
        assertEquals(List.of(), rows(activity));
        assertEquals(context.getString(R.string.jadwal_kosong), info(activity));
    }

    @Test
    public void searchListsOnlyMatchingDestinationsAndAnEmptyQueryLoadsNothing() {
        addSchedules(2, "0812");
        addSchedules(1, "0899");
        // The activity is built directly here; with an empty query no request starts, so there is
        // no dialog and no adapter at all.
        JadwalTrxActivity empty = Robolectric.buildActivity(JadwalTrxActivity.class,
                new Intent(context, JadwalTrxActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "")).setup().get();
        assertNull(latestDialog());
        assertNull(list(empty).getAdapter());

        // Only the single 0899 destination, id 3, matches that search.
        assertEquals(List.of("3"), rows(search("0899")));
    }

    @Test
    public void refreshReloadsWithoutTheFilter() {
        addSchedules(2, "0812");
        addSchedules(1, "0899");
        JadwalTrxActivity activity = search("0899");
        shadowOf(activity).clickMenuItem(R.id.refresh);
        awaitLoading();
        // The refresh drops the search filter, so all three schedules come back.
        assertEquals(List.of("1", "2", "3"), rows(activity));
    }

    @Test
    public void longPressCopiesTheRowText() {
        addSchedules(1, "0812");
        JadwalTrxActivity activity = open();
        tap(list(activity), 0, true);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("S10.08120000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast repeats the copied text, followed by the `disalin` string.
        assertEquals("S10.08120000 " + context.getString(R.string.disalin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successfulReplyUpdatesTheStoredMember() {
        // MEMBER is re-added with new values in the order level, saldo, komisi, poin, nama,
        // flashnews, and opening the screen writes them into the stored user row.
        server.addMember(MEMBER, KEY, "1234", "3", "99000", "700", "15", "Toko Baru", "Info baru");
        open();
        HashMap user = DatabaseHandler.getInstance(context).getUserDetails();
        assertEquals(List.of("3", "99000", "700", "15", "Toko Baru", "Info baru"), List.of(user.get("level"),
                user.get("saldo"), user.get("komisi"), user.get("poin"), user.get("nama"), user.get("flashnews")));
    }

    @Test
    public void unknownMemberGetsTheLoginPromptWhichEndsTheSession() {
        // The server does not know M9999, so its reply turns into the re-login prompt.
        login("M9999", KEY);
        JadwalTrxActivity activity = open();
        AlertDialog prompt = latestDialog();
        assertEquals("Silakan masuk kembali", message(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("logout", false));

        // The intent from the prompt, carrying logout=true, is fed to MainActivity, which clears
        // the stored user and shows the signed-out text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(DatabaseHandler.getInstance(context).getUserDetails().isEmpty());
        assertEquals(context.getString(R.string.belum_masuk), ((TextView) main.findViewById(R.id.txt_member)).getText().toString());
    }

    @Test
    public void oldClientGetsTheUpdatePromptToTheStore() {
        // The minimum version 11.0.0 is set above the app's own version, so the server answers
        // with the update prompt.
        server.setMinVersion(11, 0, 0);
        JadwalTrxActivity activity = open();
        AlertDialog prompt = latestDialog();
        assertEquals("Perbarui aplikasi untuk melanjutkan", message(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        // The update button opens the store page for the app's package through a market: URI.
        assertEquals("market://details?id=com.quasarix.otoreport", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noServerGivesTheErrorDialogBackToTheMainScreen() {
        // With the server stopped, the request fails and the connection-error dialog appears.
        server.stop();
        JadwalTrxActivity activity = open();
        AlertDialog error = latestDialog();
        assertEquals(context.getString(R.string.gagal_koneksi), message(error));
        press(error, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going back to the main screen also sends true on homeSignal.
        assertTrue(MainActivity.homeSignal.take());
    }
}
