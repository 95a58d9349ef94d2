// Stand-in for the ads SDK's banner view (Google Mobile Ads), usable in a layout. It fetches and
// shows no ad: a load ends at once, and pause, resume and destroy have nothing to act on.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here; the SDK answers true while a request runs.
     */
    public boolean isLoading() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
