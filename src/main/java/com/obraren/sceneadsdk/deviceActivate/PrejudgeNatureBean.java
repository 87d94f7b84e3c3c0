package com.obraren.sceneadsdk.deviceActivate;

/** What a nature prejudgement (PrejudgeChecker) is made from. */
public class PrejudgeNatureBean {
}
