package com.obraren.sceneadsdk.base.beans.qzxsign;

/** The sign-in dialog's data as a deep link carries it (parsed by fastjson from its params). */
public class QzxSignInDialogBean {
}
