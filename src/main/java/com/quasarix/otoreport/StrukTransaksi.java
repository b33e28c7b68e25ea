/*
 * Builds the receipt screen in code with no layout: one TextView padded by 32 pixels on each side,
 * its text the R.string.struk_transaksi template filled with the "kodedata" extra.
 */
package com.quasarix.otoreport;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The receipt of one transaction, opened with its id in "kodedata".
 */
public class StrukTransaksi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView receipt = new TextView(this);
        receipt.setPadding(32, 32, 32, 32);
        receipt.setText(getString(R.string.struk_transaksi, getIntent().getStringExtra("kodedata")));
        setContentView(receipt);
    }
}
