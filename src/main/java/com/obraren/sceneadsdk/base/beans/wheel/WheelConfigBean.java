package com.obraren.sceneadsdk.base.beans.wheel;

import java.io.Serializable;

/** The lucky wheel's config as a deep link carries it (parsed by fastjson, handed on in an intent). */
public class WheelConfigBean implements Serializable {
}
