/*
 * Start screen: pressing its button stores the current time of day as "HH:mm:ss" under "data" and
 * sets "finish" to false in the default shared preferences, then opens CountdownActivity, which
 * reads those two values.
 */
package com.bravalia.voov.simpleapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {

    private Button btn_start;
    SharedPreferences mpref=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btn_start = findViewById(R.id.btn_start);
        // The application context's default preferences are the same store that
        // CountdownActivityTest seeds and reads.
        mpref = PreferenceManager. getDefaultSharedPreferences(getApplicationContext());

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // save the start time of day that CountdownActivity counts four hours from
                String strDate = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                // commit() writes synchronously, so the new start is saved before the next screen
                // is started.
                mpref.edit().putString("data",strDate).putBoolean("finish",false).commit();
                startActivity(new Intent(MainActivity.this,CountdownActivity.class));
            }
        });
    }

}
