/*
 * Fetches a service's product list in the background with TaskRunner and handles the reply on the
 * main thread. A missing reply or an empty "0101" array ends in an information dialog; otherwise a
 * single-choice dialog lists each product as "bnama - nama" beside a phone-number field, and OK
 * passes the chosen product code, the number and the whole reply to JadwalTrxActivity.
 */
package com.quasarix.otoreport.shared;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.JadwalTrxActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.library.CommonFunctions;
import com.quasarix.otoreport.library.TaskRunner;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens a service from a shortcut: asks the server for its products, lets the member pick one
 * and give a destination number, and starts the schedule screen's new-schedule dialog with them.
 */
public class ServiceLauncher {
    private final Activity activity;
    private final HashMap session;
    /**
     * Sent as the first filter of the "menu" request.
     */
    private final String mode;

    public ServiceLauncher(Activity activity, HashMap session, String mode) {
        this.activity = activity;
        this.session = session;
        this.mode = mode;
    }

    public void open(String serviceId) {
        String memid = (String) session.get("idmem");
        // The registration id stored under "regID", or null when none was stored.
        String regId = PreferenceManager.getDefaultSharedPreferences(activity).getString("regID", null);
        new TaskRunner().executeAsync(() -> new CommonFunctions().fetchData(memid, regId, "menu", serviceId, mode, "", "", "", "", "", ""),
                result -> showProducts((JSONObject) result));
    }

    private void showProducts(JSONObject reply) {
        JSONArray products = reply == null ? null : reply.optJSONArray("0101");
        if (products == null || products.length() == 0) {
            new AlertDialog.Builder(activity).setTitle(R.string.informasi)
                    .setMessage(reply == null ? R.string.gagal_koneksi : R.string.produk_kosong)
                    .setPositiveButton("OK", null).show();
            return;
        }
        String[] names = new String[products.length()];
        for (int i = 0; i < names.length; i++) {
            JSONObject product = products.optJSONObject(i);
            names[i] = product.optString("bnama") + " - " + product.optString("nama");
        }
        // A one-element array lets the click lambda change the choice; 0 matches the item checked
        // at start, so OK without a click takes the first product.
        int[] picked = {0};
        EditText number = new EditText(activity);
        number.setHint(R.string.nomor_tujuan);
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(activity).setTitle(R.string.pilih_produk)
                .setSingleChoiceItems(names, 0, (dialog, which) -> picked[0] = which)
                .setView(number)
                .setPositiveButton("OK", (dialog, which) -> {
                    String tujuan = number.getText().toString().trim();
                    // The dialog still closes after the toast, as AlertDialog buttons do, and
                    // nothing is started.
                    if (tujuan.equals("")) {
                        Toast.makeText(activity, R.string.isi_nomor_tujuan, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(activity, JadwalTrxActivity.class);
                    intent.putExtra("id", products.optJSONObject(picked[0]).optString("kode"));
                    intent.putExtra("tujuan", tujuan);
                    // The full reply lets the schedule screen fill the form from the chosen
                    // product's entry.
                    intent.putExtra("output", reply.toString());
                    activity.startActivity(intent);
                })
                .show();
    }
}
