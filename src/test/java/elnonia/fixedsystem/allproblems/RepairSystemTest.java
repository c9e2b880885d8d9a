/*
 * Checks the launcher repair screen under Robolectric. The first test installs three labeled apps
 * and looks at the waiting status after create alone. It then runs the rest of the lifecycle,
 * waits through Launch.scan, and checks the rows, the three progress bars, the final status and
 * the button that opens the device screen. The second test counts the log lines written by the ad
 * classes. This checks that the banner is requested once and the interstitial is shown once, even
 * after the scan and 25 more seconds.
 */
package elnonia.fixedsystem.allproblems;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepairSystemTest {

    @Test
    public void scanListsEveryAppFillsTheBarsAndOpensDeviceInformation() throws InterruptedException {
        Launch.installApp("com.example.calculator", "Calculator");
        Launch.installApp("com.example.camera", "Camera");
        Launch.installApp("com.example.clock", "Clock");
        // Only create runs here, so the waiting text and its fade animation can be checked before
        // the later lifecycle steps.
        ActivityController<RepairSystem> controller = Robolectric.buildActivity(RepairSystem.class).create();
        RepairSystem repair = controller.get();
        TextView status = repair.findViewById(R.id.text_statuandroid);
        assertEquals(repair.getString(R.string.pleasewait), status.getText().toString());
        assertTrue(status.getAnimation() instanceof AlphaAnimation);
        controller.start().resume().visible();

        Launch.scan(repair);

        List<PackageInfo> installed = repair.getPackageManager().getInstalledPackages(0);
        LinearLayout list = repair.findViewById(R.id.scanner_result);
        assertEquals(installed.size(), list.getChildCount());
        for (int i = 0; i < installed.size(); i++) {
            // Rows are in reverse order of getInstalledPackages. Row i holds the package at index
            // size − 1 − i, so the last package listed sits on top.
            String label = installed.get(installed.size() - 1 - i).applicationInfo.loadLabel(repair.getPackageManager()).toString();
            assertEquals("Repairing : " + label, ((TextView) list.getChildAt(i)).getText().toString());
        }
        // The info line must end up holding the same text as the top row.
        assertEquals(((TextView) list.getChildAt(0)).getText().toString(),
                Launch.text(repair, R.id.tv_showScannerInfo));
        int[][] bars = {{R.id.progressBar, R.id.action_check}, {R.id.progressBar1, R.id.action_check1},
                {R.id.progressBar2, R.id.action_check2}};
        for (int[] bar : bars) {
            ProgressBar progressBar = repair.findViewById(bar[0]);
            // With n installed packages, each bar must end at n − 1, the last index.
            assertEquals(installed.size() - 1, progressBar.getProgress());
            assertEquals(View.VISIBLE, repair.findViewById(bar[1]).getVisibility());
        }
        assertEquals(repair.getString(R.string.textstatutandroid), status.getText().toString());
        // Once the scan is done, the status must show the finished text in the colour #26e70c.
        assertEquals(Color.parseColor("#26e70c"), status.getCurrentTextColor());

        repair.findViewById(R.id.button_showinfo_device).performClick();
        Intent started = shadowOf(repair).getNextStartedActivity();
        assertEquals(InformationDevice.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void requestsTheBannerAndShowsTheLoadedInterstitialOnce() throws InterruptedException {
        Launch.installApp("com.example.clock", "Clock");
        RepairSystem repair = Robolectric.buildActivity(RepairSystem.class).setup().get();
        // The AdView tag is written only by loadAd, and the InterstitialAd tag only by show. One
        // line each therefore means one banner request and one show, so setup has already run the
        // posted load callback.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        Launch.scan(repair);
        // Advances the looper clock by 25 seconds so that delayed posts in that span run. The
        // count must still be one, so the interstitial is not shown a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
