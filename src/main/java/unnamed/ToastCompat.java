/*
 * Uses reflection to reach a field inside Toast and a Handler field inside that field's type, then
 * replaces that handler with a ToastHandlerWrapper, so exceptions raised while the toast handles
 * its messages are caught and printed. The field names come from StringLookup and are resolved
 * once in the static block. If that lookup fails, both fields stay null, and hookToast's get then
 * throws a NullPointerException that it catches and prints.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;
import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;

public class ToastCompat extends Toast {

    private static Field innerField;
    private static Field handlerField;

    static {
        try {
            innerField = Toast.class.getDeclaredField(StringLookup.lookupText("QGF4"));
            innerField.setAccessible(true);
            handlerField = innerField.getType().getDeclaredField(StringLookup.lookupText("QH1XW1JYVUY="));
            handlerField.setAccessible(true);
        } catch (Exception ignore) {
        }
    }

    public ToastCompat(Context context) {
        super(context);
    }

    /**
     * Changes the given toast in place; on any reflection failure the toast keeps its own handler.
     */
    public static void hookToast(Toast toast) {

        try {
            Object inner = innerField.get(toast);
            Handler originHandler = (Handler) handlerField.get(inner);
            handlerField.set(inner, new ToastHandlerWrapper(originHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
