/*
 * Implements FunctionWakeup over one UmWakeup and one MobWakeup. setEnable reaches both,
 * registration and isUMeng go to UmWakeup, and isMob asks MobAppActiveListener.
 */
package unnamed;

import com.obraren.sceneadsdk.base.services.function.FunctionUm;
import com.obraren.sceneadsdk.base.services.function.FunctionWakeup;
import com.obraren.sceneadsdk.keeplive.MobAppActiveListener;

/**
 * 唤醒管理器
 */
public final class WakeupManager extends WakeupListenerBase implements FunctionWakeup {


    private final UmWakeup umWakeup = new UmWakeup();

    private final MobWakeup mobWakeup = new MobWakeup();

    @Override
    protected String getType() {
        // Null type, so a wakeup reported through this object would carry a null value.
        return null;
    }

    @Override
    public boolean isMob() {
        return MobAppActiveListener.isActiveByMob();
    }

    @Override
    public boolean isUMeng() {
        return umWakeup.isWakeup();
    }

    @Override
    public void registerWakeupListener() {
        umWakeup.registerWakeup();
    }

    @Override
    public void setEnable(boolean enabled) {
        // Mob is enabled before UM, and each child does its own reporting.
        mobWakeup.setEnable(enabled);
        umWakeup.setEnable(enabled);
    }

    public FunctionUm getUmFunction() {
        return umWakeup.getFunction();
    }
}
