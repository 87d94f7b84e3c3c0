/*
 * Checks whether the app may post notifications and opens the system screen where the user can
 * change that. The check depends on SDK level: below KitKat it answers yes, from KitKat up to
 * before N it calls an AppOpsManager method through reflection with an op code read from a static
 * field, and from N on it defers to NotificationManagerCompat. The settings intent is picked by
 * device model first, then by SDK level.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.obraren.vipgift.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通知栏相关权限帮助类
 */
public class NotificationPermissionHelper {
    /**
     * Names of the AppOpsManager method and op-code field used by the reflective pre-N check.
     */
    private static final String appOpsMethodName = StringLookup.lookupText("");
    private static final String appOpsFieldName = StringLookup.lookupText("");

    /**
     * 判断是否有通知栏权限
     *
     * @param context 上下文
     * @return true:允许
     */
    public static boolean isNotificationEnabled(Context context) {
        // AppOpsManager arrived in API 19, so older releases are reported as allowed without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(StringLookup.lookupText(""));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // The method is looked up by the signature (int op, int uid, String package),
                // matching the three arguments passed to invoke below.
                Method checkOpNoThrowMethod = appOpsClass.getMethod(appOpsMethodName, int.class, int.class, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(appOpsFieldName);

                // The field is static, so the object passed to get is ignored and only the field's
                // int value matters.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode, or any reflection failure
                // caught below, gives false.
                return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * 跳转到通知栏权限页面
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The model check takes precedence over SDK level, so a matching device gets the data-URI
        // form on every version.
        if (isTargetModel()) {
            intent.setAction(StringLookup.lookupText(""));
            intent.setData(Uri.fromParts(StringLookup.lookupText(""), context.getPackageName(), null));
        } else {
            // API 26 and up, and the ">" LOLLIPOP branch for API 22 to 25, both pass package name
            // and uid as extras under keys each branch resolves separately; API 21 and below fall
            // back to the data-URI form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(StringLookup.lookupText(""));
                intent.putExtra(StringLookup.lookupText(""), context.getPackageName());
                intent.putExtra(StringLookup.lookupText(""), context.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction(StringLookup.lookupText(""));
                intent.putExtra(StringLookup.lookupText(""), context.getPackageName());
                intent.putExtra(StringLookup.lookupText(""), context.getApplicationInfo().uid);
            } else {
                intent.setAction(StringLookup.lookupText(""));
                intent.setData(Uri.fromParts(StringLookup.lookupText(""), context.getPackageName(), null));
            }
        }
        // FLAG_ACTIVITY_NEW_TASK, added above, lets a non-Activity context start this;
        // startActivity throws if no activity handles the chosen action.
        context.startActivity(intent);
    }


    /**
     * 判断当前机型是否为特定机型
     */
    public static boolean isTargetModel() {
        // Exact, case-sensitive comparison against Build.MODEL.
        return StringLookup.lookupText("").equals(Build.MODEL);
    }
}
