/*
 * Placeholder handler whose canHandle returns false for every payload.
 */
package unnamed;

import android.content.Context;

public class NoOpHandler3 extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        return false;
    }
}
