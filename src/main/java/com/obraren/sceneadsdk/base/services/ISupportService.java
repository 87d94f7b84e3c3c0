/*
 * Contract for opening the SDK's helper pages and dialogs, which SupportService implements. Page
 * methods take an intent that carries the deep link's extras, and dialog methods take the data to
 * show.
 */
package com.obraren.sceneadsdk.base.services;

import android.content.Context;
import android.content.Intent;

import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;

/** Opens the SDK's supporting screens and dialogs that deep links ask for. */
public interface ISupportService {

    void LaunchGeneralDialog(Context context, int id, String url, SceneAdPath path);

    void launchIdiomAnswer(Context context, Intent intent);

    void showZjtxNewUserDialog(String rewardVideoId);

    void openSignFuliActivity(Context context, Intent intent);

    void showSignInDialog(String data, SceneAdPath path);

    void openWheel(Context context, Intent intent);

    void launchWithdrawActivity(Context context);
}
