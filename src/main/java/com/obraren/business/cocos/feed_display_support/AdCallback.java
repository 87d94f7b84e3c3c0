/*
 * The one-method channel that AdPositionManager uses to send ad events to the game as JSON
 * strings.
 */
package com.obraren.business.cocos.feed_display_support;

/**
 * How AdPositionManager answers the game: each ad event of a position as a JSON string
 * ({"position": ..., "status": ...}).
 */
public interface AdCallback {

    void call(String json);
}
