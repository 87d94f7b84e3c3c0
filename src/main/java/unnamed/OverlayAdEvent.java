/*
 * Carries one flag: true when the overlay appears, false when it goes away.
 */
package unnamed;

/** Posted (sticky) when an ad overlay is shown over the app or goes away. */
public class OverlayAdEvent {

    public boolean shown;

    public OverlayAdEvent(boolean shown) {
        this.shown = shown;
    }
}
