/*
 * Base link for a chain of handlers: handle stops at the first handler whose canHandle returns
 * true, and otherwise passes the same context and string on to next, returning false once the tail
 * is reached.
 */
package unnamed;

import android.content.Context;

public abstract class AbstractChainHandler implements ChainHandler {

    protected ChainHandler next;

    @Override
    public boolean handle(Context context, String deepLink) {
        // canHandle both tests and acts, so a true result here ends the walk.
        if (canHandle(context, deepLink)) {
            return true;
        } else if (next != null) {
            return next.handle(context, deepLink);
        }
        return false;
    }

    public abstract boolean canHandle(Context context, String deepLink);

    @Override
    public void setNext(ChainHandler handler) {
        next = handler;
    }

    @Override
    public ChainHandler getNext() {
        return next;
    }
}
