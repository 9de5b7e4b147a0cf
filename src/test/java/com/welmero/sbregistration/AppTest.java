package com.welmero.sbregistration;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests that talk to the stand-in service (stubs/, started by stubs/with-standin.sh):
 * Volley answers on its own threads and delivers on the paused main looper.
 */
public abstract class AppTest {

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last SMS that the stand-in "sent" to this mobile, from its outbox. */
    public static String lastSms(String mobile) throws Exception {
        Path outbox = Paths.get("target/standin/sms-outbox.txt");
        String last = null;
        if (Files.exists(outbox)) {
            List<String> lines = Files.readAllLines(outbox);
            for (String line : lines) if (line.contains(mobile)) last = line;
        }
        return last;
    }
}
