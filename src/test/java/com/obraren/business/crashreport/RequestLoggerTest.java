/*
 * Checks where RequestLogger writes its slow and error request logs. Each call writes one text
 * file in a folder named after today's date inside vipgift/http on external storage, and older day
 * folders are pruned. The writes happen asynchronously, so waitForLogs polls today's folder until
 * the expected file count appears or five seconds pass.
 */
package com.obraren.business.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestLoggerTest {

    private static final String URL = "https://api.example.com/vipgift/config?funid=20001&deviceId=1";

    private static File logDir() {
        return new File(Environment.getExternalStorageDirectory(), "vipgift/http");
    }

    private static File todayDir() {
        // The folder name uses the yyyy-MM-dd pattern in the default locale, so the test finds the
        // logger's folder only if both format the date the same way.
        return new File(logDir(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
    }

    /**
     * Polls every 20 ms until at least count files exist or five seconds pass, then requires
     * exactly count, so an extra file also fails. The files are sorted by name so their order is
     * stable.
     */
    private static File[] waitForLogs(int count) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        File[] files;
        do {
            Thread.sleep(20);
            files = todayDir().listFiles();
        } while ((files == null || files.length < count) && System.nanoTime() < end);
        assertTrue("log files written", files != null && files.length == count);
        Arrays.sort(files);
        return files;
    }

    @Test
    public void slowAndErrorLogsGoUnderTodaysFolderNamedByKindPathAndTime() throws Exception {
        RequestLogger.getInstance().saveSlowLog(URL, "slow data");
        RequestLogger.getInstance().saveErrorLog(URL, "error data");

        File[] files = waitForLogs(2);
        // Sorted order does not say which file is which kind, so the slow log is picked by its 慢
        // prefix.
        String slowName = files[0].getName().startsWith("慢") ? files[0].getName() : files[1].getName();
        // The name's parts are joined by ]: the kind, the URL path without the host, the query,
        // then six digits, ending in .txt.
        assertTrue(slowName, slowName.matches("慢]vipgift]config\\?funid=20001]\\d{6}\\.txt"));
        Set<String> contents = new HashSet<>();
        for (File file : files) {
            contents.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // Compared as a set, because which file holds which content is not fixed by the sort.
        assertEquals(new HashSet<>(Arrays.asList("slow data", "error data")), contents);
    }

    @Test
    public void onlyTheThreeNewestDayFoldersAreKeptBesideToday() throws Exception {
        long day = TimeUnit.DAYS.toMillis(1);
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 4; i++) {
            File old = new File(logDir(), "2020-01-0" + i);
            assertTrue(old.mkdirs());
            assertTrue(new File(old, "x.txt").createNewFile());
            // Folder i is dated (5 - i) days back, so the first folder is the oldest at four days
            // and the fourth is the newest at one day.
            assertTrue(old.setLastModified(now - (5 - i) * day));
        }

        RequestLogger.getInstance().saveErrorLog(URL, "error data");
        // The assertions below expect pruning to be done once the new log file is visible.
        waitForLogs(1);

        assertFalse("oldest folder pruned with its files", new File(logDir(), "2020-01-01").exists());
        for (int i = 2; i <= 4; i++) {
            assertTrue(new File(logDir(), "2020-01-0" + i).isDirectory());
        }
        assertTrue(todayDir().isDirectory());
    }
}
