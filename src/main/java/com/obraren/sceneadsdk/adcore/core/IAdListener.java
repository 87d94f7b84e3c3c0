/*
 * The callbacks AdWorker passes on from the loaded ad to the program, from load and show to the
 * video and reward events.
 */
package com.obraren.sceneadsdk.adcore.core;

/** What an ad position reports back to the code that loads and shows it. */
public interface IAdListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();

    void onSkippedVideo();

    void onStimulateSuccess();
}
