/*
 * Robolectric tests drive CountdownActivity through the "data" and "finish" preferences. Each test
 * seeds them, launches the screen, and then checks the tv_countdown text or which activity was
 * started next. The default time zone is shifted first, so starts in the past fall before
 * midnight.
 */
package com.bravalia.voov.simpleapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {

    SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void afterMidnight() {
        // the screen compares times of day: make it 0:30 here, so an hour back is yesterday
        TimeZone.setDefault(new SimpleTimeZone((int) (1800000 - System.currentTimeMillis() % 86400000), "0:30"));
    }

    CountdownActivity launch(Intent intent) {
        CountdownActivity activity = Robolectric.buildActivity(CountdownActivity.class, intent).setup().get();
        // Idling runs posted work, such as the first tick or a redirect, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    CountdownActivity launch(long ago, boolean finish) {
        // A negative ago stores "noon", which is not HH:mm:ss. Otherwise the start is ago ms back;
        // 5415000 is 1:30:15 earlier, leaving 14400000 − 5415000 = 8985000, shown as 2:29:45.
        String data = ago < 0 ? "noon" : new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis() - ago);
        mpref.edit().putString("data", data).putBoolean("finish", finish).commit();
        return launch(null);
    }

    static String text(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_countdown)).getText().toString();
    }

    static Intent started(Activity activity, Class<?> expected) {
        // The test fails if no activity was started, because next is then null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void nothingSavedOpensMainWhoseStartShowsFourHours() {
        Activity countdown = launch(null);
        assertEquals("", text(countdown));
        Activity main = Robolectric.buildActivity(MainActivity.class, started(countdown, MainActivity.class)).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        assertFalse(mpref.getBoolean("finish", true));
        String left = text(launch(started(main, CountdownActivity.class)));
        // Fields are unpadded, and either value is accepted in case a second boundary passes.
        assertTrue(left, left.matches("4:0:0|3:59:59"));
    }

    @Test
    public void finishedOpensMain() {
        // A true "finish" redirects even with a start saved just now.
        started(launch(0, true), MainActivity.class);
    }

    @Test
    public void showsWhatIsLeftEachSecondIgnoresBackAndRecreation() throws Exception {
        CountdownActivity activity = launch(5415000, false);
        String left = text(activity);
        assertTrue(left, left.matches("2:29:45|2:29:44"));
        Thread.sleep(1000);
        // The sleep advances real time, and idleFor runs the tick scheduled for the following
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(left, text(activity));
        activity.onBackPressed();
        // Back must not close the countdown.
        assertFalse(activity.isFinishing());
        left = text(activity);
        activity.recreate();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After recreate(), the text on this reference must stay unchanged a second later.
        assertEquals(left, text(activity));
    }

    @Test
    public void afterFourHoursSavesFinishAndOpensMain() {
        // A start exactly four hours back leaves nothing, so "finish" is saved.
        started(launch(14400000, false), MainActivity.class);
        assertTrue(mpref.getBoolean("finish", false));
    }

    @Test
    public void unreadableStartOpensMain() {
        started(launch(-1, false), MainActivity.class);
    }
}
