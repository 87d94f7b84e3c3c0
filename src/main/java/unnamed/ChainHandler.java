/*
 * Contract for one link in a chained handler list with a settable successor.
 */
package unnamed;

import android.content.Context;

public interface ChainHandler {
    boolean handle(Context context, String json);

    void setNext(ChainHandler next);

    ChainHandler getNext();
}
