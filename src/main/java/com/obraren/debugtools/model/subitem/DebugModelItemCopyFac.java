/*
 * Makes read-only debug rows that copy their value to the clipboard when tapped. The title and
 * value come from an ISettingCopy and are fetched again each time, so the row always shows and
 * copies the current value.
 */
package com.obraren.debugtools.model.subitem;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import unnamed.ToastUtils;

/** Makes rows that show a value and copy it to the clipboard when tapped. */
public class DebugModelItemCopyFac {

    /**
     * An instance method, so callers need a DebugModelItemCopyFac object to make rows.
     */
    public DebugModelItem create(DebugModelItemCopy.ISettingCopy settingCopy) {
        return new DebugModelItemCopy(settingCopy);
    }

    public static class DebugModelItemCopy extends DebugModelItem {

        /** The row's title and value; the value is read each time the row is shown or copied. */
        public interface ISettingCopy {
            String defaultValue();

            String showTitle();
        }

        private final ISettingCopy settingCopy;

        DebugModelItemCopy(ISettingCopy settingCopy) {
            this.settingCopy = settingCopy;
        }

        @Override
        public String showTitle() {
            return settingCopy.showTitle();
        }

        @Override
        public String showValue() {
            // The row's value is ISettingCopy's defaultValue, read again each time the row is
            // shown or copied.
            return settingCopy.defaultValue();
        }

        @Override
        public void onClick(Activity activity, Runnable refresh) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip's label is the row title and its text is the current value.
            clipboard.setPrimaryClip(ClipData.newPlainText(showTitle(), showValue()));
            // refresh is not called because copying changes nothing the row shows. The toast names
            // the copied row's title.
            ToastUtils.showToast(activity, "已复制" + showTitle());
        }
    }
}
