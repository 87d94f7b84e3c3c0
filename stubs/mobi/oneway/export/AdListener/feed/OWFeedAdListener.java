/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.AdListener.feed;

import java.util.List;

import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public interface OWFeedAdListener {

    void onError(OnewaySdkError error, String msg);

    void onAdLoad(List<IFeedAd> ads);
}
