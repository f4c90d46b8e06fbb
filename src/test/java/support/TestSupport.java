package support;

import android.os.Looper;

import com.belnebex.mediation.MediationEventsGate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper's due work until the condition holds (background threads included). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due (ticks included). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String sampleConfig() throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/sample-config.json")), StandardCharsets.UTF_8);
    }

    /** Drops a singleton so that the next getInstance() makes a fresh one. */
    public static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            Field field = cls.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Object readField(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The events that the gate holds, taken off its stack. */
    public static List<JSONObject> takeEvents() throws Exception {
        JSONArray array = new JSONArray(MediationEventsGate.getInstance().getEventsStackString());
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) events.add(array.getJSONObject(i));
        return events;
    }

    public static List<String> takeEventCodes() throws Exception {
        List<String> codes = new ArrayList<>();
        for (JSONObject event : takeEvents()) codes.add(event.getString("code"));
        return codes;
    }
}
