/*
 * Handler that never claims any payload; canHandle always returns false.
 */
package unnamed;

import android.content.Context;

public class NoOpHandler2 extends AbstractChainHandler {

    @Override
    public boolean canHandle(Context context, String adData) {
        return false;
    }
}
