/* Stand-in for the Oneway ad SDK (mobi.oneway.export), which cannot be had here: only the members the app calls. */
package mobi.oneway.export.feed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;

/** A loaded feed ad: its material, and the view it is shown in once handed over. */
public interface IFeedAd {

    String getTitle();

    String getIconImage();

    List<String> getImages();

    View getVideoView();

    void handleAdEvent(ViewGroup clickableView, OWFeedAdEventListener listener);
}
