/*
 * Gives ad views the context and parent group they inflate into, plus a refresh hook.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public interface AdViewHost {

    void refresh();
    ViewGroup getParentView();

    Context getContext();
}
