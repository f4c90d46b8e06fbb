/*
 * Tests the resource-preparation screen that MainActivity shows through
 * GamePrepareResourcesFragment. They read its state from the tvProgress text, the pbProgress value
 * and the btTryAgain visibility. runRefusedDownload runs the downloader service and waits for the
 * failed state, which gives the tests a common starting point. From there they check what restarts
 * preparation (Try again, a full permission grant) and what does not (other clicks, a partial
 * grant). Other tests check that an expansion file already in place skips the download, that stale
 * files are removed and res.jet is unpacked, and that the alarm receiver starts the downloader.
 */
package com.lanmenix.it2;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmenix.IslandTribe2.R;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayResourceWizard;
import com.lanmenix.RSEngine.PrepareResourcesFragmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class PrepareResourcesTest {
    /**
     * The order matters: assertArrayEquals compares element by element, and the result arrays
     * passed below line up with it.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    private static String shownText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString();
    }

    private static void waitForText(MainActivity activity, int stringId) {
        // The expected text is resolved from the same resources the screen uses. Polling continues
        // for up to 15 real seconds.
        idleUntil(() -> shownText(activity).equals(activity.getString(stringId)));
    }

    private static boolean tryAgainShown(MainActivity activity) {
        return activity.findViewById(R.id.btTryAgain).getVisibility() == View.VISIBLE;
    }

    private static int shownProgress(MainActivity activity) {
        return ((ProgressBar) activity.findViewById(R.id.pbProgress)).getProgress();
    }

    private Intent nextStartedService() {
        // A one-element array is used because a lambda cannot assign a local variable.
        // getNextStartedService removes the intent it returns, so each call uses up one start.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /** Runs the downloader service that the app started and waits for the failure it causes. */
    private void runRefusedDownload(MainActivity activity) {
        Intent service = nextStartedService();
        assertEquals(GameDownloaderServiceImpl.class.getName(), service.getComponent().getClassName());
        // The service is created and then sent one start command with flags 0 and start id 1, as
        // the system would.
        Robolectric.buildService(GameDownloaderServiceImpl.class, service).create().startCommand(0, 1);
        waitForText(activity, R.string.string_rwiz_failed);
        assertTrue(tryAgainShown(activity));
    }

    @Test
    public void startPreparesResourcesAndFailsWithoutLicence() throws Exception {
        // This stale file sits in files/data, and the test expects that whole directory to be gone
        // once preparation has run.
        File old = new File(app.getFilesDir(), "data/old.bin");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PrepareResourcesFragmentBase.FRAGMENT_TAG) instanceof GamePrepareResourcesFragment);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 1 is the value the later tests pass back through
        // onRequestPermissionsResult.
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        runRefusedDownload(activity);
        assertFalse(old.getParentFile().exists());
        File unpacked = new File(app.getFilesDir(), "res.jet");
        // The unpacked res.jet must match the bundled asset byte for byte.
        assertArrayEquals(app.getAssets().open("res.jet").readAllBytes(), Files.readAllBytes(unpacked.toPath()));
    }

    @Test
    public void expansionFileInPlaceMakesResourcesReadyWithoutDownload() throws Exception {
        File obb = new File(GooglePlayResourceWizard.getObbDirectory(app), "main.26." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
            // The file uses the same name pattern and length as the GameStart option, with zeros
            // as content.
            file.setLength(184683408L);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(activity, R.string.string_rwiz_resources_ready);
        assertEquals(100, shownProgress(activity));
        assertFalse(tryAgainShown(activity));
        // No downloader service may have been queued when the expansion file is found.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tryAgainRestartsPreparationAndOtherClicksDoNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runRefusedDownload(activity);
        GamePrepareResourcesFragment fragment = (GamePrepareResourcesFragment) activity.getSupportFragmentManager().findFragmentByTag(PrepareResourcesFragmentBase.FRAGMENT_TAG);

        // A click on a view other than Try again must leave the failed text unchanged.
        fragment.onClick(activity.findViewById(R.id.tvProgress));
        assertEquals(activity.getString(R.string.string_rwiz_failed), shownText(activity));

        activity.findViewById(R.id.btTryAgain).performClick();
        // Try again resets the text to the start message and the progress to 0 at once, before any
        // idling.
        assertEquals(activity.getString(R.string.string_rwiz_start), shownText(activity));
        assertEquals(0, shownProgress(activity));
        assertFalse(tryAgainShown(activity));
        // A second service start shows that preparation really began again.
        runRefusedDownload(activity);
    }

    @Test
    public void grantedPermissionsRestartPreparationAndADenialDoesNot() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runRefusedDownload(activity);

        // One denied permission is enough to keep the failed state. The 200 ms of real sleep and a
        // further idle give any background work time to act before the unchanged state is checked.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(activity.getString(R.string.string_rwiz_failed), shownText(activity));
        assertNull(shadowOf(app).getNextStartedService());

        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // When every permission is granted, the screen returns to the start text at once, without
        // idling.
        assertEquals(activity.getString(R.string.string_rwiz_start), shownText(activity));
        runRefusedDownload(activity);
    }

    @Test
    public void downloadAlarmStartsTheDownloaderService() {
        // An empty Intent is enough for the receiver to start the downloader service.
        new GameDownloaderAlarmReceiver().onReceive(app, new Intent());
        assertEquals(GameDownloaderServiceImpl.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
