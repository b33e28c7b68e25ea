package com.quasarix.otoreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasarix.otoreport.library.DatabaseHandler;

import java.util.HashMap;

/**
 * The main screen: the logged-in member and the way to the schedule screen. Other screens send
 * homeSignal before they return here, and the screen then shows the member's stored values again.
 */
public class MainActivity extends AppCompatActivity {
    public static final HomeSignal homeSignal = new HomeSignal();

    public static class HomeSignal {
        private boolean sent;

        public void send(boolean value) {
            sent = value;
        }

        boolean take() {
            boolean value = sent;
            sent = false;
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_jadwal).setOnClickListener(view -> {
            Intent intent = new Intent(this, JadwalTrxActivity.class);
            intent.putExtra("back", "main");
            startActivity(intent);
        });
        handleLogout(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLogout(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (homeSignal.take()) showMember();
    }

    /**
     * "logout" clears the stored session; the main screen is shown either way.
     */
    private void handleLogout(Intent intent) {
        if (intent.getBooleanExtra("logout", false)) {
            DatabaseHandler.getInstance(this).resetTables();
        }
        showMember();
    }

    private void showMember() {
        HashMap user = DatabaseHandler.getInstance(this).getUserDetails();
        TextView member = findViewById(R.id.txt_member);
        if (user.isEmpty()) {
            member.setText(R.string.belum_masuk);
        } else {
            member.setText(getString(R.string.info_member, user.get("nama"), user.get("saldo")));
        }
    }
}
