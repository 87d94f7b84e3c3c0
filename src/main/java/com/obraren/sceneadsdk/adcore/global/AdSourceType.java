/*
 * Enum of the ad formats a loader can serve: splash, reward video, feed, interaction and banner.
 */
package com.obraren.sceneadsdk.adcore.global;

/** The kind of ad a loader loads. */
public enum AdSourceType {
    SPLASH,
    REWARD_VIDEO,
    FEED,
    INTERACTION,
    BANNER
}
