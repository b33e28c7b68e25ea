/*
 * Feeds a ListView from a list of HashMaps with string values, filling five text fields of
 * R.layout.row_jadwal per row. getItem returns the list's own map, so changes made to it show at
 * the next redraw. Status "1" reads as active, "9" as finished, any other non-empty code as
 * inactive, and an empty one leaves the field blank.
 */
package com.quasarix.otoreport.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per schedule map; the show-more row shows only its label.
 */
public class JadwalAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList data;

    public JadwalAdapter(Context context, ArrayList data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text field is set below, so nothing from its
        // previous item remains.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_jadwal, parent, false);
        HashMap map = (HashMap) data.get(position);
        // Every map needs a "status" entry, since the code is compared below without a null check.
        String status = (String) map.get("status");
        ((TextView) row.findViewById(R.id.txt_iddata)).setText((String) map.get("iddata"));
        ((TextView) row.findViewById(R.id.txt_jenis)).setText((String) map.get("jenisjadwal"));
        ((TextView) row.findViewById(R.id.txt_waktu)).setText((String) map.get("waktujadwal"));
        ((TextView) row.findViewById(R.id.txt_keterangan)).setText((String) map.get("keterangan"));
        ((TextView) row.findViewById(R.id.txt_status)).setText(status.equals("") ? "" : context.getString(
                status.equals("1") ? R.string.status_aktif : status.equals("9") ? R.string.status_selesai : R.string.status_nonaktif));
        return row;
    }
}
