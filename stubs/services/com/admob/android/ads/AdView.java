package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* Stand-in for the ad service's view: the ad service is not rebuilt. Layout main inflates it
 * and the game only shows and hides it through View's own methods, so it is a plain View.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
