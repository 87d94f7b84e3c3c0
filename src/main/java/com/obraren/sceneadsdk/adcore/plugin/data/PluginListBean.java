/*
 * Read-only holder of one plugin's download URL, which stays null until the private field is
 * filled.
 */
package com.obraren.sceneadsdk.adcore.plugin.data;

/** One plugin of the plugin list the server answers: where it is downloaded from. */
public class PluginListBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
