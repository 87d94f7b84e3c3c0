/*
 * Opens the debug tools panel that DebugInfoHelper.showAccessCheck starts. It checks that the info
 * rows are listed, that tapping a row copies its value to the clipboard, and that the access-check
 * row reports success in a toast. Robolectric records started activities instead of launching
 * them, so the panel is built from the recorded intent.
 */
package com.obraren.main.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obraren.debugtools.DebugToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DebugInfoHelperTest {

    @Test
    public void panelListsTheInfoItemsCopiesOnTapAndRunsTheAccessCheck() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DebugInfoHelper.showAccessCheck(activity);
        // Drains the main looper so that any work the helper posted runs before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity panel = Robolectric.buildActivity(DebugToolsActivity.class, started).setup().get();
        for (String title : new String[]{"信息展示", "当前设备ID", "用户属性: 未登录", "设备Oaid", "数盟id", "当前包渠道号",
                "请求头", "归因是否自然量", "归因activity渠道", "归因获客创意", "Mustang用户编号"}) {
            row(panel, title);
        }

        row(panel, "Mustang用户编号").performClick();
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        String shown = row(panel, "Mustang用户编号").getText().toString();
        // The row reads as title, ": ", then value; the text after the first ": " must equal the
        // clipboard's first item.
        assertEquals(shown.substring(shown.indexOf(": ") + 2), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(panel, "检查接入").performClick();
        // The check's result toast may be posted, so the looper is drained before the latest toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("接入正常", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches views whose text contains the given text and requires exactly one, so a title that
     * is part of another row's text would fail here.
     */
    private static TextView row(Activity panel, String text) {
        ArrayList<View> found = new ArrayList<>();
        panel.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return (TextView) found.get(0);
    }
}
