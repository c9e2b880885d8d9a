/*
 * Lists the installed apps one by one while three progress bars fill in random order, then reveals
 * a button to the device information screen. onCreate starts SystemRepair, whose background thread
 * walks the package list and posts each app label to handler for display. For each package it also
 * calls update, which queues background loops that raise the bars through runOnUiThread. Each
 * bar's max comes from the package count, and once all three bars are full the finish step in
 * update shows the check marks, the status text and the button. Separately, enableAdd loads an
 * interstitial whose listener sets shouldShowAdd, and CTimer shows the ad once when that flag is
 * true.
 */
package elnonia.fixedsystem.allproblems;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class RepairSystem extends AppCompatActivity {

    private ImageView actionCheck,actionCheck1,actionCheck2;
    private Button button_showinfo_device;
    private TextView tv_showScannerInfo,text_statuandroid,
            action,action1,action2;
    private PackageManager packageManager;
    private ProgressBar progressBar,progressBar1,progressBar2;
    private LinearLayout linearLayout;
    private static final String TAG = "RepairSystem";
    InterstitialAd fullScreenAdd;
    /**
     * Shared between the ad listener, which sets it when a load succeeds, and CTimer, which clears
     * it after showing the ad, so each load is shown at most once.
     */
    boolean shouldShowAdd = false;
    AdRequest fullScreenAdRequest;
    private CTimer timer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_system);
        MobileAds.initialize(this,getString(R.string.id_app_admob));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        enableAdd();
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Fontin-Regular.ttf");
        text_statuandroid = findViewById(R.id.text_statuandroid);
        text_statuandroid.setTypeface(typeface);
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mytransition);
        text_statuandroid.setAnimation(startAnimation);
        text_statuandroid.setText(getString(R.string.pleasewait));
        tv_showScannerInfo = findViewById(R.id.tv_showScannerInfo);
        tv_showScannerInfo.setTypeface(typeface);
        progressBar = findViewById(R.id.progressBar);
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);
        linearLayout = findViewById(R.id.scanner_result);
        button_showinfo_device = findViewById(R.id.button_showinfo_device);
        button_showinfo_device.setTypeface(typeface);
        button_showinfo_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RepairSystem.this, InformationDevice.class);
                startActivity(intent);
            }
        });
        // Stays hidden until the loop in update sees all three bars full.
        button_showinfo_device.setVisibility(View.GONE);
        actionCheck = findViewById(R.id.action_check);
        actionCheck1 = findViewById(R.id.action_check1);
        actionCheck2 = findViewById(R.id.action_check2);
        action = findViewById(R.id.action_txt);
        action1 = findViewById(R.id.action_txt1);
        action2 = findViewById(R.id.action_txt2);
        actionCheck.setVisibility(View.GONE);
        actionCheck1.setVisibility(View.GONE);
        actionCheck2.setVisibility(View.GONE);
        action.setTypeface(typeface);
        action1.setTypeface(typeface);
        action2.setTypeface(typeface);
        SystemRepair();
        // Runs 25 seconds in total, with ticks spaced 20 seconds apart; the ad can only appear on
        // a tick, since onFinish does nothing.
        timer = new CTimer(25000, 20000);
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // A tick after this would show the interstitial for a screen that is gone.
        timer.cancel();
        super.onDestroy();
    }

    private class CTimer extends CountDownTimer {
        public CTimer(long startTime, long interval) {
            super(startTime, interval);
        }
        @Override
        public void onFinish() {
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The countdown starts at 25000, so the first test always holds and shouldShowAdd
            // alone decides; clearing the flag stops a second show.
            if (millisUntilFinished <= 25000 && shouldShowAdd){
                fullScreenAdd.show();
                shouldShowAdd = false;
            }
        }
    }

    /**
     * Called once per package from the SystemRepair thread. A value other than -1 raises one bar
     * by one directly. A value of -1 queues a loop on AsyncTask's default executor; the loop keeps
     * raising random bars every 100 ms until all three are full or the activity is destroyed.
     */
    private void update(int check) {
        // Randomly picks one of the three progress bars (0, 1 or 2)
        final int rand = (int) (10 * Math.random() / 4);
        Log.d(TAG, "rand value: " + String.valueOf(rand));
        Log.d(TAG, "progress: " + progressBar.getProgress());
        if (check != -1) {
            // The pick leans toward bars 0 and 1. A random value below 0.4 gives 0, 0.4 to under
            // 0.8 gives 1, and only 0.8 and above gives 2; for example, 0.85 × 10 / 4 = 2.125
            // truncates to 2.
            switch (rand) {
                case 2:
                    progressBar2.setProgress(progressBar2.getProgress() + 1);
                    break;
                case 1:
                    progressBar1.setProgress(progressBar1.getProgress() + 1);
                    break;
                case 0:
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    break;
            }
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Ends when the screen is destroyed, so it does not keep running on its views.
                    while (!isDestroyed()) {
                        int step = (int) (10 * Math.random() / 4);
                        switch (step) {
                            case 2:
                                // A bar at its max is not raised again; its check mark is shown
                                // instead, and the loop keeps picking until the other bars catch
                                // up.
                                if (progressBar2.getProgress() != progressBar2.getMax()) {
                                    // The new value is computed on this background thread, and
                                    // only the setProgress call is posted to the UI thread.
                                    final int value = progressBar2.getProgress() + 1;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar2.setProgress(value);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            actionCheck2.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                break;
                            case 1:
                                if (progressBar1.getProgress() != progressBar1.getMax()) {
                                    final int value = progressBar1.getProgress() + 1;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar1.setProgress(value);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            actionCheck1.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                break;
                            case 0:
                                if (progressBar.getProgress() != progressBar.getMax()) {
                                    final int value = progressBar.getProgress() + 1;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setProgress(value);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            actionCheck.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                break;
                        }
                        // All three bars share the same max, so the sum equals three times that
                        // max only when each bar is full; with 40 packages the max is 39 and the
                        // sum must reach 117.
                        if ((progressBar.getProgress() + progressBar1.getProgress() + progressBar2.getProgress()) == (progressBar.getMax() * 3)) {
                            Log.d(TAG, "END REACHED");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    button_showinfo_device.setVisibility(View.VISIBLE);
                                    button_showinfo_device.invalidate();
                                    text_statuandroid.setText(getString(R.string.textstatutandroid));
                                    text_statuandroid.setTextColor(Color.parseColor("#26e70c"));
                                    actionCheck.setVisibility(View.VISIBLE);
                                    actionCheck1.setVisibility(View.VISIBLE);
                                    actionCheck2.setVisibility(View.VISIBLE);
                                }
                            });
                            // Leaves the while loop, so this loop posts the finish step only once.
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                            Log.d(TAG, "THREAD INTERRUPT");
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            // The key must be the same string resource that SystemRepair uses to fill the bundle;
            // any other key yields null, and the text then reads "null".
            String name = msg.getData().getString(getString(R.string.name_software));
            TextView textView = new TextView(RepairSystem.this);
            tv_showScannerInfo.setText(getString(R.string.repair_ing)+" : " + name);
            textView.setText(getString(R.string.repair_ing)+" : " + name);
            // Index 0 puts each new line at the top, so the most recent package is listed first.
            linearLayout.addView(textView,0);
        }
    };

    /**
     * Starts one plain thread that walks every installed package and makes one update call and one
     * handler message per package, 300 ms apart. With 100 packages, that takes about 30 seconds
     * plus the time spent loading labels.
     */
    private void SystemRepair(){
        packageManager = getPackageManager();
        Thread thread = new Thread(){
            @Override
            public void run() {
                List<PackageInfo> list= packageManager.getInstalledPackages(0);
                // The max is the package count minus one, so 40 packages give each bar a max of
                // 39.
                progressBar.setMax(list.size()-1);
                progressBar1.setMax(list.size()-1);
                progressBar2.setMax(list.size()-1);
                int counter = 0;
                for(PackageInfo app : list){
                    // Stops walking the list once the activity is destroyed.
                    if (isDestroyed()) break;
                    String appName = app.applicationInfo.loadLabel(packageManager).toString();
                    String appPackage = app.applicationInfo.packageName;
                    int packagesize = list.size()/2;
                    // A counter can match only when the list size is odd. With 11 packages,
                    // packagesize is 5 and only counter 10 gives 10 / 2 = 5. With 10 packages, no
                    // counter from 0 to 9 matches, so every call passes -1.
                    if( (counter/2 == packagesize )){
                        update(0); }
                    else{update(-1);}
                    counter++;
                    Message msg = Message.obtain();
                    // msg.what is set here, but handleMessage does not read it.
                    if (progressBar.getProgress() == list.size()) {
                        msg.what = 0;
                        Log.d(TAG, "TIME TO SET STUFF VISIBLE");
                    } else {
                        msg.what = 1;
                    }
                    Bundle bundle =new Bundle();
                    // handleMessage reads only the name entry; the package entry travels in the
                    // same bundle.
                    bundle.putString(getString(R.string.name_software), appName);
                    bundle.putString(getString(R.string.name_package),appPackage);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Creates and loads the interstitial. shouldShowAdd changes only in the listener callbacks, so
     * the timer shows nothing until a load succeeds.
     */
    private void enableAdd(){
        fullScreenAdd = new InterstitialAd(this);
        fullScreenAdd.setAdUnitId(getResources().getString(R.string.interstitial_apps));
        fullScreenAdRequest = new AdRequest.Builder().build();
        fullScreenAdd.loadAd(fullScreenAdRequest);
        fullScreenAdd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("FullScreenAdd","Loaded successfully");
                shouldShowAdd = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("FullScreenAdd","failed to Load");
                // A failed load leaves the flag false, so the timer never tries to show the ad.
                shouldShowAdd = false;
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

    }
}
