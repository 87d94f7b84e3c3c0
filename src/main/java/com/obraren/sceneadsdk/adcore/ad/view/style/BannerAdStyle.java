/*
 * Default native ad style, used when the params give no custom factory: a vertical LinearLayout
 * with the title above the description. The views are built once in the constructor, and
 * setNativeData only sets their text, so it can be called again with another ad.
 */
package com.obraren.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obraren.sceneadsdk.adcore.ad.data.result.NativeAd;

/** The banner style of a native ad: its title and description in a row. */
public class BannerAdStyle implements AdStyleView {

    private final LinearLayout container;

    private final TextView title;

    private final TextView description;

    /**
     * The container is not attached to parent here; renderNativeView adds it.
     */
    public BannerAdStyle(Context context, ViewGroup parent) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        description = new TextView(context);
        container.addView(title);
        container.addView(description);
    }

    @Override
    public View getAdContainer() {
        return container;
    }

    @Override
    public void setNativeData(NativeAd<?> data) {
        title.setText(data.getTitle());
        description.setText(data.getDescription());
    }
}
