package unnamed;

import com.obraren.vipgift.StringLookup;

/**
 * mob的唤醒监听器
 */
public class MobWakeup extends WakeupListenerBase {

    @Override
    protected String getType() {
        return StringLookup.get("");
    }


    @Override
    public void setEnable(boolean enabled) {
        com.mob.a.a(enabled, null);
        reportEvent(StringLookup.get(""), getType());
    }

}
