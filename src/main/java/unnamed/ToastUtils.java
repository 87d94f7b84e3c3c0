/*
 * Shows messages through one shared, lazily created Toast that is reused by both show methods, so
 * new text replaces what is on screen instead of stacking. On API level 25 (N_MR1) the toast is
 * hooked with ToastCompat when it is created. The work goes through runOnUi with force false,
 * running inline on the main thread and posted from any other thread. makeToast instead returns a
 * new toast on each call and does not show it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Built from the application context, so the shared toast does not hold on to an activity.
     */
    private static Toast toast;

    public static void showToast(final Context context, final String msg) {
        ThreadHelper.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    synchronized (ToastUtils.class) {
                        if (toast == null) {
                            // Created with empty text; the text and duration are set again on
                            // every call below.
                            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                ToastCompat.hookToast(toast);
                            }
                        }
                    }
                }
                // Duration is reset on each call because the shared toast may have been created by
                // showToastWithDuration with a short duration.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(msg);
                toast.show();
            }
        }, false);
    }

    public static void showToastWithDuration(final Context context, final String msg, final boolean longDuration) {
        ThreadHelper.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    synchronized (ToastUtils.class) {
                        if (toast == null) {
                            // longDuration true selects LENGTH_LONG, false selects LENGTH_SHORT,
                            // both here and on every reuse below.
                            toast = Toast.makeText(context.getApplicationContext(), "", longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                ToastCompat.hookToast(toast);
                            }
                        }
                    }
                }
                toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setText(msg);
                toast.show();
            }
        }, false);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat.hookToast(toast);
        }
        return toast;
    }

    public static Toast makeToastFromResource(Context context, int resId, int duration) {
        // The text is resolved from the context's resources; an unknown id makes Resources throw
        // NotFoundException.
        return makeToast(context, context.getResources().getText(resId), duration);
    }

}
