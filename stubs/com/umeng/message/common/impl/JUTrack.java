/*
 * Holds only a static debug flag.
 */
package com.umeng.message.common.impl;

/** Stand-in for the Umeng push SDK's tracking switch (JUTrack), which can't be had here. */
public class JUTrack {

    public static boolean DEBUG;
}
