/*
 * Declares only the listener called when the splash count-down ends.
 */
package com.obraren.main.view;

/** The splash's count-down: tells its listener when the count is over. */
public class SplashCountTimeView {

    public interface OnFinishListener {
        void onFinish();
    }
}
