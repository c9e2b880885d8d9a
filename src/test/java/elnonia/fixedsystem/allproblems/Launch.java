/*
 * Holds the helpers the other tests share: installApp registers a labeled package, battery builds
 * a battery-changed intent, scan waits for the launcher screen to finish, and text reads a view's
 * string. start uses them in order. It sets up packages, memory and a sticky battery state before
 * any activity is built, so each screen finds them when it starts. It then prints the visible text
 * of each screen by walking its view tree.
 */
package elnonia.fixedsystem.allproblems;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host: `mvn -q test -Dtest=Launch` (see README). It plays
 * the device's part (installed apps, memory, battery), starts the launcher screen, lets the scan
 * run, taps the device-information button and starts the battery screen, printing each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        installApp("com.example.calculator", "Calculator");
        installApp("com.example.camera", "Camera");
        installApp("com.example.clock", "Clock");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB and 3L << 29 is 1.5 GiB, so by the device test's MB rule the screen
        // lists 4096 MB total, 1536 MB free and 2560 MB used.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        context.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 253)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));

        // The package manager resolves this package's launcher entry, so the screen started is the
        // one the manifest marks as the launcher.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity repair = Robolectric.buildActivity(RepairSystem.class, launcher).setup().get();
        scan(repair);
        print(repair);
        repair.findViewById(R.id.button_showinfo_device).performClick();
        // The information screen is built from the intent that the button click recorded, so it
        // gets whatever the launcher screen put on that intent.
        print(Robolectric.buildActivity(InformationDevice.class, shadowOf(repair).getNextStartedActivity()).setup().get());
        // The battery screen is started directly by class name with a MAIN, LAUNCHER intent.
        Intent battery = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, InformationBattery.class.getName());
        print(Robolectric.buildActivity(InformationBattery.class, battery).setup().get());
    }

    /**
     * nonLocalizedLabel lets loadLabel return the label without a string resource. installPackage
     * adds the package to what getInstalledPackages returns.
     */
    static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Only the plug source and status are set here. Callers chain further putExtra calls, since
     * each returns the same intent.
     */
    static Intent battery(int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** Runs the main looper while the scan works, until every app is listed and the button shows. */
    static void scan(Activity repair) throws InterruptedException {
        // The target is the package count at the moment of the call, so apps must be installed
        // before scan is called.
        int installed = repair.getPackageManager().getInstalledPackages(0).size();
        View button = repair.findViewById(R.id.button_showinfo_device);
        LinearLayout list = repair.findViewById(R.id.scanner_result);
        long deadline = System.currentTimeMillis() + 60000;
        // The wait ends only when the button is visible and the list holds at least as many rows
        // as packages.
        while (button.getVisibility() != View.VISIBLE || list.getChildCount() < installed) {
            // Gives up after 60 seconds of wall-clock time instead of looping forever.
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the scan did not finish");
            }
            // idle runs only what the main looper already holds. The sleep gives real time for
            // work on other threads to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void print(Activity activity) {
        // Each screen's output is headed by the activity's simple class name and its title.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text prints and stops there; buttons are included, since Button extends
        // TextView. An empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked depth first in the order the layout holds them.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
