/* Stand-in for a banner ad view: a light grey placeholder, loads nothing (stubs/, not the real SDK). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFFDDDDDD);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDDDDD);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFDDDDDD);
    }

    /**
     * Does nothing here, whereas the SDK's AdView requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
