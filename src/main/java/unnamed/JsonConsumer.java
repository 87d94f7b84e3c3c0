package unnamed;

import org.json.JSONObject;

/**
 * A consumer which accepts a json object.
 */
public interface JsonConsumer {
    /**
     * Performs this operation on the given json object.
     * @param json the json argument which to perform this operation on
     */
    void accept(JSONObject json);
}
