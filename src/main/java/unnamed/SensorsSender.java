/*
 * Concrete sender whose upload endpoint is getHostXmsensors applied to a key resolved once when
 * the class loads.
 */
package unnamed;

import static com.obraren.vipgift.StringLookup.lookupText;

import android.content.Context;

public final class SensorsSender extends BaseStatSender {

    private static final String HOST_KEY = lookupText("");

    public SensorsSender(Context context) {
        super(context);
    }

    @Override
    protected String getEndpoint() {
        return getHostXmsensors(HOST_KEY);
    }
}
