/*
 * Fills a device information screen with build properties and memory figures, all computed once in
 * onCreate, and offers two buttons that open store pages. Every label gets the same asset font.
 * Values from Build are prefixed with " : ", and the RAM lines come from one
 * ActivityManager.MemoryInfo snapshot. Each button tries one URI and, if no activity can handle
 * it, starts a second URI for the same target.
 */
package elnonia.fixedsystem.allproblems;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InformationDevice extends AppCompatActivity{

    private static final String TAG = "InformationDevice";
    private AdView mAdView;
    private InterstitialAd interstitialAds;

    @SuppressLint({"SetTextI18n", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_device);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // One Typeface instance is shared by every label and value view set up below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Fontin-Regular.ttf");
        TextView text_totalram = findViewById(R.id.text_totalram);
        text_totalram.setTypeface(typeface);
        TextView show_totalram = findViewById(R.id.show_totalram);
        show_totalram.setTypeface(typeface);
        TextView text_freeram = findViewById(R.id.text_freeram);
        text_freeram.setTypeface(typeface);
        TextView show_freeram = findViewById(R.id.show_freeram);
        show_freeram.setTypeface(typeface);
        TextView text_usedram = findViewById(R.id.text_usedram);
        text_usedram.setTypeface(typeface);
        TextView show_usedram = findViewById(R.id.show_usedram);
        show_usedram.setTypeface(typeface);
        TextView txtid = findViewById(R.id.txtid);
        txtid.setTypeface(typeface);
        TextView txtmanufacture = findViewById(R.id.txtmanufacture);
        txtmanufacture.setTypeface(typeface);
        TextView txtbrand = findViewById(R.id.txtbrand);
        txtbrand.setTypeface(typeface);
        TextView txtsdk = findViewById(R.id.txtsdk);
        txtsdk.setTypeface(typeface);
        TextView txtboard = findViewById(R.id.txtboard);
        txtboard.setTypeface(typeface);
        TextView txtversion = findViewById(R.id.txtversion);
        txtversion.setTypeface(typeface);
        TextView show_ID = findViewById(R.id.show_ID);
        // Each value view is written once here; nothing on this screen updates after onCreate.
        show_ID.setText(" : "+Build.ID);
        show_ID.setTypeface(typeface);
        TextView show_manufacture = findViewById(R.id.show_manufacture);
        show_manufacture.setText(" : "+Build.MANUFACTURER);
        show_manufacture.setTypeface(typeface);
        TextView show_brande = findViewById(R.id.show_brande);
        show_brande.setText(" : "+Build.BRAND);
        show_brande.setTypeface(typeface);
        TextView show_sdk = findViewById(R.id.show_sdk);
        // Build.VERSION.SDK holds the API level as a string, for example "28".
        show_sdk.setText(" : "+ Build.VERSION.SDK);
        show_sdk.setTypeface(typeface);
        TextView show_board = findViewById(R.id.show_board);
        show_board.setText(" : "+Build.BOARD);
        show_board.setTypeface(typeface);
        TextView show_version = findViewById(R.id.show_version);
        show_version.setText(" : "+ Build.VERSION.RELEASE);
        show_version.setTypeface(typeface);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // If the service is not available, the MemoryInfo keeps its zero fields, so all three RAM
        // lines show 0 MB.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        // Dividing by 0x100000 (1,048,576) turns bytes into whole megabytes and drops the
        // remainder, so 3,221,225,472 bytes gives 3072.
        long freeMb = mi.availMem / 0x100000L;
        long totalMb = mi.totalMem / 0x100000L;
        // Used memory comes from the already truncated totals, so it can differ by one from a
        // subtraction done in bytes.
        long usedMb = totalMb - freeMb;
        show_freeram.setText(freeMb+" MB");
        show_totalram.setText(totalMb+" MB");
        show_usedram.setText(usedMb+" MB");
        Button btnmoreappsnow = findViewById(R.id.moreappsnow);
        btnmoreappsnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a publisher search in the store app through the market scheme, with
                    // the publisher name taken from R.string.namedev.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.namedev))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.namedev))));
                }
            }
        });
        Button btnmoreappsnow1 = findViewById(R.id.morreappsnow);
        btnmoreappsnow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses R.string.namedevv as an app id for the details page. The
                // fallback opens the same page in the store app when nothing handles the web link.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.namedevv))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getResources().getString(R.string.namedevv))));
                }
            }
        });
    }
}
