package com.torvavel.dailynote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app with Robolectric as its host, as a launcher would: mvn -B test -Dtest=Host.
 * It is no test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = DailyNoteTest.start(launcher);
        System.out.println("Started " + first.getClass().getSimpleName() + ", waiting 5 s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity front = DailyNoteTest.next(first);
        ListView rows = front.findViewById(R.id.id_dailylist);
        System.out.println("In front: " + front.getClass().getSimpleName() + ", " + rows.getCount() + " rows");
        for (int i = 0; i < rows.getCount(); i++) {
            System.out.println(rows.getItemAtPosition(i));
        }
    }
}
