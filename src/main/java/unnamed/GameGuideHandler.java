/*
 * Shows a full-screen guide overlay on the given activity. The scene path is taken from a
 * Parcelable in the launching Intent's extras when it is a SceneAdPath; otherwise a new default
 * SceneAdPath is used. A GameGuideLayout built from that path is then added over the whole decor
 * view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.GameGuideLayout;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.vipgift.StringLookup;

public class GameGuideHandler implements GuideHandler {
    static final String TAG = StringLookup.lookupText("");

    @Override
    public void show(Activity activity) {
        // A null activity is ignored, so callers may pass one unchecked.
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        SceneAdPath scenePath = null;

        if (bundle != null) {
            // Any extra of another type is ignored rather than causing a failure.
            Parcelable parcelable = bundle.getParcelable(StringLookup.lookupText(""));
            if (parcelable instanceof SceneAdPath) {
                scenePath = (SceneAdPath) parcelable;
            }
        }

        // Falls back to a new SceneAdPath so the layout always receives a non-null path.
        if (scenePath == null) {
            scenePath = new SceneAdPath();
        }

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // Each call adds another overlay; nothing here removes an earlier one.
        rootView.addView(new GameGuideLayout(activity, scenePath), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
