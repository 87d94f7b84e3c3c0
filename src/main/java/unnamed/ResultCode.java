/*
 * Event that carries one of three type codes, 1 to 3, through the BaseEvent constructor with no
 * payload.
 */
package unnamed;

import com.obraren.sceneadsdk.base.common.BaseEvent;

public class ResultCode extends BaseEvent {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_TERTIARY = 3;

    public ResultCode(int type) {
        super(type);
    }
}
