/*
 * Contract for an analytics sink: it logs named events with JSON parameters and releases its
 * resources.
 */
package unnamed;

import org.json.JSONObject;

public interface AdTracker {

    void logEvent(String eventName, JSONObject param);

    void release();
}
