/*
 * Wakeup listener whose setEnable calls com.mob.a.a with the flag and a null second argument, then
 * reports an event tagged with getType.
 */
package unnamed;

import com.obraren.vipgift.StringLookup;

/**
 * mob的唤醒监听器
 */
public class MobWakeup extends WakeupListenerBase {

    @Override
    protected String getType() {
        return StringLookup.lookupText("");
    }


    @Override
    public void setEnable(boolean enabled) {
        com.mob.a.a(enabled, null);
        reportEvent(StringLookup.lookupText(""), getType());
    }

}
