/*
 * AdWorker passes ErrorInfo only to listeners that implement this; others get the plain
 * onAdShowFailed.
 */
package com.obraren.sceneadsdk.adcore.core;

import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;

/** An ad listener that also takes the reason of a failed show. */
public interface IAdListener2 extends IAdListener {

    void onAdShowFailed(ErrorInfo errorInfo);
}
