/*
 * Builds the debug panel in code as a scrolling vertical list of text rows. For each group it adds
 * a bold title row, then one row per item. showRows rebuilds every row from the static debugModels
 * and is passed to each item as its refresh, so an item that changes a value calls it to redraw
 * the whole panel.
 */
package com.obraren.debugtools;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obraren.debugtools.model.DebugModel;
import com.obraren.debugtools.model.subitem.DebugModelItem;

import java.util.ArrayList;
import java.util.List;

/** The debug panel: each group's title, then one row per item ("title: value"); tapping runs the group's action or the item's. */
public class DebugToolsActivity extends Activity {

    /** The groups the last DebugTools.show() handed over. */
    static List<DebugModel> debugModels = new ArrayList<>();

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
        // Rows are built from whatever debugModels holds when the screen is created.
        showRows();
    }

    private void showRows() {
        // All old rows are dropped first, so a refresh does not duplicate them.
        list.removeAllViews();
        for (DebugModel model : debugModels) {
            TextView header = addRow(model.getTitle());
            header.setTypeface(Typeface.DEFAULT_BOLD);
            // A group made without an action gets a title row that does nothing when tapped.
            if (model.getAction() != null) {
                header.setOnClickListener(v -> model.getAction().run());
            }
            // Each row's text is read from the item when the row is built. A changed value
            // therefore only appears after the next showRows.
            for (DebugModelItem item : model.getItems()) {
                addRow(item.showTitle() + ": " + item.showValue())
                        .setOnClickListener(v -> item.onClick(this, this::showRows));
            }
        }
    }

    private TextView addRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        // Padding is given in pixels, so it looks smaller on denser screens.
        row.setPadding(32, 24, 32, 24);
        list.addView(row);
        return row;
    }
}
