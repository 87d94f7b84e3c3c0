/*
 * Reports privacy-agreement events to the statistics service. Each static method packs its integer
 * arguments into a fresh JSONObject under looked-up key names and sends it with doStatistics
 * through the StatisticsManager bound to SceneAdCore's context, so that context must exist before
 * any call. The nested interfaces only hold integer codes and looked-up key strings for callers to
 * use.
 */
package com.obraren.sceneadsdk.privacyAgreement;

import com.obraren.sceneadsdk.adcore.core.SceneAdCore;
import com.obraren.sceneadsdk.statistics.StatisticsManager;
import com.obraren.vipgift.StringLookup;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyTracker {
    /**
     * Codes are plain ints starting at 1; nothing here checks that a caller passes one of them.
     */
    public interface PrivacyStatusCodes {
        int StatusOne = 1;
        int StatusTwo = 2;
        int StatusThree = 3;
    }

    public interface PrivacyActionCodes {
        int ActionOne = 1;
        int ActionTwo = 2;
        int ActionThree = 3;
        int ActionFour = 4;
        int ActionFive = 5;
        int ActionSix = 6;
    }

    public interface PrivacyChoiceCodes {
        int ChoiceOne = 1;
        int ChoiceTwo = 2;
    }

    public interface PrivacyDialogKeys {
        String DialogKeyFirst = StringLookup.lookupText("");
        String DialogKeySecond = StringLookup.lookupText("");
    }

    public interface PrivacyKeys {
        String KeyPrimary = StringLookup.lookupText("");
        String KeySecondary = StringLookup.lookupText("");
        String KeyTertiary = StringLookup.lookupText("");
        String KeyQuaternary = StringLookup.lookupText("");

    }

    /**
     * Sends a one-field event carrying only the action code.
     */
    public static void trackAction(int action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance(SceneAdCore.getContext()).doStatistics(StringLookup.lookupText(""), jsonObject);

    }


    /**
     * userId is put before action; because the try block stops at the first exception, a failing
     * first put also skips the second, and the partial object is still sent.
     */
    public static void trackActionPair(int action, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), userId);
            jsonObject.put(StringLookup.lookupText(""), action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance(SceneAdCore.getContext()).doStatistics(StringLookup.lookupText(""), jsonObject);

    }


    /**
     * Same shape as trackActionPair, with a choice code in place of the action.
     */
    public static void trackChoicePair(int choice, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringLookup.lookupText(""), userId);
            jsonObject.put(StringLookup.lookupText(""), choice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance(SceneAdCore.getContext()).doStatistics(StringLookup.lookupText(""), jsonObject);

    }


}
