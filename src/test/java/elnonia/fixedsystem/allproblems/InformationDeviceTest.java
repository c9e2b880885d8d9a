/*
 * Checks the device information screen under Robolectric. One test fixes the memory figures that
 * the activity manager reports and compares the RAM and build lines with values worked out from
 * them. The others tap the two store buttons twice: first with every start recorded as is, then
 * with only the fallback link resolving. This checks that the screen retries with its second link
 * when the first cannot be opened.
 */
package elnonia.fixedsystem.allproblems;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationDeviceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsBuildValuesAndRamInMegabytes() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3 × 1024 × 1024 × 1024, so the total is expected as 3072 MB.
        memory.totalMem = 3221225472L;
        // The extra 1000 bytes still leaves free RAM at 1024 MB, but subtracting in bytes and
        // truncating would give 2047 MB used. The expected 2048 matches subtracting the two MB
        // figures, 3072 − 1024.
        memory.availMem = 1073741824L + 1000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        InformationDevice device = Robolectric.buildActivity(InformationDevice.class).setup().get();

        assertEquals("3072 MB", Launch.text(device, R.id.show_totalram));
        assertEquals("1024 MB", Launch.text(device, R.id.show_freeram));
        assertEquals("2048 MB", Launch.text(device, R.id.show_usedram));
        // Each build line is expected with " : " in front of the value read from Build.
        assertEquals(" : " + Build.ID, Launch.text(device, R.id.show_ID));
        assertEquals(" : " + Build.MANUFACTURER, Launch.text(device, R.id.show_manufacture));
        assertEquals(" : " + Build.BRAND, Launch.text(device, R.id.show_brande));
        assertEquals(" : " + Build.VERSION.SDK, Launch.text(device, R.id.show_sdk));
        assertEquals(" : " + Build.BOARD, Launch.text(device, R.id.show_board));
        assertEquals(" : " + Build.VERSION.RELEASE, Launch.text(device, R.id.show_version));
    }

    @Test
    public void moreAppsOpensThePublisherSearchAndFallsBackToTheWebPage() {
        // For this button the store-scheme link is tried first and the web page is the fallback.
        // The second button has them the other way round.
        opensThenFallsBack(R.id.moreappsnow, "market://search?q=pub:" + context.getString(R.string.namedev),
                "https://play.google.com/store/search?q=pub:" + context.getString(R.string.namedev));
    }

    @Test
    public void secondButtonOpensTheDetailsPageAndFallsBackToTheStoreApp() {
        opensThenFallsBack(R.id.morreappsnow, "https://play.google.com/store/apps/details?id=" + context.getString(R.string.namedevv),
                "market://details?id=" + context.getString(R.string.namedevv));
    }

    /** Taps the button once as is, then once more with startActivity checking that only the fallback resolves. */
    private void opensThenFallsBack(int button, String link, String fallback) {
        InformationDevice device = Robolectric.buildActivity(InformationDevice.class).setup().get();
        device.findViewById(button).performClick();
        assertEquals(link, shadowOf(device).getNextStartedActivity().getDataString());

        // From here startActivity throws when no activity resolves the intent. Only the fallback
        // has a resolve entry, so the first link fails and the screen must go on to start the
        // second.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Store";
        // The entry is matched against a VIEW intent on the fallback URI. The package and class
        // names are set only so the entry names some activity.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)), store);
        device.findViewById(button).performClick();
        assertEquals(fallback, shadowOf(device).getNextStartedActivity().getDataString());
    }
}
