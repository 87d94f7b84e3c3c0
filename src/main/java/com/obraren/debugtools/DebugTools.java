/*
 * A builder that collects DebugModel groups with appendDebugModel, which can be chained, and then
 * opens the debug panel screen with show. It hands the groups over through the screen's static
 * list.
 */
package com.obraren.debugtools;

import android.content.Context;
import android.content.Intent;

import com.obraren.debugtools.model.DebugModel;

import java.util.ArrayList;
import java.util.List;

/** Collects debug groups and shows them in the debug panel screen (DebugToolsActivity). */
public class DebugTools {

    private final Context context;
    private final List<DebugModel> debugModels = new ArrayList<>();

    private DebugTools(Context context) {
        this.context = context;
    }

    public static DebugTools with(Context context) {
        return new DebugTools(context);
    }

    public DebugTools appendDebugModel(DebugModel debugModel) {
        debugModels.add(debugModel);
        return this;
    }

    public void show() {
        // A copy of the list goes into the static field, so appending to this builder afterwards
        // does not change an open panel. Each show replaces whatever the previous show left there.
        DebugToolsActivity.debugModels = new ArrayList<>(debugModels);
        // The flag lets a non-activity context, such as the application, start the screen.
        context.startActivity(new Intent(context, DebugToolsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
