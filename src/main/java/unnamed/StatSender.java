/*
 * Turns a list of stored stats into one upload payload stamped with the uptime captured at
 * construction and hands it to the consumer; empty input or a payload that could not be built
 * sends nothing.
 */
package unnamed;

import android.os.SystemClock;

import com.obraren.sceneadsdk.statistics.cache.repository.Stat;

import java.util.List;

import org.json.JSONObject;

/**
 * 提供调用上传接口能力
 *
 */
final class StatSender {
    private final JsonConsumer uploader;
    private final long bootTime;

    StatSender(JsonConsumer uploader) {
        this.uploader = uploader;
        this.bootTime = SystemClock.elapsedRealtime();
    }

    void upload(List<Stat> stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        JSONObject uploadJson = StatUtils.buildUploadJson(stats, bootTime);
        if (uploadJson == null) {
            return;
        }

        uploader.accept(uploadJson);
    }
}
