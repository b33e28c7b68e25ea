package com.quasarix.otoreport.shared;

import org.json.JSONObject;

/**
 * Receives a schedule list reply together with the filters it was asked for.
 */
public interface JadwalCallback {
    void onListLoaded(JSONObject jsonObject, String filter1, String filter2, String filter3);
}
