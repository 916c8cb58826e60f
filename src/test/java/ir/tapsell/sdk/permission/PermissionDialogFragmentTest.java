package ir.tapsell.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import ir.talriza.testing.Sdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogFragmentTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionResultNotifier.getInstance().setListener(7, new PermissionResultNotifier.PermissionResultListener() {
            @Override
            public void onPermissionsGranted() {
                results.add("granted");
            }

            @Override
            public void onPermissionsDenied() {
                results.add("denied");
            }

            @Override
            public void onNoPermissionsRequested() {
                results.add("no permissions requested");
            }
        });
    }

    private PermissionDialogFragment show(String[] permissions) {
        PermissionDialogFragment fragment = PermissionDialogFragment.newInstance(permissions, 7, "We need the camera",
                "Allow", "Deny", "Allow it in the settings", "Settings");
        fragment.show(activity.getFragmentManager(), "permission");
        activity.getFragmentManager().executePendingTransactions();
        Sdk.runFor(50);
        return fragment;
    }

    @Test
    public void grantedPermissionIsReportedAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        show(CAMERA);

        assertEquals(List.of("granted"), results);
    }

    @Test
    public void denialForGoodOffersTheSettingsPage() {
        PermissionDialogFragment first = show(CAMERA);
        Intent systemPrompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, systemPrompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        first.onRequestPermissionsResult(123, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), results);

        // Asked again, the user ticks "don't ask again": no rationale any more.
        PermissionDialogFragment second = show(CAMERA);
        assertEquals(systemPrompt.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
        second.onRequestPermissionsResult(123, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settingsDialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settingsDialog.isShowing());
        settingsDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Sdk.runFor(50);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(List.of("denied", "denied"), results);
    }

    @Test
    public void nullPermissionListIsReportedAsNoPermissionsRequested() {
        show(null);

        assertEquals(List.of("no permissions requested"), results);
    }
}
