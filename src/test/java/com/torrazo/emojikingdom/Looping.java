package com.torrazo.emojikingdom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting on the main looper, where Retrofit, Glide and the click debounce answer. */
public abstract class Looping {

    /**
     * Polls for at most 20 s of real time. Each round moves the main looper 50 ms ahead and sleeps
     * 10 ms, so answers from other threads can be posted and run.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Lets the app's requests answer for a while, to see that nothing happens. */
    public static void settle() throws InterruptedException {
        // Nothing ends this wait but the clock, so the looper keeps running for about 500 ms.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void idle() {
        // Runs only the tasks due now; the looper clock is not moved ahead.
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks and lets the main looper run, where the click debounce is lifted again. */
    public static void click(View view) {
        view.performClick();
        idle();
    }
}
