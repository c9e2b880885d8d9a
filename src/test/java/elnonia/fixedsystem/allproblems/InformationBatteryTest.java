/*
 * Checks the battery information screen under Robolectric. Each test puts a battery-changed intent
 * in place as a sticky broadcast, builds the activity, and compares the text of its seven value
 * views with the words expected for the extras. Plug, health and status codes are fed in to check
 * which word each maps to. A last test sends fresh broadcasts to check that the screen follows
 * them while resumed but keeps its last values once paused.
 */
package elnonia.fixedsystem.allproblems;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationBatteryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The sticky broadcast goes out before setup, so it is already held when the activity starts.
     * A later sticky send of an equal intent replaces the one held, so each call starts from the
     * intent it is given.
     */
    private ActivityController<InformationBattery> show(Intent sticky) {
        context.sendStickyBroadcast(sticky);
        return Robolectric.buildActivity(InformationBattery.class).setup();
    }

    @Test
    public void showsTheSevenLinesOfTheBatteryBroadcast() {
        InformationBattery battery = show(Launch.battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)).get();

        assertEquals("USB", Launch.text(battery, R.id.desc_val));
        assertEquals("4200mV", Launch.text(battery, R.id.desc_val1));
        // Temperature arrives in tenths of a degree, so 250 is expected as 25.0 C. Voltage is
        // expected as the raw millivolt number with mV appended.
        assertEquals("25.0 C", Launch.text(battery, R.id.desc_val2));
        assertEquals("80%", Launch.text(battery, R.id.desc_val3));
        assertEquals("Li-ion", Launch.text(battery, R.id.desc_val4));
        assertEquals("Good", Launch.text(battery, R.id.desc_val5));
        assertEquals("Charging", Launch.text(battery, R.id.desc_val6));
    }

    @Test
    public void namesEachHealthAndTheUnpluggedState() {
        // 7 is the platform's cold health code, written here as a literal. 99 matches no health
        // code, so it must fall to Unknown.
        int[] codes = {BatteryManager.BATTERY_HEALTH_OVERHEAT, 7, BatteryManager.BATTERY_HEALTH_DEAD, 99};
        String[] words = {"Heated", "Cold", "Dead", "Unknown"};
        for (int i = 0; i < codes.length; i++) {
            // A plugged value of 0 means no power source and is expected as Unplugged. Each pass
            // builds a fresh activity from its own sticky intent.
            InformationBattery battery = show(Launch.battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING)
                    .putExtra(BatteryManager.EXTRA_HEALTH, codes[i])).get();
            assertEquals(words[i], Launch.text(battery, R.id.desc_val5));
            assertEquals("Unplugged", Launch.text(battery, R.id.desc_val));
            assertEquals("Not charging", Launch.text(battery, R.id.desc_val6));
        }
    }

    @Test
    public void receiverUpdatesPowerAndStatusWhileShownOnly() {
        ActivityController<InformationBattery> controller = show(Launch.battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        InformationBattery battery = controller.get();

        // A FULL status is expected to read Charging, the same as CHARGING, while DISCHARGING
        // reads Not charging.
        send(Launch.battery(BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals("AC", Launch.text(battery, R.id.desc_val));
        assertEquals("Charging", Launch.text(battery, R.id.desc_val6));
        send(Launch.battery(0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("Unplugged", Launch.text(battery, R.id.desc_val));
        assertEquals("Not charging", Launch.text(battery, R.id.desc_val6));

        // After pause, the USB charging broadcast must leave the values from the last broadcast
        // taken while resumed.
        controller.pause();
        send(Launch.battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals("Unplugged", Launch.text(battery, R.id.desc_val));
        assertEquals("Not charging", Launch.text(battery, R.id.desc_val6));
    }

    private void send(Intent intent) {
        // Robolectric queues the delivery on the main looper, so idling it runs the receiver
        // before the caller's asserts.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
