/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.enums;

/** How a video ad ended. */
public enum OnewayAdCloseType {
    COMPLETED,
    ERROR,
    SKIPPED
}
