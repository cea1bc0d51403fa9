package cn.landevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper between short sleeps until background work reaches a condition. */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper every 20 ms until cond holds; fails after ms milliseconds. */
    public static void until(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Idles before each check, so results that background work posted are delivered first.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("condition not reached in " + ms + " ms");
            try {
                // The sleep gives background threads real time; the looper's clock is not moved
                // here.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on in 100 ms steps, letting background work run, until cond holds. */
    public static void passUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Checks before moving the clock, so a condition that already holds costs no time.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() >= end)
                fail("condition not reached in " + ms + " ms");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the main looper's clock by n seconds, a second at a time. */
    public static void seconds(int n) {
        for (int i = 0; i < n; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Advances the main looper's clock (for postDelayed work) in steps, letting background work run. */
    public static void pass(long ms) {
        // Rounds up to whole 100 ms steps: 250 ms advances the clock by 300 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
