package com.quasarix.otoreport.library;

import android.view.View;

/**
 * A shortcut with its service id and the levels it is hidden from, written as "|level|".
 */
public class MenuAccess {
    private final String access;
    private final View view;

    public MenuAccess(String id, String access, View view) {
        this.access = access;
        this.view = view;
    }

    public String getAccess() {
        return access;
    }

    public View getView() {
        return view;
    }
}
