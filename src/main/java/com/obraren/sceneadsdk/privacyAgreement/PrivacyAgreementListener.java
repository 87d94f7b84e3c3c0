/*
 * Implemented by the caller of PrivacyAgreement.check. After a button press, onAction comes first
 * and onAgree last.
 */
package com.obraren.sceneadsdk.privacyAgreement;

/** What the privacy agreement step tells the app: the user agreed, and each action the user took on it. */
public interface PrivacyAgreementListener {

    /**
     * Also called on every check once agreement is stored, with no onAction before it.
     */
    void onAgree();

    /**
     * @param action the action: {@link PrivacyAgreement#ACTION_SHOWN}, {@link PrivacyAgreement#ACTION_AGREE}
     *               or {@link PrivacyAgreement#ACTION_DISAGREE}
     */
    void onAction(int action);
}
