/*
 * Immutable request naming one ad position; SupportService gives it to AdWorker to load an ad for
 * that position.
 */
package com.obraren.sceneadsdk.base.common.ad;

/** A request for the ad of one ad position of the program. */
public class SceneAdRequest {

    private final String adPosition;

    public SceneAdRequest(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
