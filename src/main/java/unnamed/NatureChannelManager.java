/*
 * Counts launches of a natural user in shared preferences through an eager singleton. Each
 * onNatureChannel call reads the stored count, adds one, writes and commits it, then logs the new
 * value.
 */
package unnamed;

import com.obraren.business.utils.AppContext;
import com.obraren.business.utils.LogUtils;
import com.obraren.business.utils.SharedPrefs;

/** Follows a user the activation found natural (attributed to no promotion): counts their launches. */
public class NatureChannelManager {

    private static final String KEY_NATURE_LAUNCHES = "nature_channel_launches";

    private static final NatureChannelManager instance = new NatureChannelManager();

    public static NatureChannelManager getInstance() {
        return instance;
    }

    public void onNatureChannel() {
        SharedPrefs prefs = SharedPrefs.getInstance(AppContext.getContext());
        // Starts from 0 when nothing is stored, so the first call stores 1.
        int launches = prefs.getInt(KEY_NATURE_LAUNCHES, 0) + 1;
        prefs.putInt(KEY_NATURE_LAUNCHES, launches);
        prefs.commit();
        LogUtils.logi("NatureChannelManager", "natural user, launch " + launches);
    }
}
