/*
 * Text view that, in each of its constructors, loads the Open Sans Light font from the app's
 * assets and applies it, so the face is the same whether the view comes from a layout or from
 * code.
 */
package com.lornera.moneystar.OpenSansTVs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class OpenSansLightTextView extends AppCompatTextView {

    public OpenSansLightTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs last in each constructor, once super has built the view; each instance reads its own
     * Typeface from the asset.
     */
    private void init() {
        Typeface tf =
                Typeface.createFromAsset(getContext().getAssets(), "font/OpenSans-Light.ttf");
        setTypeface(tf);
    }


    public OpenSansLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenSansLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
