/*
 * Lists the member's transaction schedules from the server a page at a time, and lets the user
 * add, edit or act on a schedule. onCreate builds the bottom-sheet service menu and reads the
 * intent extras, then calls loadSchedules. A list request runs fetchSchedules, then
 * JadwalRequestTask on a TaskRunner, then handleListResponse, and dismissAndCallback hands the
 * reply through callback to onListLoaded. Row menus go through requestScheduleAction and
 * ActionRequestTask, and saving goes through saveSchedule and TransactionRequestTask. Those tasks
 * read the activity fields that showScheduleDetail, the pickers and the spinners write, so those
 * fields are the shared state between the dialog and the requests. A receiver registered in
 * onResume and removed in onPause shows status alerts while the screen is in front.
 */
package com.quasarix.otoreport;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.CommonFunctions;
import com.quasarix.otoreport.library.DatabaseHandler;
import com.quasarix.otoreport.library.Encryptor;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MenuAccess;
import com.quasarix.otoreport.library.ServerClient;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.shared.JadwalAdapter;
import com.quasarix.otoreport.shared.JadwalCallback;
import com.quasarix.otoreport.shared.ServiceLauncher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zendesk.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JadwalTrxActivity extends AppCompatActivity implements JadwalCallback, AdapterView.OnItemSelectedListener {
    private ServiceLauncher requestHelper;
    /**
     * MenuAccess entries built in onCreate. Each pairs a service code and an access string with
     * its bottom-sheet view, so the loop at the end of the menu setup can hide or show every view
     * in one pass.
     */
    private ArrayList menuItems;
    /**
     * Taken from the session row's "level" and matched as "|" + level + "|" against each
     * MenuAccess access string.
     */
    private String userLevel;
    /**
     * Both come from the local session row ("idmem" and "kunci"). encryptionKey is the key both
     * request tasks use for every keyed field they send.
     */
    String memberId, encryptionKey;
    /**
     * sourceScreen becomes "main" only when the launching intent carries "back" equal to "main",
     * and onBackPressed then returns to MainActivity instead of the default back step.
     */
    String pendingId = "", sourceScreen = "";
    DatabaseHandler dbHelper;
    setting settings;
    GlobalVariables globals;
    /**
     * Rows as HashMaps with the keys copied in onListLoaded. List positions must match ListView
     * positions, because the click listeners look up rows by the clicked position.
     */
    ArrayList scheduleList;
    JadwalAdapter listAdapter;
    ListView listView;
    /**
     * Written by JadwalRequestTask from the request parameters and read back by
     * dismissAndCallback, so they always describe the most recent list request.
     */
    String filter1, filter2, filter3;
    HashMap sessionData = new HashMap();
    /**
     * Shared by every instance. Both request tasks store their latest reply here from the worker
     * thread before returning it.
     */
    static JSONObject lastResponse;
    private BottomSheetBehavior bottomSheet;
    /**
     * Mirrors the sheet state through the BottomSheetCallback. onBackPressed and the list touch
     * listener read it to decide whether to collapse the sheet first.
     */
    boolean sheetExpanded = false;

    /**
     * Set in onCreate to this activity. dismissAndCallback reads it when a list reply arrives, so
     * it must be set before any reply is delivered.
     */
    public JadwalCallback callback = null;

    /**
     * Rebuilt each time showScheduleDetail opens, with a selection callback bound to that dialog's
     * layouts. switchRepeatTab and the radio listener change its selected position.
     */
    private FrequencyAdapter frequencyAdapter;

    /**
     * Filled in onCreate with three titles. Positions 0, 1 and 2 correspond to repeatCode "1", "2"
     * and "3" in switchRepeatTab.
     */
    private ArrayList frequencyTitles = new ArrayList();

    /**
     * The product and destination values of the schedule in the dialog. onCreate fills them from
     * intent extras, showScheduleDetail overwrites them, and TransactionRequestTask encrypts each
     * non-empty one into the save request.
     */
    private String intentId = "", intentProductName = "", intentProvider = "", intentDestination = "", intentEndUser = "", intentQty = "", intentDesc = "", intentNoTitle = "", intentQtyTitle = "";
    /**
     * Dialog state read by TransactionRequestTask. typeCode "1" pairs with dateText and timeText,
     * "2" with repeatCode and timeText (see saveIfComplete). scheduleType is "B" for a new
     * schedule and "E" for an edit, and scheduleId is empty for a new one.
     */
    private String typeCode = "1", dateText = "", repeatCode = "2", timeText = "", dayOfWeekText = "", dayOfMonthText = "", scheduleType = "", scheduleId = "";
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Filled once when the activity is created and changed only by setDateText. Later dialogs take
     * their default date, weekday and day of month from whatever it holds.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Set in onCreate: a "d MMM yyyy" display date, an "HH:mm" time, and the "yyyy-MM-dd HH:mm:ss"
     * form the server uses for a schedule's "tanggal".
     */
    SimpleDateFormat displayDateFormat, timeFormat, parseDateFormat;
    /**
     * The add/edit dialog from showScheduleDetail. closeEditDialog, reloadSchedules and
     * onDismissRefresh dismiss it through this field.
     */
    private AlertDialog dialog;
    /**
     * Built once in onCreate and reused by every edit dialog: seven weekday names and the days 1
     * to 28.
     */
    ArrayAdapter dayOfWeekAdapter, dayOfMonthAdapter;
    private JSONObject outputJson = null;
    /**
     * The "0101" array of the JSON passed in the "output" extra. onCreate searches it for the item
     * whose "kode" matches the "id" extra.
     */
    private JSONArray outputArray;
    /**
     * Non-null only between onResume and the next onPause or onStop. That keeps the unregister
     * calls from running twice for one registration.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * Read once in onCreate from the "pesanalertaktif" preference, default true. When false, alert
     * broadcasts are ignored.
     */
    boolean alertEnabled;

    /**
     * totalPages holds the last reply's "0110" value and doubles as the page number the show-more
     * row asks for. loadedPage remembers which of those pages was already requested, so the marker
     * row is removed only once per page.
     */
    int totalPages = 0, loadedPage = 0;

    /**
     * Fills the list from a JadwalRequestTask reply. filter1, filter2 and filter3 are the filter
     * arguments of that request; they are kept so the show-more row can ask for the next page with
     * the same filters.
     */
    @Override
    public void onListLoaded(JSONObject jsonObject, String filter1, String filter2, String filter3) {
        // Holds the reply's "1001" count. It stays 0 when the data branch is skipped or "1001"
        // cannot be read, and then the show-more test below cannot pass.
        int i = 0;

        try {
            CommonFunctions def = new CommonFunctions();

            // The data branch needs "0101" to pass isValidData and "1001" to be above zero. Any
            // other reply empties the list and shows a fixed text in the info label instead.
            if (def.isValidData(jsonObject.getString("0101")) && jsonObject.getInt("1001") > 0) {
                String infoText = jsonObject.getString("0111");
                i = jsonObject.getInt("1001");
                // The same value decides below whether the list is replaced or appended to, and
                // whether the adapter is attached again.
                totalPages = jsonObject.getInt("0110");

                ((TextView) findViewById(2131296728)).setText(infoText);

                // Up to 20 pages the list starts fresh, beyond that new rows are appended
                if (totalPages <= 20) {
                    // A new list and adapter replace the old ones, so earlier rows disappear.
                    // setAdapter near the end attaches the new adapter under the same condition.
                    scheduleList = new ArrayList();
                    listAdapter = new JadwalAdapter(this, scheduleList);
                }
                JSONArray data = jsonObject.getJSONArray("0101");

                // Each row copies a fixed set of server fields. A missing key throws
                // JSONException, which jumps to the catch and keeps the rows already added.
                if (data.length() > 0) {
                    for (int z = 0; z < data.length(); z++) {
                        JSONObject datal = data.getJSONObject(z);
                        HashMap map = new HashMap();
                        map.put("iddata", datal.getString("id"));
                        map.put("kodereseller", datal.getString("kode_reseller"));
                        // "keterangan" and "pesancp" both take "infotujuan". "pesancp" is what the
                        // copy item of the row menu puts on the clipboard.
                        map.put("keterangan", datal.getString("infotujuan"));
                        map.put("pesancp", datal.getString("infotujuan"));
                        map.put("jenisjadwal", datal.getString("jenistxt"));
                        map.put("waktujadwal", datal.getString("infowaktu"));
                        map.put("jenis", datal.getString("jenis"));
                        map.put("frekuensi", datal.getString("frekuensi"));
                        map.put("tanggal", datal.getString("tanggal"));
                        map.put("tgl", datal.getString("tgl"));
                        map.put("hari", datal.getString("hari"));
                        map.put("status", datal.getString("status"));

                        map.put("kodeproduk", datal.getString("kodeproduk"));
                        map.put("tujuan", datal.getString("tujuan"));
                        map.put("qty", datal.getString("qty"));
                        map.put("enduser", datal.getString("enduser"));
                        map.put("namaproduk", datal.getString("namaproduk"));
                        map.put("namaprovider", datal.getString("namaprovider"));
                        map.put("descnotujuan", datal.getString("descnotujuan"));
                        map.put("textnoenduser", datal.getString("textnoenduser"));
                        map.put("textqty", datal.getString("textqty"));

                        scheduleList.add(map);
                    }
                }
            }else{
                // Zeroing totalPages here blocks the show-more row and makes the adapter reattach,
                // so the empty list replaces what was shown.
                totalPages = 0;
                scheduleList = new ArrayList();
                listAdapter = new JadwalAdapter(this, scheduleList);
                ((TextView) findViewById(2131296728)).setText(getString(2131755465));
            }

        } catch (JSONException ex) {
            // After a parse error the code below still runs with whatever scheduleList, totalPages
            // and i hold at that point.
            ex.printStackTrace();
        }

        listView = findViewById(2131296999);

        // The marker row is added only when totalPages is positive and below the "1001" count. For
        // example, "0110" = 20 and "1001" = 57 adds it, but "0110" = 57 and "1001" = 57 does not.
        // Its "iddata" of "showmore" is the text the click listener checks.
        if (totalPages > 0 && totalPages < i) {
            HashMap map = new HashMap();
            map.put("iddata", "showmore");
            map.put("kodereseller", "");
            map.put("keterangan", "");
            map.put("keterangan2", "");
            map.put("pesancp", "");
            map.put("jenisjadwal", getString(2131755597));
            map.put("waktujadwal", "");
            map.put("jenis", "");
            map.put("frekuensi", "");
            map.put("tanggal", "");
            map.put("tgl", "");
            map.put("hari", "");
            map.put("status", "");

            map.put("kodeproduk", "");
            map.put("tujuan", "");
            map.put("qty", "");
            map.put("enduser", "");
            map.put("namaproduk", "");
            map.put("namaprovider", "");
            map.put("descnotujuan", "");
            map.put("textnoenduser", "");
            map.put("textqty", "");

            scheduleList.add(map);
        }

        // Refreshes the adapter in both branches. When totalPages is above 20, the adapter already
        // attached gets the appended rows without being set again.
        listAdapter.notifyDataSetChanged();
        // A long press copies the text of one TextView in the row, labelled "dikopi", and confirms
        // it with a toast. It returns true so the press does not also count as a click.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            String copyText = ((TextView) view.findViewById(2131297236)).getText().toString();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("dikopi", copyText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), copyText + " " + getApplicationContext().getString(2131755147), Toast.LENGTH_SHORT).show();
            return true;
        });
        // The click reads the row id from the row view's text. It reads the row data from
        // scheduleList at the same position, so the two must stay in step.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList items = scheduleList;
            String rowId = ((TextView)view.findViewById(2131296818)).getText().toString();
            HashMap map = (HashMap) items.get(position);
            if (rowId.equals("showmore")) {
                // Asks for page totalPages with the stored filters. The request is asynchronous,
                // so the marker row is removed at once, before the reply arrives. For example,
                // with totalPages 20 and loadedPage 0 the request is for "20", the row is dropped,
                // and loadedPage becomes 20, so a second tap on the same page removes nothing.
                loadSchedules(Integer.toString(totalPages), filter1, filter2, filter3);
                if (loadedPage != totalPages) {
                    scheduleList.remove(position);
                }
                loadedPage = totalPages;
                listAdapter.notifyDataSetChanged();
            } else {
                TextView popupAnchor = view.findViewById(2131297580);
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), popupAnchor);
                // Picks the menu resource from the row's "status": one for "9", one for "1", and a
                // third for any other value.
                if (map.get("status").equals("9")) {
                    popupMenu.getMenuInflater().inflate(2131558419, popupMenu.getMenu());
                } else if (map.get("status").equals("1")) {
                    popupMenu.getMenuInflater().inflate(2131558420, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(2131558418, popupMenu.getMenu());
                }
                popupMenu.show();
                // items is the list captured at click time, so the chosen row is looked up in that
                // same list even if a reload replaces scheduleList.
                popupMenu.setOnMenuItemClickListener(posItem ->{
                    HashMap map2 = (HashMap)items.get(position);
                    switch (posItem.getItemId()) {
                        // The first item sends action "A" for the row's schedule. scheduleId is
                        // set first because the field is shared with the save request.
                        case 2131296335:
                            scheduleId = (String) map2.get("iddata");
                            requestScheduleAction("A",scheduleId);
                            break;
                        case 2131296533:
                            String copyText = (String) map2.get("pesancp");
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("dikopi", copyText);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(getApplicationContext(), copyText + " " + getApplicationContext().getString(2131755148), Toast.LENGTH_SHORT).show();
                            break;
                        case 2131296612:
                            // Opens the edit dialog with the row's stored values. A non-empty
                            // "jenis" puts showScheduleDetail into edit mode with this "iddata" as
                            // the schedule id.
                            showScheduleDetail((String) map2.get("iddata"), (String) map2.get("kodeproduk"), (String) map2.get("namaprovider"),
                                    (String) map2.get("namaproduk"), (String) map2.get("tujuan"), (String) map2.get("qty"),
                                    (String) map2.get("enduser"), (String) map2.get("descnotujuan"), (String) map2.get("textqty"),
                                    (String) map2.get("textnoenduser"), (String) map2.get("jenis"), (String) map2.get("frekuensi"),
                                    (String) map2.get("tanggal"), (String) map2.get("tgl"), (String) map2.get("hari"));
                            break;
                        case 2131296719:
                            // Asks for confirmation first. Only the positive button sends action
                            // "D", and the negative one just cancels the prompt.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this);
                            alertDialogBuilder.setTitle(2131755303);
                            alertDialogBuilder.setMessage(2131755043);
                            alertDialogBuilder.setPositiveButton(2131755708, (dialogInterface, which) -> {
                                scheduleId = (String) map2.get("iddata");
                                requestScheduleAction("D", scheduleId);
                            });
                            alertDialogBuilder.setNegativeButton(2131755648, (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            });
                            alertDialogBuilder.show();
                            break;
                        // This item sends action "N" without a confirmation prompt.
                        case 2131297182:
                            scheduleId = (String) map2.get("iddata");
                            requestScheduleAction("N", scheduleId);
                            break;
                    }
                    return true;
                });
            }
        });

        // With more than 20 pages the adapter is not set again, so the ListView keeps its current
        // adapter and scroll position while rows are appended.
        if (totalPages <= 20) {
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Packs the arguments in the order JadwalRequestTask reads them: index 0 is the page, and 1 to
     * 3 are the filters. For example, ("0", "tujuan=0812", "", "") asks for the first page
     * filtered by that value.
     */
    public void loadSchedules(String page, String filter1, String filter2, String filter3) {
        ArrayList schedule = new ArrayList();
        schedule.add(page);
        schedule.add(filter1);
        schedule.add(filter2);
        schedule.add(filter3);
        fetchSchedules(schedule);
    }

    @Override
    public void onBackPressed() {
        // A back press first collapses an open sheet. From the main screen it signals homeSignal
        // and starts MainActivity without finishing this activity, and other callers get the
        // default back behaviour.
        if (sheetExpanded) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            if (sourceScreen.equals("main")) {
                MainActivity.homeSignal.send(true);

                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs the list request on a TaskRunner worker. It reads the member id from the local database
     * and "regID" from the default preferences, which may be null, gathers cell data, and calls
     * fetchData with "jdwl" and the packed parameters.
     */
    class JadwalRequestTask implements Callable {

        private ArrayList parameters;

        public JadwalRequestTask(ArrayList parameters) {
            this.parameters = parameters;
        }

        @Override
        public JSONObject call() {

            dbHelper = DatabaseHandler.getInstance(getApplicationContext());
            String memid = dbHelper.getUserDetails().get("idmem").toString();
            int cidn=0, lac=0;
            String mcc="", mnc="";
            CommonFunctions common = new CommonFunctions();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String regId = prefs.getString("regID", null);

            // These fields are written on the worker thread. dismissAndCallback later hands them
            // to onListLoaded as filter1, filter2 and filter3.
            filter1 = (String)parameters.get(1);
            filter2 = (String)parameters.get(2);
            filter3 = (String)parameters.get(3);

            // Cell data is read only with both permissions granted on a GSM phone with a non-empty
            // operator. Otherwise the cell id and area code go out as "0", and the two operator
            // parts as "".
            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
                    String networkOperator = tm.getNetworkOperator();

                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();

                        if(gcl!=null){
                            cidn = gcl.getCid();
                            // The mask keeps the low 16 bits, so an unknown area code of -1 is
                            // sent as 65535.
                            lac = gcl.getLac() & 0xffff;

                            // The first three characters of the operator string go to mcc and the
                            // rest to mnc; for example "51010" gives "510" and "10". A shorter
                            // string leaves both empty.
                            if(networkOperator.length()>=3){
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cidn);
            String lac2 = Integer.toString(lac);

            return common.fetchData(memid, regId,"jdwl",(String)parameters.get(0),filter1,filter2,filter3,cid,lac2,mcc,mnc);
        }
    }

    /**
     * Shows a non-cancellable loading dialog, then runs JadwalRequestTask; handleListResponse
     * receives the same dialog so it can dismiss it.
     */
    public void fetchSchedules(ArrayList schedParams){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setView(2131493051);
        final AlertDialog dialog = alertDialog.create();

        // Showing the loading dialog is posted to the UI thread. Every branch of
        // handleListResponse dismisses this same dialog object.
        runOnUiThread(() -> showFetchDialog(dialog));

        new TaskRunner().executeAsync(new JadwalRequestTask(schedParams), result -> handleListResponse(dialog, (JSONObject) result));
    }

    /**
     * Builds the save request from the dialog fields of the activity, read on the worker thread
     * when call runs. Changes made after that point do not reach the request.
     */
    class TransactionRequestTask implements Callable {
        public TransactionRequestTask() {

        }

        @Override
        public JSONObject call() {
            String memid="", pin="", mcc="", mnc="";
            int cidn=0, lac=0;

            ServerClient client = new ServerClient();
            dbHelper = DatabaseHandler.getInstance(getApplicationContext());
            HashMap usession = dbHelper.getUserDetails();
            // The session row must hold "idmem" and "pengirim". toString on a missing entry would
            // throw before any request is built.
            memid = usession.get("idmem").toString();
            pin = usession.get("pengirim").toString();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String regId = prefs.getString("regID", null);

            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
                    String networkOperator = tm.getNetworkOperator();

                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();

                        if(gcl!=null){
                            cidn = gcl.getCid();
                            lac = gcl.getLac() & 0xffff;

                            if(networkOperator.length()>=3){
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cidn);
            String lac2 = Integer.toString(lac);

            // Every payload string starts as "", so a field with no value goes to the server as an
            // empty string.
            HashMap sp = new HashMap();
            Encryptor encoder = new Encryptor();
            String memid2 = "";
            String memidKey = "";
            String regId2 = "";
            String trxid = "";
            String typ = "";
            String tujuan = "";
            String enduser = "";
            String qty = "";
            String desc = "";
            String nt = "";
            String nq = "";
            String tgl = "";
            String frek = "";
            String tm = "";
            String hr = "";
            String ht = "";

            try {
                // The member id is sent twice, once encrypted with the empty key in "1001" and
                // once with encryptionKey in "1011". regId and the four cell values also use the
                // empty key, and every other field uses encryptionKey.
                memid2 = Encryptor.encode(encoder.encrypt(memid, ""));
                memidKey = Encryptor.encode(encoder.encrypt(memid, encryptionKey));
                regId2 = Encryptor.encode(encoder.encrypt(regId, ""));
                // Each optional field is encrypted only when non-empty, otherwise it stays "". pin
                // is overwritten in place with its encrypted form.
                if(pin != null && !pin.equals("")){
                    pin = Encryptor.encode(encoder.encrypt(pin, encryptionKey));
                }
                if(scheduleId != null && !scheduleId.equals("")){
                    trxid = Encryptor.encode(encoder.encrypt(scheduleId,encryptionKey));
                }
                if(intentId != null && !intentId.equals("")){
                    typ = Encryptor.encode(encoder.encrypt(intentId,encryptionKey));
                }
                if(intentDestination != null && !intentDestination.equals("")){
                    tujuan = Encryptor.encode(encoder.encrypt(intentDestination, encryptionKey));
                }
                if(intentEndUser != null && !intentEndUser.equals("")){
                    enduser = Encryptor.encode(encoder.encrypt(intentEndUser, encryptionKey));
                }
                if(intentQty != null && !intentQty.equals("")){
                    qty = Encryptor.encode(encoder.encrypt(intentQty, encryptionKey));
                }
                if(intentDesc != null && !intentDesc.equals("")){
                    desc = Encryptor.encode(encoder.encrypt(intentDesc, encryptionKey));
                }
                if(intentNoTitle!=null&&!intentNoTitle.equals("")){
                    nt = Encryptor.encode(encoder.encrypt(intentNoTitle, encryptionKey));
                }
                if(intentQtyTitle!=null&&!intentQtyTitle.equals("")){
                    nq = Encryptor.encode(encoder.encrypt(intentQtyTitle, encryptionKey));
                }
                if(dateText != null && !dateText.equals("")){
                    tgl = Encryptor.encode(encoder.encrypt(dateText, encryptionKey));
                }
                if(repeatCode!=null&&!repeatCode.equals("")){
                    frek = Encryptor.encode(encoder.encrypt(repeatCode, encryptionKey));
                }
                if(timeText!=null&&!timeText.equals("")){
                    tm = Encryptor.encode(encoder.encrypt(timeText, encryptionKey));
                }
                if(dayOfWeekText!=null&&!dayOfWeekText.equals("")){
                    hr = Encryptor.encode(encoder.encrypt(dayOfWeekText, encryptionKey));
                }
                if(dayOfMonthText!=null&&!dayOfMonthText.equals("")){
                    ht = Encryptor.encode(encoder.encrypt(dayOfMonthText, encryptionKey));
                }
                // cid and lac2 come from Integer.toString and are never empty, so they are
                // encrypted in every run. mcc and mnc stay "" when no cell data was read.
                if(cid!=null&&!cid.equals("")){
                    cid = Encryptor.encode(encoder.encrypt(cid, ""));
                }
                if(lac2!=null&&!lac2.equals("")){
                    lac2 = Encryptor.encode(encoder.encrypt(lac2, ""));
                }
                if(mcc!=null&&!mcc.equals("")){
                    mcc = Encryptor.encode(encoder.encrypt(mcc, ""));
                }
                if(mnc!=null&&!mnc.equals("")){
                    mnc = Encryptor.encode(encoder.encrypt(mnc, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // "D0001" is "1001j" here and "1001s" in ActionRequestTask. The keys "0101" and "k001"
            // carry different values in the two tasks: here they are the destination and the
            // schedule id, there the action code and the schedule id.
            sp.put("D0001", "1001j");
            sp.put("1001", memid2);
            sp.put("1011", memidKey);
            sp.put("1110", pin);
            // scheduleType and, below, typeCode are the two schedule values sent unencrypted.
            sp.put("j101", scheduleType);
            sp.put("1101", typ);
            sp.put("0101", tujuan);
            sp.put("1010", enduser);
            sp.put("0100", qty);
            sp.put("k001", trxid);
            sp.put("3010", typeCode);
            sp.put("3110", tgl);
            sp.put("3101", frek);
            sp.put("3011", tm);
            sp.put("3001", hr);
            sp.put("3111", ht);
            sp.put("4001", desc);
            sp.put("4010", nt);
            sp.put("4110", nq);
            sp.put("1111", regId2);
            sp.put("2020", cid);
            sp.put("2121", lac2);
            sp.put("2222", mcc);
            sp.put("1212", mnc);

            // The client identity keys and the three "V" values are identical in both request
            // tasks.
            sp.put("K0101", setting.clientKey);
            sp.put("N0101", setting.clientName);
            sp.put("N0111", setting.clientCode);
            sp.put("V1001", "10");
            sp.put("V1002", "55");
            sp.put("V1003", "1");

            // The reply may be null. Each handler checks for null before reading keys.
            JSONObject response = client.post(setting.serverUrl, sp);
            lastResponse = response;
            return response;
        }
    }

    /**
     * Reached only through saveIfComplete, after its checks pass. handleScheduleResponse receives
     * the loading dialog so it can dismiss it.
     */
    public void saveSchedule(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setView(2131493051);
        final AlertDialog dialog = alertDialog.create();

        // The loading dialog is shown on the UI thread. handleScheduleResponse dismisses it in
        // every branch, including the exception path.
        runOnUiThread(() -> showLoadingDialog(dialog));

        new TaskRunner().executeAsync(new TransactionRequestTask(), result -> handleScheduleResponse(dialog, (JSONObject) result));
    }

    /**
     * Sends one action on an existing schedule. action is the action code ("A", "D" or "N" from
     * the row menu) and goes out in "0101"; id is the schedule id and goes out in "k001".
     */
    class ActionRequestTask implements Callable {
        private String action, id;
        public ActionRequestTask(String action, String id) {
            this.action = action;
            this.id = id;
        }

        @Override
        public JSONObject call() {

            // Collects the session, registration and cell data the same way TransactionRequestTask
            // does, but sends only the action and the schedule id with them.
            String memid="", pin="", mcc="", mnc="";
            int cidn=0, lac=0;

            ServerClient client = new ServerClient();
            dbHelper = DatabaseHandler.getInstance(getApplicationContext());
            HashMap usession = dbHelper.getUserDetails();
            memid = usession.get("idmem").toString();
            pin = usession.get("pengirim").toString();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String regId = prefs.getString("regID", null);

            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
                    String networkOperator = tm.getNetworkOperator();

                    if (networkOperator != null && !networkOperator.equals("")) {
                        GsmCellLocation gcl = (GsmCellLocation) tm.getCellLocation();

                        if(gcl!=null){
                            cidn = gcl.getCid();
                            lac = gcl.getLac() & 0xffff;

                            if(networkOperator.length()>=3){
                                mcc = networkOperator.substring(0, 3);
                                mnc = networkOperator.substring(3);
                            }
                        }
                    }
                }
            }

            String cid = Integer.toString(cidn);
            String lac2 = Integer.toString(lac);

            HashMap sp = new HashMap();
            Encryptor encoder = new Encryptor();
            String memid2 = "";
            String memidKey = "";
            String regId2 = "";
            String trxid = "";
            String act = "";

            try {
                memid2 = Encryptor.encode(encoder.encrypt(memid, ""));
                memidKey = Encryptor.encode(encoder.encrypt(memid, encryptionKey));
                regId2 = Encryptor.encode(encoder.encrypt(regId, ""));
                if(pin != null && !pin.equals("")){
                    pin = Encryptor.encode(encoder.encrypt(pin, encryptionKey));
                }
                // An empty or null id or action is sent as "", so the request still goes out with
                // that field blank.
                if(id!=null && !id.equals("")){
                    trxid = Encryptor.encode(encoder.encrypt(id, encryptionKey));
                }else{
                    trxid = "";
                }
                if(action!=null && !action.equals("")){
                    act = Encryptor.encode(encoder.encrypt(action, encryptionKey));
                }else{
                    act = "";
                }
                if(cid!=null&&!cid.equals("")){
                    cid = Encryptor.encode(encoder.encrypt(cid, ""));
                }
                if(lac2!=null&&!lac2.equals("")){
                    lac2 = Encryptor.encode(encoder.encrypt(lac2, ""));
                }
                if(mcc!=null&&!mcc.equals("")){
                    mcc = Encryptor.encode(encoder.encrypt(mcc, ""));
                }
                if(mnc!=null&&!mnc.equals("")){
                    mnc = Encryptor.encode(encoder.encrypt(mnc, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            sp.put("D0001", "1001s");
            sp.put("1001", memid2);
            sp.put("1011", memidKey);
            sp.put("1110", pin);
            sp.put("0101", act);
            sp.put("k001", trxid);
            sp.put("1111", regId2);
            sp.put("2020", cid);
            sp.put("2121", lac2);
            sp.put("2222", mcc);
            sp.put("1212", mnc);

            sp.put("K0101", setting.clientKey);
            sp.put("N0101", setting.clientName);
            sp.put("N0111", setting.clientCode);
            sp.put("V1001", "10");
            sp.put("V1002", "55");
            sp.put("V1003", "1");
            // Like the save request, this reply is stored in lastResponse and may be null.
            JSONObject response = client.post(setting.serverUrl, sp);

            lastResponse = response;
            return response;
        }
    }

    /**
     * action is the action code and id the schedule id. action is also passed on to
     * handleActionResponse so that a "D" success can close the edit dialog.
     */
    public void requestScheduleAction(String action, String id){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setView(2131493051);
        final AlertDialog dialog = alertDialog.create();

        // handleActionResponse dismisses this dialog in every branch before any result dialog
        // appears.
        runOnUiThread(() -> showActionLoadingDialog(dialog));

        new TaskRunner().executeAsync(new ActionRequestTask(action, id), result -> handleActionResponse(dialog, action, (JSONObject) result));
    }

    // Doubles single quotes so that server values stay inside the SQL string literals
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil. The doubled quote is read back as one quote inside
        // the literal.
        return value.replace("'", "''");
    }

    /**
     * Four reply shapes are checked in order. "0001" with "saldo" updates the user row and shows
     * the list; "0101", "0102" and "0103" give the redirect dialog; "0001" with "0101" and "0102"
     * gives the logout prompt for "04"; anything else gets the error dialog. Because "saldo" is
     * tested first, a list reply that also has those other keys still counts as a list.
     */
    private void handleListResponse(AlertDialog dialog, JSONObject result){
        Encryptor encoder = new Encryptor();

        try{
            if (result != null && !result.isNull("0001")&&!result.isNull("saldo")) {
                dbHelper = DatabaseHandler.getInstance(getApplicationContext());
                // Writes six user columns from the reply before the list is shown. A missing key
                // throws JSONException, and then the error dialog appears instead of the list.
                dbHelper.update("user", "level='" + escapeSql(result.getString("level")) + "', saldo='" + escapeSql(result.getString("saldo")) + "', komisi='" + escapeSql(result.getString("komisi")) + "', poin='" + escapeSql(result.getString("poin")) + "', nama='" + escapeSql(result.getString("nama")) + "', flashnews='"+escapeSql(result.getString("flashnews"))+"'", "1");
                runOnUiThread(() -> dismissAndCallback(dialog, result));
            }else if((result!=null&&!result.isNull("0101")&&!result.isNull("0102")&&!result.isNull("0103"))){
                // Each text is decrypted with the empty key and turned into a String with the
                // platform's default charset.
                String title = new String(encoder.decrypt(result.getString("0101"), ""));
                String text = new String(encoder.decrypt(result.getString("0102"), ""));
                String btnyes = new String(encoder.decrypt(result.getString("0103"), ""));
                runOnUiThread(() -> showRedirectDialog(dialog, title, text, btnyes));
            }else if((result!=null&&!result.isNull("0001")&&!result.isNull("0101")&&!result.isNull("0102"))){
                // Code "04" leads to the logout prompt; any other code gets the error dialog.
                if (result.getString("0001").equals("04")) {
                    String title = new String(encoder.decrypt(result.getString("0101"), ""));
                    String text = new String(encoder.decrypt(result.getString("0102"), ""));
                    runOnUiThread(() -> showLoginDialog(dialog, title, text));
                }else{
                    runOnUiThread(() -> showErrorDialog(dialog));
                }
            }else{
                runOnUiThread(() -> showErrorDialog(dialog));
            }
        }catch(JSONException ex){
            ex.printStackTrace();
            runOnUiThread(() -> showErrorDialog(dialog));
        }catch(Exception ex){
            ex.printStackTrace();
            runOnUiThread(() -> showErrorDialog(dialog));
        }
    }

    /**
     * Handles a save reply with the same branch order as handleListResponse. "00" shows the
     * decrypted "1001" as the title and "0101" as the message; "01" shows "0101" or a fixed
     * fallback text.
     */
    private void handleScheduleResponse(AlertDialog dialog, JSONObject result){
        try{
            Encryptor encoder = new Encryptor();
            // A save reply with "0001" and "saldo" updates the same six user columns as the list
            // reply and then branches on the response code.
            if (result != null && !result.isNull("0001")&&!result.isNull("saldo")) {

                String respcode = result.getString("0001");

                // The user row is rewritten before the code is checked, so balance fields refresh
                // even when the save is refused.
                dbHelper = DatabaseHandler.getInstance(getApplicationContext());
                dbHelper.update("user", "level='" + escapeSql(result.getString("level")) + "', saldo='" + escapeSql(result.getString("saldo")) + "', komisi='" + escapeSql(result.getString("komisi")) + "', poin='" + escapeSql(result.getString("poin")) + "', nama='" + escapeSql(result.getString("nama")) + "', flashnews='"+escapeSql(result.getString("flashnews"))+"'", "1");

                if (respcode.equals("00")) {
                    try {
                        String pesan = new String(encoder.decrypt(result.getString("0101"), ""));
                        String detail = new String(encoder.decrypt(result.getString("1001"), ""));

                        runOnUiThread(() -> showSuccessDialog(dialog, detail, pesan));
                    }catch(Exception ex){
                        ex.printStackTrace();
                        // If decrypting the success texts fails, a fixed message is shown instead
                        // of the success dialog, and the edit dialog stays open.
                        runOnUiThread(() -> showMessageDialogB(dialog, getApplicationContext().getString(2131755470)));
                    }
                }else if (respcode.equals("01")){
                    try {
                        String pesan = !result.isNull("0101") ? new String(encoder.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(2131755470);
                        runOnUiThread(() -> showMessageDialog(dialog, pesan));
                    }catch(Exception ex){
                        ex.printStackTrace();
                        runOnUiThread(() -> showMessageDialogB(dialog, getApplicationContext().getString(2131755470)));
                    }
                }else{
                    // Any code other than "00" or "01" gets the fixed message.
                    runOnUiThread(() -> showMessageDialogB(dialog, getApplicationContext().getString(2131755470)));
                }
            }else if((result!=null&&!result.isNull("0101")&&!result.isNull("0102")&&!result.isNull("0103"))){
                String title = new String(encoder.decrypt(result.getString("0101"), ""));
                String text = new String(encoder.decrypt(result.getString("0102"), ""));
                String btnyes = new String(encoder.decrypt(result.getString("0103"), ""));
                runOnUiThread(() -> showRedirectPrompt(dialog, title, text, btnyes));
            }else if((result!=null&&!result.isNull("0001")&&!result.isNull("0101")&&!result.isNull("0102"))){
                if (result.getString("0001").equals("04")) {
                    String title = new String(encoder.decrypt(result.getString("0101"), ""));
                    String text = new String(encoder.decrypt(result.getString("0102"), ""));
                    runOnUiThread(() -> showLoginPrompt(dialog, title, text));
                }else{
                    runOnUiThread(() -> showMessageDialogB(dialog, getApplicationContext().getString(2131755470)));
                }
            }else{
                // The last branch also handles a null reply: with no readable "0101" it shows the
                // fixed text. A failure while decrypting "0101" ends in the outer catch with the
                // same text.
                String pesan = result!=null&&!result.isNull("0101") ? new String(encoder.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(2131755470);
                runOnUiThread(() -> showMessageDialogB(dialog, pesan));
            }
        }catch(Exception ex){
            ex.printStackTrace();
            runOnUiThread(() -> showMessageDialogB(dialog, getApplicationContext().getString(2131755470)));
        }
    }

    /**
     * Follows the same branch order as handleScheduleResponse, with its own dialog helpers. On
     * "00" it passes action to showPromptThenRefresh, so a successful "D" also closes the edit
     * dialog before the list reloads.
     */
    private void handleActionResponse(AlertDialog dialog, String action, JSONObject result){
        try{
            Encryptor encoder = new Encryptor();
            if (result != null && !result.isNull("0001")&&!result.isNull("saldo")) {

                String respcode = result.getString("0001");

                // The six user columns are rewritten before the code is examined, as in the other
                // handlers.
                dbHelper = DatabaseHandler.getInstance(getApplicationContext());
                dbHelper.update("user", "level='" + escapeSql(result.getString("level")) + "', saldo='" + escapeSql(result.getString("saldo")) + "', komisi='" + escapeSql(result.getString("komisi")) + "', poin='" + escapeSql(result.getString("poin")) + "', nama='" + escapeSql(result.getString("nama")) + "', flashnews='"+escapeSql(result.getString("flashnews"))+"'", "1");
                if (respcode.equals("00")) {
                    try {
                        String pesan = new String(encoder.decrypt(result.getString("0101"), ""));
                        String detail = new String(encoder.decrypt(result.getString("1001"), ""));

                        runOnUiThread(() -> showPromptThenRefresh(dialog, detail, pesan, action));
                    }catch(Exception ex){
                        ex.printStackTrace();
                        runOnUiThread(() -> showNoticeDialogB(dialog, getApplicationContext().getString(2131755470)));
                    }
                }else if (respcode.equals("01")){
                    try {
                        String pesan = !result.isNull("0101") ? new String(encoder.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(2131755470);
                        runOnUiThread(() -> showInfoDialog(dialog, pesan));
                    }catch(Exception ex){
                        ex.printStackTrace();
                        runOnUiThread(() -> showNoticeDialogB(dialog, getApplicationContext().getString(2131755470)));
                    }
                }else{
                    runOnUiThread(() -> showNoticeDialogB(dialog, getApplicationContext().getString(2131755470)));
                }
            }else if((result!=null&&!result.isNull("0101")&&!result.isNull("0102")&&!result.isNull("0103"))){
                String title = new String(encoder.decrypt(result.getString("0101"), ""));
                String text = new String(encoder.decrypt(result.getString("0102"), ""));
                String btnyes = new String(encoder.decrypt(result.getString("0103"), ""));
                // The redirect dialog for action replies offers the same store link as the other
                // two redirect helpers.
                runOnUiThread(() -> showRedirectChoice(dialog, title, text, btnyes));
            }else if((result!=null&&!result.isNull("0001")&&!result.isNull("0101")&&!result.isNull("0102"))){
                if (result.getString("0001").equals("04")) {
                    String title = new String(encoder.decrypt(result.getString("0101"), ""));
                    String text = new String(encoder.decrypt(result.getString("0102"), ""));
                    runOnUiThread(() -> showLoginChoice(dialog, title, text));
                }else{
                    runOnUiThread(() -> showNoticeDialogB(dialog, getApplicationContext().getString(2131755470)));
                }
            }else{
                String pesan = result!=null&&!result.isNull("0101") ? new String(encoder.decrypt(result.getString("0101"), "")) : getApplicationContext().getString(2131755470);
                runOnUiThread(() -> showNoticeDialogB(dialog, pesan));
            }
        }catch(Exception ex){
            ex.printStackTrace();
            runOnUiThread(() -> showNoticeDialogB(dialog, getApplicationContext().getString(2131755470)));
        }
    }

    /**
     * Only shows the given dialog. It is static so the lambda in fetchSchedules can call it
     * without touching activity state.
     */
    private static void showFetchDialog(final AlertDialog dialog){
        dialog.show();
    }

    /**
     * Used for a save reply coded "01". Its OK button only cancels this message, and the edit
     * dialog stays open for another try.
     */
    private void showMessageDialog(final AlertDialog dialog, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(2131755172);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            dialogInterface.cancel();
        });
        alertDialog.show();
    }

    /**
     * buttonText is the decrypted button label. The button opens this app's store page through the
     * market scheme, and the web store page when no app handles that scheme.
     */
    private void showRedirectDialog(final AlertDialog dialog, String title, String text, String buttonText){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(buttonText, (dialogInterface, which) -> {
            dialogInterface.cancel();
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        alertDialog.show();
    }

    /**
     * The button starts MainActivity with the "logout" extra set to true. This activity is not
     * finished here.
     */
    private void showLoginDialog(final AlertDialog dialog, String title, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(2131755484, (dialogInterface, which) -> {
            dialogInterface.cancel();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra("logout", true);
            startActivity(i);
        });
        alertDialog.show();
    }

    /**
     * The fallback for a null list reply, one matching none of the known shapes or one that
     * can't be read. Its button
     * signals MainActivity and returns to it.
     */
    private void showErrorDialog(final AlertDialog dialog){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(2131755160);
        alertDialog.setMessage(2131755470);
        alertDialog.setPositiveButton(2131755274, (dialogInterface, which) -> {
            dialogInterface.cancel();
            MainActivity.homeSignal.send(true);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        });
        alertDialog.show();
    }

    /**
     * filter1, filter2 and filter3 are the values the fetch stored, so the next show-more request
     * repeats the same filters.
     */
    private void dismissAndCallback(final AlertDialog dialog, JSONObject result){
        // The loading dialog is dismissed before the list is rebuilt, and both steps run on the UI
        // thread through runOnUiThread.
        dialog.dismiss();
        callback.onListLoaded(result,filter1,filter2,filter3);
    }

    /**
     * Shows the save request's loading dialog and does nothing else.
     */
    private static void showLoadingDialog(final AlertDialog dialog){
        dialog.show();
    }

    /**
     * Same logout prompt as showLoginDialog, reached from save replies coded "04".
     */
    private void showLoginPrompt(final AlertDialog dialog, String title, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(2131755484, (dialogInterface, which) -> {
            dialogInterface.cancel();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra("logout", true);
            startActivity(i);
        });
        alertDialog.show();
    }

    /**
     * The store-link prompt for save replies, with the same market-scheme fallback as
     * showRedirectDialog.
     */
    private void showRedirectPrompt(final AlertDialog dialog, String title, String text, String buttonText){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(buttonText, (dialogInterface, which) -> {
            dialogInterface.cancel();
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        alertDialog.show();
    }

    /**
     * Sets up the screen and the bottom-sheet menu, reads the session and the intent extras, and
     * sends the first list request. If the intent asks for it, it also opens the schedule dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492912);

        Toolbar mainToolBar = findViewById(2131297518);
        setSupportActionBar(mainToolBar);

        // The cast expects the application object to be a GlobalVariables. The current activity is
        // set again in onResume.
        globals = (GlobalVariables) getApplicationContext();
        globals.setCurrentActivity(JadwalTrxActivity.this);
        settings = new setting(JadwalTrxActivity.this);
        mainToolBar.setNavigationIcon(2131624102);
        // The toolbar's navigation button signals homeSignal and starts MainActivity, as
        // onBackPressed does when the screen came from main.
        mainToolBar.setNavigationOnClickListener(view -> {
            MainActivity.homeSignal.send(true);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        });

        dbHelper = DatabaseHandler.getInstance(getApplicationContext());
        // The session row supplies the member id, the key used by both request tasks, and the
        // level used to filter the menu.
        sessionData = dbHelper.getUserDetails();

        memberId = (String) sessionData.get("idmem");
        encryptionKey = (String) sessionData.get("kunci");
        userLevel = (String) sessionData.get("level");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        alertEnabled = prefs.getBoolean("pesanalertaktif", true);

        // Touching the list area collapses an open sheet and hides the keyboard. It returns false
        // so the touch still reaches the list.
        findViewById(2131296967).setOnTouchListener((view, motionEvent) -> {
            if(sheetExpanded)bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
            return false;
        });

        // The helper that opens a service by code for every menu entry below.
        requestHelper = new ServiceLauncher(this, sessionData, "1");
        menuItems = new ArrayList();

        bottomSheet = BottomSheetBehavior.from(findViewById(2131296396));

        // The sheet cannot be dragged while fully expanded and can be dragged in every other
        // state. sheetExpanded follows the same rule.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {

            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setDraggable(false);
                    sheetExpanded = true;
                } else {
                    bottomSheet.setDraggable(true);
                    sheetExpanded = false;
                }
            }
        });

        // This view collapses the sheet when clicked.
        findViewById(2131296401).setOnClickListener(view -> {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // Each menu block loads its icon through Glide at 144 by 144 pixels, binds the click to
        // one service code, and records a MenuAccess with that code, an empty access string and
        // the view.
        Glide.with(this).load(2131623999).override(144, 144).into((ImageView) findViewById(2131296785));
        LinearLayout menu_flashnews154976 = findViewById(2131297094);
        menu_flashnews154976.setOnClickListener(view -> {
            openService51129(view);
        });
        menuItems.add(new MenuAccess("51129", "", menu_flashnews154976));

        Glide.with(this).load(2131624000).override(144, 144).into((ImageView) findViewById(2131296786));
        LinearLayout menu_flashnews154977 = findViewById(2131297095);
        menu_flashnews154977.setOnClickListener(view -> {
            openService51130(view);
        });
        menuItems.add(new MenuAccess("51130", "", menu_flashnews154977));

        Glide.with(this).load(2131624001).override(144, 144).into((ImageView) findViewById(2131296807));
        LinearLayout menu_buyer154990 = findViewById(2131297116);
        menu_buyer154990.setOnClickListener(view -> {
            openService52190(view);
        });
        menuItems.add(new MenuAccess("52190", "", menu_buyer154990));

        Glide.with(this).load(2131624002).override(144, 144).into((ImageView) findViewById(2131296788));
        LinearLayout menu_flashnews154979 = findViewById(2131297097);
        menu_flashnews154979.setOnClickListener(view -> {
            openService51133(view);
        });
        menuItems.add(new MenuAccess("51133", "", menu_flashnews154979));

        Glide.with(this).load(2131624003).override(144, 144).into((ImageView) findViewById(2131296753));
        LinearLayout menu_rlpil154948 = findViewById(2131297062);
        menu_rlpil154948.setOnClickListener(view -> {
            openService249684(view);
        });
        menuItems.add(new MenuAccess("249684", "", menu_rlpil154948));

        Glide.with(this).load(2131624005).override(144, 144).into((ImageView) findViewById(2131296758));
        LinearLayout menu_rlpu154953 = findViewById(2131297067);
        menu_rlpu154953.setOnClickListener(view -> {
            openService249696(view);
        });
        menuItems.add(new MenuAccess("249696", "", menu_rlpu154953));

        Glide.with(this).load(2131624006).override(144, 144).into((ImageView) findViewById(2131296759));
        LinearLayout menu_rlps154954 = findViewById(2131297068);
        menu_rlps154954.setOnClickListener(view -> {
            openService249697(view);
        });
        menuItems.add(new MenuAccess("249697", "", menu_rlps154954));

        Glide.with(this).load(2131624007).override(144, 144).into((ImageView) findViewById(2131296760));
        LinearLayout menu_dl154955 = findViewById(2131297069);
        menu_dl154955.setOnClickListener(view -> {
            openService249698(view);
        });
        menuItems.add(new MenuAccess("249698", "", menu_dl154955));

        Glide.with(this).load(2131624008).override(144, 144).into((ImageView) findViewById(2131296761));
        LinearLayout menu_lihat154956 = findViewById(2131297070);
        menu_lihat154956.setOnClickListener(view -> {
            openService249699(view);
        });
        menuItems.add(new MenuAccess("249699", "", menu_lihat154956));

        Glide.with(this).load(2131624009).override(144, 144).into((ImageView) findViewById(2131296762));
        LinearLayout menu_jad154957 = findViewById(2131297071);
        menu_jad154957.setOnClickListener(view -> {
            openService249700(view);
        });
        menuItems.add(new MenuAccess("249700", "", menu_jad154957));

        Glide.with(this).load(2131624010).override(144, 144).into((ImageView) findViewById(2131296763));
        LinearLayout menu_kpdf154958 = findViewById(2131297072);
        menu_kpdf154958.setOnClickListener(view -> {
            openService250364(view);
        });
        menuItems.add(new MenuAccess("250364", "", menu_kpdf154958));

        Glide.with(this).load(2131624011).override(144, 144).into((ImageView) findViewById(2131296787));
        LinearLayout menu_rp15366 = findViewById(2131297096);
        menu_rp15366.setOnClickListener(view -> {
            openService51132(view);
        });
        menuItems.add(new MenuAccess("51132", "", menu_rp15366));

        Glide.with(this).load(2131624012).override(144, 144).into((ImageView) findViewById(2131296789));
        LinearLayout menu_rp25366 = findViewById(2131297098);
        menu_rp25366.setOnClickListener(view -> {
            openService51134(view);
        });
        menuItems.add(new MenuAccess("51134", "", menu_rp25366));

        Glide.with(this).load(2131624013).override(144, 144).into((ImageView) findViewById(2131296790));
        LinearLayout menu_rp35367 = findViewById(2131297099);
        menu_rp35367.setOnClickListener(view -> {
            openService51135(view);
        });
        menuItems.add(new MenuAccess("51135", "", menu_rp35367));

        Glide.with(this).load(2131624014).override(144, 144).into((ImageView) findViewById(2131296745));
        LinearLayout menu_tdp154971 = findViewById(2131297054);
        menu_tdp154971.setOnClickListener(view -> {
            openService137001(view);
        });
        menuItems.add(new MenuAccess("137001", "", menu_tdp154971));

        Glide.with(this).load(2131624015).override(144, 144).into((ImageView) findViewById(2131296791));
        LinearLayout menu_rp45363 = findViewById(2131297100);
        menu_rp45363.setOnClickListener(view -> {
            openService51136(view);
        });
        menuItems.add(new MenuAccess("51136", "", menu_rp45363));

        Glide.with(this).load(2131624030).override(144, 144).into((ImageView) findViewById(2131296746));
        LinearLayout menu_tdp254972 = findViewById(2131297055);
        menu_tdp254972.setOnClickListener(view -> {
            openService137002(view);
        });
        menuItems.add(new MenuAccess("137002", "", menu_tdp254972));

        Glide.with(this).load(2131624016).override(144, 144).into((ImageView) findViewById(2131296748));
        LinearLayout menu_tdp354973 = findViewById(2131297057);
        menu_tdp354973.setOnClickListener(view -> {
            openService137004(view);
        });
        menuItems.add(new MenuAccess("137004", "", menu_tdp354973));

        Glide.with(this).load(2131624017).override(144, 144).into((ImageView) findViewById(2131296747));
        LinearLayout menu_tdp454974 = findViewById(2131297056);
        menu_tdp454974.setOnClickListener(view -> {
            openService137003(view);
        });
        menuItems.add(new MenuAccess("137003", "", menu_tdp454974));

        Glide.with(this).load(2131624018).override(144, 144).into((ImageView) findViewById(2131296749));
        LinearLayout menu_tdp554975 = findViewById(2131297058);
        menu_tdp554975.setOnClickListener(view -> {
            openService137005(view);
        });
        menuItems.add(new MenuAccess("137005", "", menu_tdp554975));

        Glide.with(this).load(2131624019).override(144, 144).into((ImageView) findViewById(2131296750));
        LinearLayout menu_tdp645366 = findViewById(2131297059);
        menu_tdp645366.setOnClickListener(view -> {
            openService137006(view);
        });
        menuItems.add(new MenuAccess("137006", "", menu_tdp645366));

        Glide.with(this).load(2131624020).override(144, 144).into((ImageView) findViewById(2131296808));
        LinearLayout menu_br154991 = findViewById(2131297117);
        menu_br154991.setOnClickListener(view -> {
            openService52192(view);
        });
        menuItems.add(new MenuAccess("52192", "", menu_br154991));

        Glide.with(this).load(2131624047).override(144, 144).into((ImageView) findViewById(2131296765));
        LinearLayout menu_cu154980 = findViewById(2131297074);
        menu_cu154980.setOnClickListener(view -> {
            openService268712(view);
        });
        menuItems.add(new MenuAccess("268712", "", menu_cu154980));

        Glide.with(this).load(2131624021).override(144, 144).into((ImageView) findViewById(2131296764));
        LinearLayout menu_ca154978 = findViewById(2131297073);
        menu_ca154978.setOnClickListener(view -> {
            openService253441(view);
        });
        menuItems.add(new MenuAccess("253441", "", menu_ca154978));

        Glide.with(this).load(2131624022).override(144, 144).into((ImageView) findViewById(2131296792));
        LinearLayout menu_rp545366 = findViewById(2131297101);
        menu_rp545366.setOnClickListener(view -> {
            openService51139(view);
        });
        menuItems.add(new MenuAccess("51139", "", menu_rp545366));

        Glide.with(this).load(2131624023).override(144, 144).into((ImageView) findViewById(2131296793));
        LinearLayout menu_rp55367 = findViewById(2131297102);
        menu_rp55367.setOnClickListener(view -> {
            openService51140(view);
        });
        menuItems.add(new MenuAccess("51140", "", menu_rp55367));

        Glide.with(this).load(2131624024).override(144, 144).into((ImageView) findViewById(2131296804));
        LinearLayout menu_buyid154999 = findViewById(2131297113);
        menu_buyid154999.setOnClickListener(view -> {
            openService52182(view);
        });
        menuItems.add(new MenuAccess("52182", "", menu_buyid154999));

        Glide.with(this).load(2131624025).override(144, 144).into((ImageView) findViewById(2131296803));
        LinearLayout menu_buyid255002 = findViewById(2131297112);
        menu_buyid255002.setOnClickListener(view -> {
            openService52181(view);
        });
        menuItems.add(new MenuAccess("52181", "", menu_buyid255002));

        Glide.with(this).load(2131624049).override(144, 144).into((ImageView) findViewById(2131296767));
        LinearLayout menu_cur154981 = findViewById(2131297076);
        menu_cur154981.setOnClickListener(view -> {
            openService268714(view);
        });
        menuItems.add(new MenuAccess("268714", "", menu_cur154981));

        Glide.with(this).load(2131624050).override(144, 144).into((ImageView) findViewById(2131296768));
        LinearLayout menu_cur255013 = findViewById(2131297077);
        menu_cur255013.setOnClickListener(view -> {
            openService268715(view);
        });
        menuItems.add(new MenuAccess("268715", "", menu_cur255013));

        Glide.with(this).load(2131624026).override(144, 144).into((ImageView) findViewById(2131296805));
        LinearLayout menu_buyid355003 = findViewById(2131297114);
        menu_buyid355003.setOnClickListener(view -> {
            openService52183(view);
        });
        menuItems.add(new MenuAccess("52183", "", menu_buyid355003));

        Glide.with(this).load(2131624051).override(144, 144).into((ImageView) findViewById(2131296769));
        LinearLayout menu_refcur1 = findViewById(2131297078);
        menu_refcur1.setOnClickListener(view -> {
            openService268716(view);
        });
        menuItems.add(new MenuAccess("268716", "", menu_refcur1));

        Glide.with(this).load(2131624027).override(144, 144).into((ImageView) findViewById(2131296806));
        LinearLayout menu_buyid455004 = findViewById(2131297115);
        menu_buyid455004.setOnClickListener(view -> {
            openService52186(view);
        });
        menuItems.add(new MenuAccess("52186", "", menu_buyid455004));

        Glide.with(this).load(2131624052).override(144, 144).into((ImageView) findViewById(2131296770));
        LinearLayout menu_mgcur1 = findViewById(2131297079);
        menu_mgcur1.setOnClickListener(view -> {
            openService268717(view);
        });
        menuItems.add(new MenuAccess("268717", "", menu_mgcur1));

        Glide.with(this).load(2131624053).override(144, 144).into((ImageView) findViewById(2131296771));
        LinearLayout menu_mgcur255006 = findViewById(2131297080);
        menu_mgcur255006.setOnClickListener(view -> {
            openService268718(view);
        });
        menuItems.add(new MenuAccess("268718", "", menu_mgcur255006));

        Glide.with(this).load(2131624028).override(144, 144).into((ImageView) findViewById(2131296809));
        LinearLayout menu_buy355016 = findViewById(2131297118);
        menu_buy355016.setOnClickListener(view -> {
            openService54515(view);
        });
        menuItems.add(new MenuAccess("54515", "", menu_buy355016));

        Glide.with(this).load(2131624029).override(144, 144).into((ImageView) findViewById(2131296752));
        LinearLayout menu_rlpulsa154955 = findViewById(2131297061);
        menu_rlpulsa154955.setOnClickListener(view -> {
            openService149240(view);
        });
        menuItems.add(new MenuAccess("149240", "", menu_rlpulsa154955));

        Glide.with(this).load(2131624048).override(144, 144).into((ImageView) findViewById(2131296766));
        LinearLayout menu_mgcur355007 = findViewById(2131297075);
        menu_mgcur355007.setOnClickListener(view -> {
            openService268713(view);
        });
        menuItems.add(new MenuAccess("268713", "", menu_mgcur355007));

        Glide.with(this).load(2131623997).override(144, 144).into((ImageView) findViewById(2131296743));
        LinearLayout menu_jad2154899 = findViewById(2131297052);
        menu_jad2154899.setOnClickListener(view -> {
            openService105034(view);
        });
        menuItems.add(new MenuAccess("105034", "", menu_jad2154899));

        Glide.with(this).load(2131624066).override(144, 144).into((ImageView) findViewById(2131296784));
        LinearLayout menu_ltjbltsc155063 = findViewById(2131297093);
        menu_ltjbltsc155063.setOnClickListener(view -> {
            openService286404(view);
        });
        menuItems.add(new MenuAccess("286404", "", menu_ltjbltsc155063));

        // Hide the menu entries that the user's level is listed for
        for (int x = 0; x < menuItems.size(); x++) {
            MenuAccess menuItem = (MenuAccess) menuItems.get(x);
            boolean hidden = CommonFunctions.containsText(menuItem.getAccess(), "|" + userLevel + "|");
            View mView = menuItem.getView();
            if (hidden) {
                mView.setVisibility(View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        }

        // An empty list and adapter exist before the first reply, so the show-more and reset paths
        // always have a list to work with.
        scheduleList = new ArrayList();
        listAdapter = new JadwalAdapter(this, scheduleList);

        frequencyTitles.add(getApplicationContext().getString(2131755192));
        frequencyTitles.add(getApplicationContext().getString(2131755416));
        frequencyTitles.add(getApplicationContext().getString(2131755077));

        // Their order must match the spinner positions that onItemSelected turns into
        // dayOfWeekText through position + 1.
        List<String> days = new ArrayList<>();
        days.add(getApplicationContext().getString(2131755589));
        days.add(getApplicationContext().getString(2131755585));
        days.add(getApplicationContext().getString(2131755560));
        days.add(getApplicationContext().getString(2131755272));
        days.add(getApplicationContext().getString(2131755266));
        days.add(getApplicationContext().getString(2131755573));
        days.add(getApplicationContext().getString(2131755415));

        dayOfWeekAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, days);
        dayOfWeekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Only days 1 to 28 are offered. showScheduleDetail maps the 29th to the 31st to day 1
        // when it picks a default.
        String[] dom = {"   1 ", "   2 ", "   3 ", "   4 ", "   5 ", "   6 ", "   7 ", "   8 ", "   9 ", "  10  ", "  11  ", "  12  ", "  13  ", "  14  ", "  15  ", "  16  ", "  17  ", "  18  ", "  19  ", "  20  ", "  21  ", "  22  ", "  23  ", "  24  ", "  25  ", "  26  ", "  27  ", "  28  "};
        dayOfMonthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, dom);
        dayOfMonthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Locale.US keeps month names and digits in one fixed form whatever the device locale is,
        // so the text sent to the server has the same format on every device.
        displayDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        parseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Resetting loadedPage lets the first show-more tap remove its marker row.
        loadedPage = 0;

        Intent intent = getIntent();

        if (intent.getStringExtra("back") != null && intent.getStringExtra("back").equals("main")) {
            sourceScreen = "main";
        }

        // A normal launch asks for page "0" with no filters. A search intent instead filters by
        // the submitted query through searchDestination.
        if (!Intent.ACTION_SEARCH.equals(intent.getAction())) {
            loadSchedules("0", "", "", "");
        } else {
            String searchKey = intent.getStringExtra(SearchManager.QUERY);
            searchDestination(searchKey);
        }

        // callback is needed once the first list reply reaches dismissAndCallback.
        callback = JadwalTrxActivity.this;

        // Each extra is copied when present and set to "" otherwise, so later checks can compare
        // with "" without null tests.
        if (intent.hasExtra("id")) {
            intentId = intent.getStringExtra("id");
        } else {
            intentId = "";
        }

        if (intent.hasExtra("namaproduk")) {
            intentProductName = intent.getStringExtra("namaproduk");
        } else {
            intentProductName = "";
        }

        if (intent.hasExtra("namaprovider")) {
            intentProvider = intent.getStringExtra("namaprovider");
        } else {
            intentProvider = "";
        }

        if (intent.hasExtra("tujuan")) {
            intentDestination = intent.getStringExtra("tujuan");
        } else {
            intentDestination = "";
        }

        if (intent.hasExtra("qty")) {
            intentQty = intent.getStringExtra("qty");
        } else {
            intentQty = "";
        }

        if (intent.hasExtra("enduser")) {

            intentEndUser = intent.getStringExtra("enduser");
        } else {
            intentEndUser = "";
        }

        if (intent.hasExtra("descnotujuan")) {
            intentDesc = intent.getStringExtra("descnotujuan");
        } else {
            intentDesc = "";
        }

        if (intent.hasExtra("titleqty")) {
            intentQtyTitle = intent.getStringExtra("titleqty");
        } else {
            intentQtyTitle = "";
        }

        if (intent.hasExtra("titlenoenduser")) {
            intentNoTitle = intent.getStringExtra("titlenoenduser");
        } else {
            intentNoTitle = "";
        }

        // A non-empty "output" extra is parsed as JSON. Each item in its "0101" array whose "kode"
        // equals intentId opens a new-schedule dialog with that item's "bnama" and "nama". Two
        // matches open two dialogs, and the field keeps the last one.
        if (intent.hasExtra("output") && !intent.getStringExtra("output").equals("")) {
            try {
                outputJson = new JSONObject(intent.getStringExtra("output"));
                outputArray = outputJson.getJSONArray("0101");
                if (outputArray.length() > 0) {
                    for (int x = 0; x < outputArray.length(); x++) {
                        JSONObject item = outputArray.getJSONObject(x);
                        if (intentId.equals(item.getString("kode"))) {
                            showScheduleDetail("", item.getString("kode"), item.getString("bnama"), item.getString("nama"), intentDestination, intentQty, intentEndUser, intentDesc, intentQtyTitle, intentNoTitle, "","","","","");
                        }
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (intent.hasExtra("id") && intent.hasExtra("tujuan") && !intent.getStringExtra("id").equals("") && !intent.getStringExtra("tujuan").equals("")) {
            showScheduleDetail("", intentId, intentProvider, intentProductName, intentDestination, intentQty, intentEndUser, intentDesc, intentQtyTitle, intentNoTitle, "","","","","");
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The two spinners are told apart by view id. The shown text is recoloured and the
        // position is stored one-based, so position 2 becomes "3" in dayOfWeekText or
        // dayOfMonthText.
        if (parent.getId() == 2131297386) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(2131100324));
            dayOfWeekText = String.valueOf(pos+1);
        }else if (parent.getId() == 2131297387) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(2131100324));
            dayOfMonthText = String.valueOf(pos+1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both listener methods return false, so SearchView keeps its default handling. Submitting
        // a query starts the search intent from the searchable info, and onCreate handles it as
        // ACTION_SEARCH.
        getMenuInflater().inflate(2131558431, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(2131297318).getActionView();
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        EditText searchPlate = searchView.findViewById(2131297328);
        searchPlate.setHintTextColor(ContextCompat.getColor(this, 2131100318));
        searchPlate.setTextColor(ContextCompat.getColor(this, 2131100318));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(2131755581));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        return true;
    }

    /**
     * An empty key sends no request. Otherwise filter1 becomes "tujuan=" plus the key, for example
     * "tujuan=0812".
     */
    private void searchDestination(String key) {
        if (!key.equals("")) {
            loadSchedules("0", "tujuan="+key, "", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // One menu item reloads page "0" with every filter cleared, and the other expands the
        // bottom sheet.
        if (id == 2131297286) {
            loadSchedules("0","","","");
            return true;
        }
        if (id == 2131297440) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the prompt and starts MainActivity with "logout" set to true, the same action as the
     * other logout prompts.
     */
    private void goToMainScreen(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("logout", true);
        startActivity(i);
    }

    /**
     * Logout prompt for action replies coded "04". The button goes through goToMainScreen.
     */
    private void showLoginChoice(AlertDialog dialog, String title, String text) {
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(2131755484, (dialogInterface, which) -> {
            goToMainScreen(dialogInterface, which);
        });
        alertDialog.show();
    }

    /**
     * Shows the action request's loading dialog, which handleActionResponse later dismisses.
     */
    private static void showActionLoadingDialog(final AlertDialog dialog){
        dialog.show();
    }

    private static void cancelNotice(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Fallback message for action replies. OK only cancels it, and neither the list nor the edit
     * dialog changes.
     */
    private void showNoticeDialogB(final AlertDialog dialog, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(2131755172);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            cancelNotice(dialogInterface, which);
        });
        alertDialog.show();
    }

    /**
     * Same store-link prompt as showRedirectDialog, reached from action replies.
     */
    private void showRedirectChoice(final AlertDialog dialog, String title, String text, String buttonText){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(buttonText, (dialogInterface, which) -> {
            dialogInterface.cancel();
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        alertDialog.show();
    }

    /**
     * Shown for an action reply coded "01". OK only closes it, and the list is not reloaded.
     */
    private void showInfoDialog(final AlertDialog dialog, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(2131755172);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            cancelInfo(dialogInterface, which);
        });
        alertDialog.show();
    }
    private static void cancelInfo(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Shown when an action succeeds, with the decrypted "1001" as the title and "0101" as the
     * text. OK runs onDismissRefresh with the action code.
     */
    private void showPromptThenRefresh(final AlertDialog dialog, String title, String text, String action){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            onDismissRefresh(action, dialogInterface, which);
        });
        alertDialog.show();
    }

    /**
     * The test groups as (typeCode "1" with date and time) or (typeCode "2" with repeatCode and
     * time), and it also needs a non-empty id or intentId. For example, "2" with repeatCode "3"
     * and time "9:5" saves, "1" with an empty dateText shows the toast, and any other typeCode
     * never saves.
     */
    private void saveIfComplete(String id, DialogInterface dialogInterface, int which){
        if (!typeCode.equals("") && ( !id.equals("") || !intentId.equals("") ) && (typeCode.equals("1") && !dateText.equals("") && !timeText.equals("") || typeCode.equals("2") && !repeatCode.equals("") && !timeText.equals("") ) ) {
            saveSchedule();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(2131755588), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a successful "D" also closes the edit dialog. Every case then reloads page "0" with
     * empty filters, which drops any search filter in use.
     */
    private void onDismissRefresh(String action, DialogInterface dialog, int id) {
        dialog.cancel();
        if(action.equals("D") && this.dialog!=null)this.dialog.dismiss();
        loadSchedules("0", "", "", "");
    }


    /**
     * Maps the chosen position to repeatCode and shows the matching time layout. Position 2
     * returns right after showing the monthly layout. Positions 0 and 1 reach the final line,
     * which hides the monthly layout, and any other position changes only the adapter selection.
     */
    private void switchRepeatTab(LinearLayout tampilharian, LinearLayout tampilmingguan, LinearLayout tampilbulanan, int pos, String data, View view) {
        frequencyAdapter.setSelected(pos);
        frequencyAdapter.notifyDataSetChanged();
        if (pos == 0) {
            // Daily
            repeatCode = "1";
            tampilharian.setVisibility(View.VISIBLE);
            tampilmingguan.setVisibility(View.GONE);
        } else if (pos == 1) {
            // Weekly
            repeatCode = "2";
            tampilharian.setVisibility(View.GONE);
            tampilmingguan.setVisibility(View.VISIBLE);
        } else {
            if (pos == 2) {
                // Monthly
                repeatCode = "3";
                tampilharian.setVisibility(View.GONE);
                tampilmingguan.setVisibility(View.GONE);
                tampilbulanan.setVisibility(View.VISIBLE);
            }
            return;
        }
        tampilbulanan.setVisibility(View.GONE);
    }

    /**
     * Shows the dialog for adding a new schedule or editing an existing one.
     */
    private void showScheduleDetail(String newId, String trxId, String providerName, String productName, String destinationNo, String qty, String endUser, String infoNote, String qtyTitle, String noTitle, String type, String frequency, String scheduleDate, String monthDay, String weekDay) {

        // The shown values are copied into the shared fields because TransactionRequestTask reads
        // them from there when saving.
        intentId = trxId;
        intentDestination = destinationNo;

        intentQty = qty;
        intentEndUser = endUser;
        intentDesc = infoNote;
        intentQtyTitle = qtyTitle;
        intentNoTitle = noTitle;

        // An empty type means a new schedule: scheduleType "B", typeCode "1" and no scheduleId.
        // Otherwise it is an edit: scheduleType "E", typeCode equal to the row's "jenis", and
        // scheduleId equal to newId. Callers in onCreate pass "" for every schedule value, so they
        // always open a new one.
        if(type.equals("")) {
            scheduleType = "B";
            typeCode = "1";
            scheduleId = "";
        }else{
            scheduleType = "E";
            typeCode = type;
            scheduleId = newId;
        }

        // Each call replaces the field, so the close, delete and reload paths act on the latest
        // dialog.
        dialog = new AlertDialog.Builder(JadwalTrxActivity.this).create();
        View dialogView = getLayoutInflater().inflate(2131493047, null);

        TextView providerText = dialogView.findViewById(2131297210);
        TextView productCodeText = dialogView.findViewById(2131296935);
        TextView productNameText = dialogView.findViewById(2131296925);
        TextView titleText = dialogView.findViewById(2131296261);
        TextView destinationLabel = dialogView.findViewById(2131297489);
        TextView destinationText = dialogView.findViewById(2131297178);
        TextView qtyLabel = dialogView.findViewById(2131297495);
        TextView qtyText = dialogView.findViewById(2131296903);
        TextView endUserLabel = dialogView.findViewById(2131297473);
        TextView endUserText = dialogView.findViewById(2131297179);

        LinearLayout qtylay = dialogView.findViewById(2131297449);
        LinearLayout enduserlay = dialogView.findViewById(2131297445);

        destinationLabel.setText(intentDesc);
        destinationText.setText(intentDestination);

        // The quantity row is hidden when qty is "" or "0"; the end-user row is hidden when it is
        // "".
        if (!intentQty.equals("")&&!intentQty.equals("0")) {
            qtylay.setVisibility(View.VISIBLE);
            qtyLabel.setText(intentQtyTitle);
            qtyText.setText(intentQty);
        }else{
            qtylay.setVisibility(View.GONE);
        }

        if (!intentEndUser.equals("")) {
            enduserlay.setVisibility(View.VISIBLE);
            endUserLabel.setText(intentNoTitle);
            endUserText.setText(intentEndUser);
        }else{
            enduserlay.setVisibility(View.GONE);
        }

        providerText.setText(providerName);
        productCodeText.setText(intentId);
        productNameText.setText(productName);

        LinearLayout onceLayout = dialogView.findViewById(2131297343);
        LinearLayout repeatLayout = dialogView.findViewById(2131297335);
        LinearLayout tampilharian = dialogView.findViewById(2131296676);
        LinearLayout tampilmingguan = dialogView.findViewById(2131296677);
        LinearLayout tampilbulanan = dialogView.findViewById(2131296675);

        // Schedule repeat frequencies
        RecyclerView rvOpsi = dialogView.findViewById(2131297284);
        // The adapter's callback holds this dialog's three layouts, so selection changes only
        // affect the dialog being built.
        frequencyAdapter = new FrequencyAdapter(frequencyTitles, (pos, data, view) -> {
            switchRepeatTab(tampilharian, tampilmingguan, tampilbulanan, pos, data, view);
        });

        if(weekDay.equals("")) {
            // Calendar counts from Sunday, the spinner starts on Monday
            int dayN = calendar.get(Calendar.DAY_OF_WEEK);
            // calendar holds the creation time or the last picked date, not the current moment.
            // Sunday (1) becomes -1 and then 6, giving "7"; Monday (2) becomes 0, giving "1".
            dayN = dayN - 2;
            if (dayN == -1) {
                dayN = 6;
            }
            dayOfWeekText = String.valueOf(dayN + 1);
        }else {
            dayOfWeekText = weekDay;
        }

        Spinner spinnerHari = dialogView.findViewById(2131297386);
        Spinner spinnerTanggalBulanan = dialogView.findViewById(2131297387);
        spinnerHari.setAdapter(dayOfWeekAdapter);
        // dayOfWeekText must be "1" to "7" to fit the seven-item adapter, whether it was computed
        // or came from the row's "hari".
        spinnerHari.setSelection(Integer.parseInt(dayOfWeekText)-1);
        spinnerHari.setOnItemSelectedListener(this);

        if(monthDay.equals("")) {
            // For example, the 15th gives 14 and then "15", while the 30th gives 29, which wraps
            // to 0 and gives "1", since the adapter stops at 28.
            int dayN2 = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            if (dayN2 > 27) {
                dayN2 = 0;
            }
            dayOfMonthText = String.valueOf(dayN2 + 1);
        }else {
            dayOfMonthText = monthDay;
        }

        spinnerTanggalBulanan.setAdapter(dayOfMonthAdapter);
        // A "tgl" value from the row must lie between "1" and "28" to match an adapter position.
        spinnerTanggalBulanan.setSelection(Integer.parseInt(dayOfMonthText)-1);
        spinnerTanggalBulanan.setOnItemSelectedListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOpsi.setLayoutManager(llm);
        rvOpsi.setItemAnimator(new DefaultItemAnimator());
        rvOpsi.setAdapter(frequencyAdapter);

        RadioGroup radioGroup = dialogView.findViewById(2131297271);
        RadioButton onceButton = dialogView.findViewById(2131297272);
        RadioButton repeatButton = dialogView.findViewById(2131297270);
        // typeCode "1" shows only the one-date layout. The frequency adapter gets 100, which is
        // outside its three positions, and all repeat layouts are hidden.
        if(typeCode.equals("1")) {
            onceButton.setChecked(true);
            repeatButton.setChecked(false);
            onceLayout.setVisibility(View.VISIBLE);
            repeatLayout.setVisibility(View.GONE);

            frequencyAdapter.setSelected(100);
            frequencyAdapter.notifyDataSetChanged();

            tampilharian.setVisibility(View.GONE);
            tampilmingguan.setVisibility(View.GONE);
            tampilbulanan.setVisibility(View.GONE);
        }else{
            repeatButton.setChecked(true);
            onceButton.setChecked(false);
            onceLayout.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.VISIBLE);
            // An empty frequency defaults to repeatCode "2" at position 1. Otherwise the position
            // is frequency minus one, so "3" selects position 2 and shows the monthly layout.
            if(frequency.equals("")) {
                repeatCode = "2";
                frequencyAdapter.setSelected(1);
                tampilharian.setVisibility(View.GONE);
                tampilmingguan.setVisibility(View.VISIBLE);
                tampilbulanan.setVisibility(View.GONE);
            }else{
                repeatCode = frequency;
                frequencyAdapter.setSelected(Integer.parseInt(frequency)-1);
                if(frequency.equals("1")){
                    tampilharian.setVisibility(View.VISIBLE);
                    tampilmingguan.setVisibility(View.GONE);
                    tampilbulanan.setVisibility(View.GONE);
                }
                if(frequency.equals("2")){
                    tampilharian.setVisibility(View.GONE);
                    tampilmingguan.setVisibility(View.VISIBLE);
                    tampilbulanan.setVisibility(View.GONE);
                }
                if(frequency.equals("3")){
                    tampilharian.setVisibility(View.GONE);
                    tampilmingguan.setVisibility(View.GONE);
                    tampilbulanan.setVisibility(View.VISIBLE);
                }
            }
            frequencyAdapter.notifyDataSetChanged();
        }
        // Choosing the second button always resets repeatCode to "2" and selects position 1.
        // Toggling the buttons therefore replaces the frequency loaded for an edit.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == 2131297272) {
                    typeCode = "1";
                    onceLayout.setVisibility(View.VISIBLE);
                    repeatLayout.setVisibility(View.GONE);
                    frequencyAdapter.setSelected(100);
                    frequencyAdapter.notifyDataSetChanged();
                    tampilharian.setVisibility(View.GONE);
                    tampilmingguan.setVisibility(View.GONE);
                }else{
                    typeCode = "2";
                    repeatCode = "2";
                    onceLayout.setVisibility(View.GONE);
                    repeatLayout.setVisibility(View.VISIBLE);
                    frequencyAdapter.setSelected(1);
                    frequencyAdapter.notifyDataSetChanged();
                    tampilharian.setVisibility(View.GONE);
                    tampilmingguan.setVisibility(View.VISIBLE);
                }
                tampilbulanan.setVisibility(View.GONE);
            }
        });

        // The four time fields all show and write the one shared timeText, so the last time picked
        // in any of them is the one that is sent.
        final EditText dateEt = dialogView.findViewById(2131297451);
        final EditText onceTimeEt = dialogView.findViewById(2131296890);
        final EditText dailyTimeEt = dialogView.findViewById(2131296892);
        final EditText weeklyTimeEt = dialogView.findViewById(2131296893);
        final EditText monthlyTimeEt = dialogView.findViewById(2131296891);

        // With no stored date, the default is five minutes after calendar's time, so the date can
        // move to the next day; for example, a base of 23:57 gives 00:02 of the following day.
        if(scheduleDate.equals("")) {
            dateText = displayDateFormat.format(calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
            timeText = timeFormat.format(calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(5));
        }else {
            Date dateValue = null;
            try {
                dateValue = parseDateFormat.parse(scheduleDate);
            } catch (ParseException e) {
                // A stored "tanggal" that does not match "yyyy-MM-dd HH:mm:ss" is rethrown as a
                // RuntimeException.
                throw new RuntimeException(e);
            }
            dateText = displayDateFormat.format(dateValue);
            timeText = timeFormat.format(dateValue);
        }

        dateEt.setText(dateText);
        onceTimeEt.setText(timeText);
        dailyTimeEt.setText(timeText);
        weeklyTimeEt.setText(timeText);
        monthlyTimeEt.setText(timeText);

        // The listener writes the picked date into calendar and dateText through setDateText.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                setDateText(dateEt, view, year, monthOfYear, dayOfMonth);
            }

        };

        dateEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }

        });

        onceTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnceTimePicker(onceTimeEt, v);
            }
        });

        dailyTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailyTimePicker(dailyTimeEt, v);
            }
        });

        weeklyTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeeklyTimePicker(weeklyTimeEt, v);
            }
        });

        monthlyTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthlyTimePicker(monthlyTimeEt, v);
            }
        });

        Button closeButton = dialogView.findViewById(2131296410);
        Button saveButton = dialogView.findViewById(2131296440);

        // The title resource depends only on whether newId is empty, which also decides between
        // new and edit mode above.
        titleText.setText(newId.equals("") ? 2131755628 : 2131755158);
        closeButton.setOnClickListener(view -> {
            closeEditDialog(view);
        });

        // Save first asks for confirmation. saveIfComplete then checks the fields before any
        // request is sent.
        saveButton.setOnClickListener( view -> {
            confirmSaveSchedule(newId,view);
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * The picker opens at calendar's date. Its minimum is now minus one second, so today stays
     * selectable and past days cannot be picked.
     */
    private void showDatePicker(View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Only year, month and day of calendar change and its time of day is kept, so later default
     * dates and weekdays follow the picked day.
     */
    private void setDateText(EditText dateEt,DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The text matches displayDateFormat: the day without a leading zero, a short month name
        // and a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.US);

        dateText = dateFormat.format(calendar.getTimeInMillis());

        dateEt.setText(dateText);
    }

    /**
     * Parses the field as hour:minute, which accepts both "09:05" from timeFormat and "9:5" from
     * the four time setters. The false argument asks for a 12-hour clock, while the listener
     * still receives hours from 0 to 23.
     */
    private void showMonthlyTimePicker(EditText monthlyTimeEt, View v) {

        String timeStr = monthlyTimeEt.getText().toString();
        String[] splittedTime = timeStr.split(":");
        int hour = Integer.parseInt(splittedTime[0]);
        int minute = Integer.parseInt(splittedTime[1]);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setMonthlyTime(monthlyTimeEt, view, hourOfDay, minute);
            }

        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, hour, minute, false);

        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Same parsing and picker setup as showMonthlyTimePicker, for the one-time field.
     */
    private void showOnceTimePicker(EditText onceTimeEt, View v) {

        String timeStr = onceTimeEt.getText().toString();
        String[] splittedTime = timeStr.split(":");
        int hour = Integer.parseInt(splittedTime[0]);
        int minute = Integer.parseInt(splittedTime[1]);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setOnceTime(onceTimeEt, view, hourOfDay, minute);
            }

        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, hour, minute, false);

        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Same parsing and picker setup as showMonthlyTimePicker, for the weekly field.
     */
    private void showWeeklyTimePicker(EditText weeklyTimeEt, View v) {

        String timeStr = weeklyTimeEt.getText().toString();
        String[] splittedTime = timeStr.split(":");
        int hour = Integer.parseInt(splittedTime[0]);
        int minute = Integer.parseInt(splittedTime[1]);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setWeeklyTime(weeklyTimeEt, view, hourOfDay, minute);
            }

        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, hour, minute, false);

        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * Same parsing and picker setup as showMonthlyTimePicker, for the daily field.
     */
    private void showDailyTimePicker(EditText dailyTimeEt, View v) {

        String timeStr = dailyTimeEt.getText().toString();
        String[] splittedTime = timeStr.split(":");
        int hour = Integer.parseInt(splittedTime[0]);
        int minute = Integer.parseInt(splittedTime[1]);

        TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setDailyTime(dailyTimeEt, view, hourOfDay, minute);
            }

        };

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, myTimeListener, hour, minute, false);

        timePickerDialog.show();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    /**
     * No zero padding is added, so 9 and 5 become "9:5". That form is sent after a pick, while the
     * dialog's default gives "09:05".
     */
    private void setOnceTime(EditText onceTimeEt, TimePicker view, int hourOfDay, int minute) {

        timeText = hourOfDay + ":" + minute;

        onceTimeEt.setText(timeText);
    }

    /**
     * Writes timeText without padding, like setOnceTime, so the daily, weekly and monthly fields
     * all feed the same value.
     */
    private void setDailyTime(EditText dailyTimeEt, TimePicker view, int hourOfDay, int minute) {

        timeText = hourOfDay + ":" + minute;

        dailyTimeEt.setText(timeText);
    }

    /**
     * Same as setOnceTime, for the weekly field.
     */
    private void setWeeklyTime(EditText weeklyTimeEt, TimePicker view, int hourOfDay, int minute) {

        timeText = hourOfDay + ":" + minute;

        weeklyTimeEt.setText(timeText);
    }

    /**
     * Same as setOnceTime, for the monthly field.
     */
    private void setMonthlyTime(EditText monthlyTimeEt, TimePicker view, int hourOfDay, int minute) {
        timeText = hourOfDay + ":" + minute;

        monthlyTimeEt.setText(timeText);
    }

    /**
     * The positive button runs saveIfComplete with the given id; the negative button only closes
     * the prompt.
     */
    private void confirmSaveSchedule(String id, View v) {
        // The positive button's saveIfComplete can still refuse with a toast, and then the edit
        // dialog stays open.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(2131755303);
        alertDialogBuilder.setMessage(2131755043);
        alertDialogBuilder.setPositiveButton(2131755708, (dialogInterface, which) -> {
            saveIfComplete(id, dialogInterface, which);
        });
        alertDialogBuilder.setNegativeButton(2131755648, (dialogInterface, which) -> {
            cancelPrompt(dialogInterface, which);
        });
        alertDialogBuilder.show();
    }

    /**
     * Closes only the confirmation prompt and leaves the edit dialog as it is.
     */
    private static void cancelPrompt(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Dismissing keeps the shared dialog fields. The next showScheduleDetail call overwrites them.
     */
    private void closeEditDialog(View v){
        dialog.dismiss();
    }

    /**
     * Shown for a save reply coded "00". OK runs reloadSchedules, which also closes the edit
     * dialog.
     */
    private void showSuccessDialog(final AlertDialog dialog, String title, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            reloadSchedules(dialogInterface, which);
        });
        alertDialog.show();
    }

    /**
     * this.dialog is set here because saving starts from the edit dialog's save button. The list
     * reloads from page "0" with no filters.
     */
    private void reloadSchedules(DialogInterface dialog, int id) {
        dialog.cancel();
        this.dialog.dismiss();
        loadSchedules("0","","","");
    }

    /**
     * Fallback and failure message for save replies. OK only closes it and leaves the edit dialog
     * open.
     */
    private void showMessageDialogB(final AlertDialog dialog, String text){
        dialog.dismiss();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(JadwalTrxActivity.this);
        alertDialog.setTitle(2131755172);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            cancelMessage(dialogInterface, which);
        });
        alertDialog.show();
    }

    private static void cancelMessage(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * A new receiver is created and registered on every resume. onPause unregisters it and sets
     * the field to null, so at most one is registered at a time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        globals.setCurrentActivity(JadwalTrxActivity.this);

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "alert" act with both "judul" and "pesan" present is handled. An intent
                // without "act" makes the equals call fail.
                if (intent.getAction().equals(getPackageName() + ".updsts")) {
                    String act = intent.getStringExtra("act");
                    if (act.equals("alert") && intent.getStringExtra("judul") != null && intent.getStringExtra("pesan") != null) {
                        // With alerts turned off the broadcast is dropped before notification 0 is
                        // cancelled.
                        if(!alertEnabled)return;
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(0);
                        String txtext = intent.getStringExtra("pesan");
                        AlertDialog.Builder alertDialogBuilder;

                        // The receipt choice appears only when "idtrx" is numeric, not "0", and
                        // the lower-cased message contains one of the three words; for example
                        // "1234" with a message containing "berhasil". The extra button opens
                        // StrukTransaksi with "kodedata".
                        if(intent.getStringExtra("idtrx") != null && StringUtils.isNumeric(intent.getStringExtra("idtrx")) && !intent.getStringExtra("idtrx").equals("0") && (txtext.toLowerCase().contains("sukses") || txtext.toLowerCase().contains("berhasil") || txtext.toLowerCase().contains("success"))) {
                            alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this).setTitle(intent.getStringExtra("judul")).setMessage(txtext).setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            }).setNegativeButton(getApplicationContext().getString(2131755089), (dialogInterface, which) -> {
                                Intent i = new Intent(getApplicationContext(), StrukTransaksi.class);
                                i.putExtra("kodedata", intent.getStringExtra("idtrx"));
                                startActivity(i);
                                dialogInterface.cancel();
                            });
                        }else if(intent.getStringExtra("gbc") != null && !intent.getStringExtra("gbc").equals("")){

                            String gbc = "";
                            if(intent.getStringExtra("gbc") != null){
                                gbc = intent.getStringExtra("gbc");
                            }

                            String lbc = "";
                            if(intent.getStringExtra("lbc") != null){
                                lbc = intent.getStringExtra("lbc");
                            }

                            String tb1 = "";
                            if(intent.getStringExtra("tb1") != null){
                                tb1 = intent.getStringExtra("tb1");
                            }

                            String tb2 = "";
                            if(intent.getStringExtra("tb2") != null){
                                tb2 = intent.getStringExtra("tb2");
                            }

                            String trgbc = "2";
                            if(intent.getStringExtra("trgbc") != null){
                                trgbc = intent.getStringExtra("trgbc");
                            }

                            final Dialog dialog = new Dialog(JadwalTrxActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(2131493045);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(false);

                            Button oke = dialog.findViewById(2131296453);
                            Button batal = dialog.findViewById(2131296454);
                            ImageView alertImage = dialog.findViewById(2131296833);

                            TextView judul = dialog.findViewById(2131297512);
                            TextView pesan = dialog.findViewById(2131296911);

                            judul.setText(intent.getStringExtra("judul"));
                            pesan.setText(txtext);

                            alertImage.setScaleType(ImageView.ScaleType.FIT_XY);

                            Glide.with(JadwalTrxActivity.this).load(gbc).into(alertImage);

                            if(!lbc.equals("")) {
                                String finalTrgbc = trgbc;
                                String finalLbc = lbc;
                                alertImage.setOnClickListener(view -> {
                                    Intent lIntent;
                                    // "trgbc" equal to "1" opens the link in WebViewActivity
                                    // through its "target" extra; any other value sends an
                                    // ACTION_VIEW intent for the link.
                                    if (finalTrgbc.equals("1")) {
                                        lIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                                        lIntent.putExtra("target", finalLbc);
                                    }else{
                                        lIntent = new Intent(Intent.ACTION_VIEW);
                                        lIntent.setData(Uri.parse(finalLbc));
                                    }
                                    startActivity(lIntent);
                                });
                            }

                            // The first button is shown only when both "tb1" and "lbc" are
                            // non-empty, and it opens the same target as the image.
                            if(!tb1.equals("")&& !lbc.equals("")) {
                                oke.setText(tb1);
                                oke.setVisibility(View.VISIBLE);
                                String finalTrgbc1 = trgbc;
                                String finalLbc1 = lbc;
                                oke.setOnClickListener(view -> {
                                    Intent mIntent;
                                    if (finalTrgbc1.equals("1")) {
                                        mIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                                        mIntent.putExtra("target", finalLbc1);
                                    }else{
                                        mIntent = new Intent(Intent.ACTION_VIEW);
                                        mIntent.setData(Uri.parse(finalLbc1));
                                    }
                                    startActivity(mIntent);
                                });
                            }else{
                                oke.setVisibility(View.GONE);
                            }

                            if(!tb2.equals("")) {
                                batal.setText(tb2);
                            }

                            batal.setOnClickListener(view -> {
                                dialog.cancel();
                            });

                            dialog.show();
                            // Returns early because this dialog is already shown; the shared show
                            // call below is for the two plain dialogs.
                            return;
                        }else {
                            alertDialogBuilder = new AlertDialog.Builder(JadwalTrxActivity.this).setTitle(intent.getStringExtra("judul")).setMessage(txtext).setPositiveButton("OK", (dialogInterface, which) -> {
                                dialogInterface.cancel();
                            });
                        }
                        alertDialogBuilder.show();
                    }
                }
            }
        };
        try {
            // From API 26 the receiver is registered with the not-exported flag, and older
            // versions use the two-argument call. A registration error is only logged, and the
            // screen then gets no alerts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(updateReceiver, new IntentFilter(getPackageName() + ".updsts"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(updateReceiver, new IntentFilter(getPackageName()+".updsts"));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters and clears the field, so the same check in onStop finds null and skips a
        // second unregister.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reached with a non-null receiver only if onPause did not clear it. Clearing the field
        // keeps a later call from unregistering twice.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    /**
     * Each of these menu handlers passes its own code to requestHelper.open. The code is the same
     * one stored in the MenuAccess entry for that view in onCreate.
     */
    private void openService249700(View parentview) {
        requestHelper.open("249700");
    }

    private void openService250364(View parentview) {
        requestHelper.open("250364");
    }

    private void openService51132(View parentview) {
        requestHelper.open("51132");
    }

    private void openService51134(View parentview) {
        requestHelper.open("51134");
    }

    private void openService51135(View parentview) {
        requestHelper.open("51135");
    }

    /**
     * The "137" codes belong to the six menu entries added one after another in onCreate.
     */
    private void openService137001(View parentview) {
        requestHelper.open("137001");
    }

    private void openService51136(View parentview) {
        requestHelper.open("51136");
    }

    private void openService137002(View parentview) {
        requestHelper.open("137002");
    }

    private void openService137004(View parentview) {
        requestHelper.open("137004");
    }

    private void openService137003(View parentview) {
        requestHelper.open("137003");
    }

    private void openService137005(View parentview) {
        requestHelper.open("137005");
    }

    private void openService137006(View parentview) {
        requestHelper.open("137006");
    }

    private void openService52192(View parentview) {
        requestHelper.open("52192");
    }

    /**
     * The "268" codes belong to the menu entries whose icons use the later resource numbers in
     * onCreate.
     */
    private void openService268712(View parentview) {
        requestHelper.open("268712");
    }

    private void openService253441(View parentview) {
        requestHelper.open("253441");
    }

    private void openService51139(View parentview) {
        requestHelper.open("51139");
    }

    private void openService51140(View parentview) {
        requestHelper.open("51140");
    }

    private void openService52182(View parentview) {
        requestHelper.open("52182");
    }

    private void openService51129(View parentview) {
        requestHelper.open("51129");
    }

    private void openService52181(View parentview) {
        requestHelper.open("52181");
    }

    private void openService268714(View parentview) {
        requestHelper.open("268714");
    }

    private void openService268715(View parentview) {
        requestHelper.open("268715");
    }

    private void openService52183(View parentview) {
        requestHelper.open("52183");
    }

    private void openService268716(View parentview) {
        requestHelper.open("268716");
    }

    private void openService52186(View parentview) {
        requestHelper.open("52186");
    }

    private void openService268717(View parentview) {
        requestHelper.open("268717");
    }

    private void openService268718(View parentview) {
        requestHelper.open("268718");
    }

    private void openService54515(View parentview) {
        requestHelper.open("54515");
    }

    private void openService149240(View parentview) {
        requestHelper.open("149240");
    }

    private void openService51130(View parentview) {
        requestHelper.open("51130");
    }

    private void openService268713(View parentview) {
        requestHelper.open("268713");
    }

    private void openService105034(View parentview) {
        requestHelper.open("105034");
    }

    /**
     * 286404 is the code of the last MenuAccess entry added in onCreate.
     */
    private void openService286404(View parentview) {
        requestHelper.open("286404");
    }

    /**
     * 52190 is the third entry added in onCreate.
     */
    private void openService52190(View parentview) {
        requestHelper.open("52190");
    }

    private void openService51133(View parentview) {
        requestHelper.open("51133");
    }

    private void openService249684(View parentview) {
        requestHelper.open("249684");
    }

    private void openService249696(View parentview) {
        requestHelper.open("249696");
    }

    private void openService249697(View parentview) {
        requestHelper.open("249697");
    }

    private void openService249698(View parentview) {
        requestHelper.open("249698");
    }

    private void openService249699(View parentview) {
        requestHelper.open("249699");
    }

}
