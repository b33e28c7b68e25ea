/*
 * Helpers for server requests: fetchData puts the member id, the registration id and the cell
 * values in encrypted Base64 form, adds the command, page, filters and the client identity read by
 * setting, and posts it all through ServerClient, returning its JSON reply or null.
 */
package com.quasarix.otoreport.library;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonFunctions {

    public boolean isValidData(String data) {
        // Treats the text "null" like a missing value.
        return data != null && !data.equals("") && !data.equals("null");
    }

    public static boolean containsText(String text, String part) {
        return text.contains(part);
    }

    /**
     * Sends one command with its page and filters; the ids and the cell data go out encrypted
     * with the app-wide key.
     */
    public JSONObject fetchData(String memid, String regId, String cmd, String page, String f1, String f2, String f3, String cid, String lac, String mcc, String mnc) {
        HashMap sp = new HashMap();
        Encryptor encoder = new Encryptor();
        // A failure while encrypting, such as a null id, skips that key and every key after it in
        // this block, yet the request is still sent with the rest.
        try {
            sp.put("1001", Encryptor.encode(encoder.encrypt(memid, "")));
            sp.put("1111", Encryptor.encode(encoder.encrypt(regId, "")));
            String[] keys = {"2020", "2121", "2222", "1212"};
            String[] cell = {cid, lac, mcc, mnc};
            for (int i = 0; i < keys.length; i++) {
                // An absent or empty cell value goes out as an empty string rather than being
                // encrypted.
                sp.put(keys[i], cell[i] != null && !cell[i].equals("") ? Encryptor.encode(encoder.encrypt(cell[i], "")) : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp.put("D0001", cmd);
        sp.put("P001", page);
        sp.put("F001", f1);
        sp.put("F002", f2);
        sp.put("F003", f3);
        sp.put("K0101", setting.clientKey);
        sp.put("N0101", setting.clientName);
        sp.put("N0111", setting.clientCode);
        sp.put("V1001", "10");
        sp.put("V1002", "55");
        sp.put("V1003", "1");
        return new ServerClient().post(setting.serverUrl, sp);
    }
}
