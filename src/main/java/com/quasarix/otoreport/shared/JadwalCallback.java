package com.quasarix.otoreport.shared;

import org.json.JSONObject;

/**
 * Receives a schedule list reply together with the filters it was asked for.
 */
public interface JadwalCallback {
    void onListLoaded(JSONObject jsonObject, String s, String s2, String s3);
}
