/*
 * Contract that checks a PrejudgeNatureBean and reports pass or fail through a callback.
 */
package unnamed;

import com.obraren.sceneadsdk.deviceActivate.PrejudgeNatureBean;

/**
 * 根据预判参数进行判定，并通过回调返回判定结果
 */
public interface PrejudgeChecker {
    void judge(PrejudgeNatureBean natureBean, ResultCallback resultCallback);
    interface ResultCallback {
        void onResult(boolean isSuccess);
    }
}
