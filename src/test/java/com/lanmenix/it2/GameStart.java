/*
 * Drives a full start of the game under Robolectric and reports it on standard output, prefixed
 * "[game]", instead of asserting. It points Cfg.BelneBex_ServerUrl at a local MediationServer, can
 * create an expansion file, starts MainActivity and answers its permission request. It then steps
 * the main looper one second at a time, running services the app started and waiting for Sync's
 * activeSyncTask to clear. It ends by reporting the screen, which ad providers started and how
 * many requests the server got, saving a screenshot, and sending the app to the background and
 * back. The options are the system properties game.seconds, game.expansionFile and
 * game.denyStorage.
 */
package com.lanmenix.it2;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnebex.core.Cfg;
import com.belnebex.core.Controller;
import com.belnebex.core.Sync;
import com.belnebex.mediation.MediationProvider;
import com.belnebex.mediation.adcolony.AdColonyProvider;
import com.belnebex.mediation.admob.AdmobProvider;
import com.belnebex.mediation.applovin.AppLovinProvider;
import com.belnebex.mediation.facebookads.FacebookAdsProvider;
import com.belnebex.mediation.unityads.UnityAdsProvider;
import com.lanmenix.IslandTribe2.R;
import com.lanmenix.RSEngine.GooglePlay.GooglePlayResourceWizard;
import com.util.NativeAppBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import server.MediationServer;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.idleFor;
import static support.TestSupport.idleUntil;
import static support.TestSupport.readField;
import static support.TestSupport.sampleConfig;

/**
 * Starts the game as Android would, with Robolectric as the host: GameApp and MainActivity from the
 * manifest, the mediation server's stand-in on a free local port. Run by the README's start command;
 * options are system properties (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    /**
     * This is the application that Robolectric built from the manifest. shadowOf(app) records the
     * services it started and the permissions it holds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void say(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Robolectric only records startService calls, so this drains that queue and builds each
     * service by its class name. create() is followed by startCommand with flags 0 and start id 1.
     * Because the loop polls until the queue is empty, it also picks up services that a service
     * started from its own startCommand.
     */
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            say("host runs the started service " + intent.getComponent().getShortClassName());
            Class<? extends android.app.Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    private void printScreen(MainActivity activity) {
        TextView text = activity.findViewById(R.id.tvProgress);
        ProgressBar bar = activity.findViewById(R.id.pbProgress);
        // The Try again button counts as shown only when its visibility is VISIBLE; INVISIBLE and
        // GONE both read as hidden.
        boolean tryAgain = activity.findViewById(R.id.btTryAgain).getVisibility() == View.VISIBLE;
        say("screen: \"" + text.getText() + "\", progress " + bar.getProgress() + "%, try again " + (tryAgain ? "shown" : "hidden"));
    }

    private void saveScreenshot(MainActivity activity) {
        try {
            View decor = activity.getWindow().getDecorView();
            // A decor that is 0 pixels wide or high makes createBitmap throw, which ends in the
            // same catch below.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The relative path is resolved against the working directory.
            File png = new File("target/game-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("screenshot saved to " + png.getPath());
        } catch (Throwable error) {
            say("no screenshot: native graphics are not available here (" + error + ")");
        }
    }

    @Test
    public void start() throws Exception {
        // Runs 10 one-second steps when the property is absent or is not an integer.
        int seconds = Integer.getInteger("game.seconds", 10);
        MediationServer server = new MediationServer(sampleConfig());
        Cfg.BelneBex_ServerUrl = server.getUrl();
        say("mediation server stand-in at " + server.getUrl());
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("game.expansionFile")) {
            File obb = new File(GooglePlayResourceWizard.getObbDirectory(app), "main.26." + app.getPackageName() + ".obb");
            obb.getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
                // Only the length is set, so the file's bytes are zeros and not real content.
                file.setLength(184683408L);
            }
            say("expansion file in place: " + obb);
        }
        say("native bridge: " + NativeAppBridge.getState());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        printScreen(activity);

        // This is null when the activity asked for no permission, in which case no answer is
        // given.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            boolean deny = Boolean.getBoolean("game.denyStorage");
            int[] results = new int[request.requestedPermissions.length];
            // Every requested permission gets the same result. On a grant the shadow application
            // also holds the permissions, so later permission checks agree with the callback.
            Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
            if (!deny) shadowOf(app).grantPermissions(request.requestedPermissions);
            say("host " + (deny ? "denies " : "grants ") + Arrays.toString(request.requestedPermissions));
            // The answer is delivered by hand because no system dialog exists to answer it.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        Sync sync = Sync.getInstance();
        // Each step moves the looper clock on 1 second, starts any queued services, and waits
        // until Sync has no active task. It then sleeps 100 ms of real time so background threads
        // can post their results, and idles once more to run them. For example, game.seconds=3
        // gives 3 seconds of looper time and at least 300 ms of real sleep.
        for (int second = 1; second <= seconds; second++) {
            idleFor(1000);
            runStartedServices();
            idleUntil(() -> {
                try {
                    return readField(sync, "activeSyncTask") == null;
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so a reflection failure is
                    // rethrown as an AssertionError.
                    throw new AssertionError(e);
                }
            });
            Thread.sleep(100);
            idleUntil(() -> true);
        }
        printScreen(activity);

        for (MediationProvider provider : Arrays.asList(AdmobProvider.getInstance(), AdColonyProvider.getInstance(),
                AppLovinProvider.getInstance(), FacebookAdsProvider.getInstance(), UnityAdsProvider.getInstance())) {
            // Whether each of the five providers started is only reported here, never asserted.
            say("ad network " + provider.getAdNetwork() + (provider.isInitialized() ? " started" : " not started"));
        }
        say("server received " + server.getRequests().size() + " request(s)");
        saveScreenshot(activity);

        controller.pause().stop();
        // The activity is stopped and the UI-hidden trim is sent, as when the user leaves the app.
        // The bridge state printed next shows how the app reacted.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        say("app sent to the background, native bridge: " + NativeAppBridge.getState());
        controller.restart().resume();
        say("app back in the foreground, native bridge: " + NativeAppBridge.getState());
        server.stop();
    }
}
