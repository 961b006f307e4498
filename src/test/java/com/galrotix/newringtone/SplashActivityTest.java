/*
 * Robolectric tests of the launcher. They check the button labels, the app rows taken from
 * resources and the Rings button. They also check that Maker waits for the storage permission,
 * stays closed after a denial, and opens directly once the permission is held. An app row opens
 * its store link, or shows a toast when nothing can open the link.
 */
package com.galrotix.newringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private SplashActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    private String nextStarted() {
        Intent intent = shadow.getNextStartedActivity();
        // Returns null when nothing was started, which lets the test assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsBothButtonsAndTheAppsAndEachButtonOpensItsScreen() {
        assertEquals("Ringtones", ((TextView) activity.findViewById(R.id.btnRings)).getText().toString());
        assertEquals("Ringtone Maker", ((TextView) activity.findViewById(R.id.btnMaker)).getText().toString());
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvApps);
        // The resources list two apps, and the second is named Example Player.
        assertEquals(2, apps.getChildCount());
        assertEquals("Example Player", ((TextView) apps.getChildAt(1).findViewById(R.id.txtname)).getText().toString());

        activity.findViewById(R.id.btnRings).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());

        // The maker waits for the storage permission, and a denial leaves it closed.
        activity.findViewById(R.id.btnMaker).performClick();
        // The prompt is recorded as a started request-permissions activity; taking it here leaves
        // the queue empty for the assertion after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Code 1 is the launcher's storage request code.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());
        // Granting it on the application as well matches the permission checks to the granted
        // result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SelectAudioFileActivity.class.getName(), nextStarted());
        // With the permission already held, Maker opens the chooser without another prompt.
        activity.findViewById(R.id.btnMaker).performClick();
        assertEquals(SelectAudioFileActivity.class.getName(), nextStarted());
    }

    @Test
    public void anAppOpensItsStoreLinkOrSaysThereIsNoStore() {
        RecyclerView apps = (RecyclerView) activity.findViewById(R.id.rvApps);
        apps.getChildAt(0).performClick();
        Intent store = shadow.getNextStartedActivity();
        // The first app row opens its store link in a view intent.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ringtones", store.getDataString());

        // With activity checking on, a start that no installed activity can handle fails, so the
        // same tap must end in the no-store toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        apps.getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
