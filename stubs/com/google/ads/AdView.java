// Stand-in for the legacy ad SDK's banner view: no ad service is reached. It is a plain View that
// can be inflated from a layout, and loadAd only counts the ads asked for, so a run can see them.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public int adsRequested;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        adsRequested++;
    }
}
