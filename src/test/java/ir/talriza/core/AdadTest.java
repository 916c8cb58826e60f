/*
 * Checks SDK start-up: the initialization state, the app token, the test and enabled flags, how
 * log lines reach logcat through AnLogger, and which ad activities the manifest declares. Each
 * test starts from Sdk.reset, which also disables AnLogger, and clears ShadowLog so only this
 * test's log lines are counted.
 */
package ir.talriza.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.norroza.anlogger.AnLogger;

import ir.talriza.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdadTest {

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        ShadowLog.clear();
    }

    @Test
    public void initializeSetsUpTheSdkAndLogsToLogcat() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Adad.isInitialized());

        Adad.initialize(context, "app-token");
        // The second call must not initialize again; it only logs that the SDK is already
        // initialized, which is the second expected log line.
        Adad.initialize(context, "app-token");
        Adad.setTestMode(true);
        Adad.setEnabled(false);

        assertTrue(Adad.isInitialized());
        assertEquals("app-token", Adad.getAppToken());
        assertTrue(Adad.isTestMode());
        assertFalse(Adad.isEnabled());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Constant.ADAD_LOG_TAG);
        // Exactly two lines appear under the SDK tag: the INFO line from the first call and the
        // notice from the second.
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("Adad initialized"));
        assertTrue(logs.get(1).msg.contains("Adad has already initialized"));
    }

    @Test
    public void onlyLogsFromTheHandlersLevelUpReachLogcat() {
        // This line is logged before initialize, while reset has AnLogger disabled, so it must
        // never reach logcat.
        AnLogger.debug("before", "not enabled yet");
        Adad.initialize(RuntimeEnvironment.getApplication(), "app-token");

        AnLogger.debug("levels", "debug line");
        AnLogger.warning("levels", "warning line");
        AnLogger.fatal("levels", "fatal line");

        assertTrue(ShadowLog.getLogsForTag("before").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("levels");
        // The debug line is dropped, warning maps to WARN and fatal maps to ASSERT, which shows
        // the handler's level sits above debug.
        assertEquals(2, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals(Log.ASSERT, logs.get(1).type);
    }

    @Test
    public void sdkManifestDeclaresTheAdActivities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;

        // Names are sorted, so the comparison does not depend on the order of the manifest
        // entries.
        assertEquals(List.of("ir.talriza.fullscreen.AdadFullscreenBannerAdActivity", "ir.talriza.video.AdadVideoAdActivity"),
                java.util.Arrays.stream(activities).map(activity -> activity.name).sorted().toList());
    }
}
