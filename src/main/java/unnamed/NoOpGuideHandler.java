/*
 * A guide handler whose show does nothing.
 */
package unnamed;

import android.app.Activity;

public class NoOpGuideHandler implements GuideHandler {
    @Override
    public void show(Activity activity) {
        // do nothing
    }
}
