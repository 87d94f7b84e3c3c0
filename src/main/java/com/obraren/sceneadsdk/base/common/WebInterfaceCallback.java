package com.obraren.sceneadsdk.base.common;

/** The screen that hosts a web interface (handed to it on creation). */
public interface WebInterfaceCallback {
}
