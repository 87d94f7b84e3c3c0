/*
 * Event that pairs a type code, by default 1, with a string message payload.
 */
package unnamed;

import com.obraren.sceneadsdk.base.common.BaseEvent;

public class ResultMessage extends BaseEvent<String> {
    public static final int TYPE_DEFAULT = 1;

    public ResultMessage(int type, String message) {
        super(type, message);
    }
}
