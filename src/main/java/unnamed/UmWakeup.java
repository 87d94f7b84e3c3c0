/*
 * Wakeup listener backed by a FunctionUm instantiated reflectively, with SimpleFunctionUmImpl as
 * fallback.
 */
package unnamed;

import com.obraren.sceneadsdk.adcore.core.SdkServices;
import com.obraren.sceneadsdk.base.services.function.FunctionUm;
import com.obraren.vipgift.StringLookup;

/**
 * UM的唤醒监听器
 */
final class UmWakeup extends WakeupListenerBase {

    private FunctionUm function;

    UmWakeup() {
        try {
            // Any load or instantiation failure falls back to the simple implementation, so
            // function is non-null after construction and this listener is always registered on
            // it.
            Class<?> aClass = Class.forName(StringLookup.lookupText(""));
            function = (FunctionUm) aClass.newInstance();
        } catch (Exception e) {
            function = new FunctionUm.SimpleFunctionUmImpl();
        }
        function.setWakeupListener(this);
    }

    @Override
    protected String getType() {
        return StringLookup.lookupText("");
    }

    @Override
    public void setEnable(boolean enabled) {
        function.wakeup(enabled);
        // With the fallback, wakeup is still called but no event is reported.
        if (function instanceof FunctionUm.SimpleFunctionUmImpl) {
            return;
        }
        reportEvent(StringLookup.lookupText(""), getType());
    }

    @Override
    public void onWakeup() {
        // Acts only on the first wakeup, and not at all while the wakeup function reports isMob.
        if (!isWakeup() && !SdkServices.getInstance().getWakeupFunction().isMob()) {
            super.onWakeup();
        }
    }

    public void registerWakeup() {
        function.registerWakeupListener();
    }

    public FunctionUm getFunction() {
        return function;
    }
}
