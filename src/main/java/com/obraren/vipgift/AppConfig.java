/*
 * Holds build-time constants for the app: display name, package name, flavor, build type, version
 * code and name, debug and log switches, two server base URLs and two integers. The String and
 * boolean fields are compile-time constants, so classes reading them get the value inlined and
 * must be recompiled after a change.
 */
package com.obraren.vipgift;

public final class AppConfig {
    public static final String ReservedText01 = "";

    public static final String ReservedText02 = "";

    public static final String ReservedText03 = "";

    public static final String ReservedText04 = "";

    public static final String AppDisplayName = "口袋猜成语极速版";

    public static final String ReservedText05 = "";

    /**
     * BuildNumber is a String, not a number; compare it as text or parse it first.
     */
    public static final String BuildNumber = "20";

    public static final String ReservedText06 = "";

    public static final String ReservedText07 = "";

    public static final String ReservedText08 = "";

    public static final String ReservedText09 = "";

    public static final String ReservedText10 = "";

    public static final String ReservedText11 = "";

    public static final String ReservedText12 = "";

    public static final String ReservedText13 = "";

    public static final String ReservedText14 = "";

    public static final String ReservedText15 = "";

    public static final String ReservedText16 = "";

    public static final String ReservedText17 = "";

    public static final String ReservedText18 = "";

    public static final String ReservedText19 = "";

    public static final String ReservedText20 = "";

    public static final String ReservedText21 = "";

    public static final String ReservedText22 = "";

    public static final String ReservedText23 = "";

    /**
     * A constant false; changing it needs every class that reads it to be recompiled.
     */
    public static final boolean DebugEnabled = false;

    public static final String ReservedText25 = "";

    public static final String ReservedText26 = "";

    public static final String ReservedText27 = "";

    public static final String ReservedText28 = "";

    public static final String ReservedText29 = "";

    /**
     * 应用包名
     */
    public static final String AppPackageName = "com.example.idiom.pocket.a002";

    public static final String BuildType = "release";

    /**
     * 应用渠道ID
     */
    public static final String AppFlavor = "pocketa002";

    /**
     * VersionCode and VersionName are separate constants; nothing here ties them, so both must be
     * updated together.
     */
    public static final int VersionCode = 102;

    public static final String VersionName = "1.0.2";

    public static final String ReservedText30 = "";

    public static final String ReservedText31 = "";

    public static final String ReservedText32 = "";

    public static final String ReservedText33 = "";

    public static final boolean LogEnabled = false;

    public static final String ReservedText34 = "";

    public static final String ReservedText35 = "";

    public static final String ReservedText36 = "";

    public static final String ReservedText37 = "";

    public static final String ReservedText38 = "";

    public static final String ReservedText39 = "";

    /**
     * Primary and backup base URLs hold the same value, and both end with a slash.
     */
    public static final String ServerUrl = "https://server.example/";

    public static final String ServerUrlBackup = "https://server.example/";

    public static final String ReservedText40 = "";

    public static final String ReservedText41 = "";

    public static final String ReservedText42 = "";

    public static final String ReservedText43 = "";

    public static final String ReservedText44 = "";

    /**
     * ConnectTimeout and SeedValue are boxed Integer rather than int, so unlike the other fields
     * they are not compile-time constants and are read at run time; they are non-null, so unboxing
     * does not throw.
     */
    public static final Integer ConnectTimeout = 2500000;

    public static final Integer SeedValue = 123;
}
