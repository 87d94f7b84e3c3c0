/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.enums;

/** Why the SDK could not load or show an ad. */
public enum OnewaySdkError {
    NOT_CONFIGURED,
    INVALID_PLACEMENT,
    SHOW_ERROR
}
