/*
 * Checks the JSON body the SDK posts on a fullscreen ad's first fetch, read back from the recorded
 * HTTP requests. Each test resets the SDK and initializes it with the app token in test mode.
 * fetchBody prepares a fullscreen ad, waits for onLoaded and parses the first /AdServer/ request's
 * body. The first test grants location and network-state permissions and plants a GPS fix before
 * calling fetchBody; the second grants nothing.
 */
package ir.talriza.ad.entity.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import ir.talriza.core.Adad;
import ir.talriza.fullscreen.AdadFullscreenBannerAd;
import ir.talriza.testing.RecordingListener;
import ir.talriza.testing.Sdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestEntityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        Adad.initialize(application, "app-token");
        // Test mode is switched on so that the body's testMode flag can be asserted true below.
        Adad.setTestMode(true);
    }

    /** The body of the fullscreen ad's first fetch, as the stand-in received it. */
    private JSONObject fetchBody() throws Exception {
        RecordingListener listener = new RecordingListener();
        AdadFullscreenBannerAd.prepare(application, "fullscreen-token", listener);
        // onLoaded can only fire after the fetch has gone out, so the log is complete when read;
        // index 0 is the oldest entry, the first fetch.
        Sdk.waitFor("onLoaded", () -> listener.calls.contains("onLoaded"));
        return new JSONObject(Sdk.requests("/AdServer/").get(0).getString("body"));
    }

    @Test
    public void fetchCarriesTheTokensAndTheTargetingData() throws Exception {
        // The second test runs without these grants, and there both coordinates come back as 0.0.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6892);
        fix.setLongitude(51.389);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        JSONObject body = fetchBody();

        assertEquals("app-token", body.getString("appToken"));
        assertEquals("fullscreen-token", body.getString("adContainerToken"));
        // A fullscreen container is sent with type code 2.
        assertEquals(2, body.getInt("adContainerType"));
        assertTrue(body.getBoolean("testMode"));
        // The tight 1e-9 tolerance means the planted coordinates must arrive unchanged.
        assertEquals(35.6892, body.getDouble("latitude"), 1e-9);
        assertEquals(51.389, body.getDouble("longitude"), 1e-9);
        assertEquals("MOBILE", body.getString("networkType"));
    }

    @Test
    public void fetchWithoutLocationPermissionSendsNoLocation() throws Exception {
        // No permission is granted here, so both keys must still be present (getDouble throws on a
        // missing key) and exactly 0.0, hence zero tolerance.
        JSONObject body = fetchBody();

        assertEquals(0.0, body.getDouble("latitude"), 0);
        assertEquals(0.0, body.getDouble("longitude"), 0);
    }
}
