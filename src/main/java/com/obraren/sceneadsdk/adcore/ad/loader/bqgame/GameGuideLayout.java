/*
 * An overlay frame that removes itself from its parent when tapped.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/** The guide laid over the game screen; a tap takes it away. */
public class GameGuideLayout extends FrameLayout {

    public GameGuideLayout(Activity activity, SceneAdPath sceneAdPath) {
        super(activity);
        setBackgroundColor(0x99000000);
        // getParent() is cast to ViewGroup, so the layout must be in a ViewGroup by the time it is
        // tapped.
        setOnClickListener(v -> ((ViewGroup) getParent()).removeView(this));
    }
}
