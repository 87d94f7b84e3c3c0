/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.AdListener.feed;

import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdEventListener {

    void onExposured(IFeedAd ad);

    void onClicked(IFeedAd ad);
}
