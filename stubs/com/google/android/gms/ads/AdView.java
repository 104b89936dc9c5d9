/*
 * Stand-in for the mobile ads SDK's banner view, which no registry serves in a form that fits
 * this app. The ad service is not rebuilt: the banner stays empty, and loading, pausing,
 * resuming and destroying it do nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * Ignores the layout's ad size and unit id, which the SDK reads.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
