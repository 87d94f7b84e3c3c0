/*
 * Forwards each message to the wrapped handler's handleMessage and prints any Exception it throws
 * instead of letting it reach the looper; Errors still propagate. The no-argument super
 * constructor binds the wrapper to the Looper of the thread that creates it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class ToastHandlerWrapper extends Handler {

    private Handler target;

    public ToastHandlerWrapper(Handler handler) {
        target = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            target.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
