package ch.selrarex.frapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (Volley answers on its own threads). */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 10000, Duration.ZERO);
    }

    /** With a step, the looper's clock moves on by it each round (frames and timers run). */
    public static void until(BooleanSupplier condition, long timeoutMillis, Duration step) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (step.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(step);
            }
        }
    }
}
