/*
 * Copies four string resources into static fields when constructed with a Context; until then they
 * are null, and each later construction overwrites them for every reader, such as
 * CommonFunctions.fetchData.
 */
package com.quasarix.otoreport.library;

import android.content.Context;

import com.quasarix.otoreport.R;

/**
 * Reads the server address and the client identity from res/values/setting.xml.
 */
public class setting {
    public static String serverUrl, clientKey, clientName, clientCode;

    public setting(Context context) {
        serverUrl = context.getString(R.string.server_url);
        clientKey = context.getString(R.string.client_key);
        clientName = context.getString(R.string.client_name);
        clientCode = context.getString(R.string.client_code);
    }
}
