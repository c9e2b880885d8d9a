/*
 * Shows the current battery readings on one screen and keeps the power source and charging status
 * current while the screen is visible. onCreate reads the last battery broadcast once and fills
 * all seven text views. Between onResume and onPause, a registered BatBroadcastReceiver rewrites
 * only the power and status lines. The receiver writes straight to the activity's text view
 * fields, so onCreate must set them before any broadcast arrives.
 */
package elnonia.fixedsystem.allproblems;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InformationBattery extends AppCompatActivity {

    /**
     * Replaced on every resume and unregistered on the next pause, so each instance is registered
     * at most once.
     */
    private BatBroadcastReceiver receiver;
    private String TAG = "RepairSystem";
    TextView powerTxt;
    TextView voltTxt;
    TextView tempTxt;
    TextView levelTxt;
    TextView tecTxt;
    TextView healthTxt;
    TextView statusTxt;

    private AdView mAdView;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_information);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        powerTxt = findViewById(R.id.desc_val);
        voltTxt = findViewById(R.id.desc_val1);
        tempTxt = findViewById(R.id.desc_val2);
        levelTxt = findViewById(R.id.desc_val3);
        tecTxt = findViewById(R.id.desc_val4);
        healthTxt = findViewById(R.id.desc_val5);
        statusTxt = findViewById(R.id.desc_val6);
        // Passing a null receiver registers nothing; the call only returns the last sticky battery
        // broadcast, which carries all the extras read below.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing extra falls back to -1, which matches no plug or health constant, so it lands
        // on the Unplugged and Unknown branches.
        int acUsb = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = acUsb == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = acUsb == BatteryManager.BATTERY_PLUGGED_AC;
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH,-1);
        boolean good = health == BatteryManager.BATTERY_HEALTH_GOOD;
        boolean hot = health == BatteryManager.BATTERY_HEALTH_OVERHEAT;
        boolean cold = health == BatteryManager.BATTERY_HEALTH_COLD;
        boolean dead = health == BatteryManager.BATTERY_HEALTH_DEAD;
        // Only AC and USB count as charging, so any other plug source shows "Unplugged".
        boolean charging = acUsb == BatteryManager.BATTERY_PLUGGED_AC || acUsb == BatteryManager.BATTERY_PLUGGED_USB;
        // When charging is true, acCharge or usbCharge is also true, so the empty-string branch
        // is never reached here.
        powerTxt.setText(charging ? acCharge ? "AC" : usbCharge ? "USB" : "" : "Unplugged") ;
        voltTxt.setText(String.valueOf(voltage)+"mV");
        // The broadcast gives tenths of a degree Celsius, so 250 shows as 25.0.
        tempTxt.setText(String.valueOf(temp / 10.0)+" C");
        levelTxt.setText(String.valueOf(level) + "%");
        tecTxt.setText(technology);
        // Any health value other than the four checked, including the -1 default, shows Unknown.
        healthTxt.setText(good?"Good":hot?"Heated":cold?"Cold":dead?"Dead":"Unknown");
        statusTxt.setText(charging?"Charging":"Not charging");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register the receiver that keeps the charging state up to date
        receiver = new BatBroadcastReceiver();
        // Battery change broadcasts are sticky, so the receiver gets the current state right after
        // registering, not only on the next change.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * An inner, non-static class, because it writes to the activity's powerTxt and statusTxt.
     */
    public class BatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int acUsb = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = acUsb == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = acUsb == BatteryManager.BATTERY_PLUGGED_AC;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a full phone that is plugged in shows Charging
            // and its plug type.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // Here charging comes from status, not the plug. If the status is charging while the
            // plug is neither AC nor USB, the power line becomes empty.
            powerTxt.setText(charging ? acCharge ? "AC" : usbCharge ? "USB" : "" : "Unplugged") ;
            statusTxt.setText(charging?"Charging":"Not charging");
        }
    }
}
