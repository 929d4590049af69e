/*
 * Shows a four-hour countdown that starts from a time of day saved in default shared preferences
 * under "data", ticking once a second. If no start time is saved, or the "finish" flag reads true,
 * it opens MainActivity instead. Each tick recomputes the remaining time from the clock, shows it,
 * and once none is left stores finish=true, stops the timer and opens MainActivity. The timer is
 * cancelled when the activity is destroyed.
 */
package com.bravalia.voov.simpleapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CountdownActivity extends Activity {

    private TextView tv_countdown;
    /**
     * Stays null unless init starts a countdown, which is why onDestroy checks it.
     */
    CountDownTimer timer = null;
    SharedPreferences mpref=null;
    SharedPreferences.Editor mEditor = null;
    /**
     * These fields are reassigned on every tick rather than kept between ticks.
     */
    SimpleDateFormat simpleDateFormat ;
    String strDate ;
    Calendar calendar;
    Date date_current, date_start ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        init();
    }

    private void init() {
        tv_countdown = findViewById(R.id.tv_countdown);
        mpref = PreferenceManager. getDefaultSharedPreferences(getApplicationContext());
        mEditor=mpref.edit();

        // start timer function
        try{
            // An absent key reads as "", and matching the empty pattern is true only for an empty
            // string.
            if(mpref.getString("data","").matches("")){
                tv_countdown.setText("");
                startActivity(new Intent(CountdownActivity.this,MainActivity.class));
            }
            else if(mpref.getBoolean("finish",true)) {
                tv_countdown.setText("");
                startActivity(new Intent(CountdownActivity.this,MainActivity.class));
            }
            else {
                // The timer's own four-hour total only drives the ticks; the display is recomputed
                // from the wall clock each second.
                timer = new CountDownTimer(14400000, 1000) {

                    @Override
                    public void onTick(long l) {

                        calendar = Calendar.getInstance();
                        // Formatting and re-parsing drops the date, so current and start time
                        // share one base day and differ only by time of day.
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                        strDate = simpleDateFormat.format(calendar.getTime());

                        try {

                            // If parsing fails, date_current keeps its earlier value, or stays
                            // null on the first tick.
                            date_current = simpleDateFormat.parse(strDate);
                        } catch (Exception e) {

                        }

                        try {
                            // Only the time of day is stored and parsed, so a start later in the
                            // day than now was yesterday. Example: start 10:00:00,
                            // now 11:30:15 gives 14,400,000 - 5,415,000 = 8,985,000 ms, shown as
                            // "2:29:45" with no zero padding.
                            date_start = simpleDateFormat.parse(mpref.getString("data",""));
                        } catch (Exception e) {

                        }

                        try {
                            // time left of the four hours since the saved start time
                            long difference = (date_current.getTime() - date_start.getTime() + 86400000) % 86400000;

                            long millis_left = 14400000 - difference;
                            long diffSeconds = millis_left/ 1000 % 60 ;
                            long diffMinutes = millis_left/ (60 * 1000) % 60;
                            long diffHours = millis_left/ (60 * 60 * 1000) % 24;

                            // Zero or less means four hours or more have passed since the start.
                            if (millis_left > 0) {
                                String str_left = diffHours + ":" + diffMinutes + ":" + diffSeconds;
                                Log.e("TIME",str_left);
                                tv_countdown.setText(str_left);
                            }
                            else
                            {
                                // commit writes at once, so the next launch sees finish=true and
                                // skips the countdown.
                                mEditor.putBoolean("finish",true).commit();
                                timer.cancel();
                                startActivity(new Intent(CountdownActivity.this,MainActivity.class));
                            }
                        } catch (Exception e) {
                            // A null date from a failed parse lands here, ending the countdown and
                            // leaving for MainActivity.
                            timer.cancel();
                            startActivity(new Intent(CountdownActivity.this,MainActivity.class));
                        }
                    }
                    @Override
                    public void onFinish() {
                    }
                };

                timer.start();
            }
        }
        catch (Exception e){

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from launching MainActivity after this activity is gone.
        if(timer!=null) timer.cancel();
    }

    /**
     * Not calling super keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {
        // it suppose to be empty
    }

}
