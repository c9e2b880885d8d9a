// Stand-in for the ads service's banner view: the service is not rebuilt; the view keeps its
// place in the layout and logs each request that it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs here; the library's view fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner requested");
    }
}
