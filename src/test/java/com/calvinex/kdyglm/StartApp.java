/*
 * Launches the manifest's launcher activity as the launcher would and prints the state it reaches;
 * GameActivityTest reuses launch and waitFor. start points the version check at a local server
 * that offers no newer version and waits for the engine. It then prints what the server was asked,
 * the SDK and engine fields, and the visible view tree.
 */
package com.calvinex.kdyglm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import java.util.function.BooleanSupplier;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import updateserver.UpdateServer;

/**
 * Starts the app as the launcher does, under Robolectric, with the update server stand-in on 127.0.0.1,
 * and prints the app's log, its screen and what the stand-ins hold: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** the launcher's part: the manifest's launcher activity, started with its intent */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this follows whichever
        // activity the manifest names; setup runs create, start, post-create, resume and makes it
        // visible.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /** runs the main looper until done, while the app's own threads work */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, about five seconds of sleeps, and returns without failing when
        // time runs out, so callers must check the condition themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // idle runs the tasks that worker threads posted to the main looper; without it those
            // tasks would not run and the condition could not become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id (View.NO_ID is -1) prints no resource name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            show(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Version 1 with isUpdate 0 means no update is offered, so the run goes straight to SDK
        // init and the engine.
        UpdateServer server = new UpdateServer(1, new byte[0], 0);
        Constant.CHECK_DOWNLOAD_URL = server.url("/versioncheck");
        Activity activity = launch().get();
        waitFor(() -> EgretGameEngine.last != null);
        System.out.println("update server was asked: " + server.asked);
        UCGameSDK sdk = UCGameSDK.defaultSDK();
        System.out.println("SDK: inits " + sdk.initTimes + ", sid " + sdk.getSid() + ", float button shown " + sdk.floatButtonShown);
        EgretGameEngine engine = EgretGameEngine.last;
        if (engine != null) {
            System.out.println("engine: " + engine.state + ", options " + engine.options + ", interfaces " + engine.interfaces.keySet());
        }
        System.out.println("screen:");
        show(activity.findViewById(android.R.id.content), "  ");
        server.stop();
    }
}
