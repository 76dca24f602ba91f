/*
 * Drives the launcher activity under Robolectric against a local UpdateServer and the UC SDK and
 * Egret engine classes the app calls. It checks the version check, the update dialog and APK
 * download, SDK init retries, login into the game, game-zip progress, calls from the game,
 * payment, the back key and the lifecycle. setUp resets the static state these checks read
 * (Constant.UPDATE_FLAG, EgretGameEngine.last and the shared SDK's counters), and tearDown stops
 * the server. The app's worker threads are awaited with waitFor, which idles the main looper
 * between polls, and delayed posts are advanced with idle.
 */
package com.calvinex.kdyglm;

import static com.calvinex.kdyglm.StartApp.launch;
import static com.calvinex.kdyglm.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;

import com.calvinex.kdyglm.uc.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Nine thousand bytes ("apk" three thousand times), the size the update dialog is expected to
     * show as 9000B.
     */
    private static final byte[] APK = "apk".repeat(3000).getBytes();
    /**
     * defaultSDK returns one static instance, the same object the activity calls, so the test
     * reads what the activity handed it.
     */
    private final UCGameSDK sdk = UCGameSDK.defaultSDK();
    private UpdateServer server;
    private ActivityController<? extends android.app.Activity> controller;
    private GameActivity activity;
    private EgretGameEngine engine;

    @Before
    public void setUp() {
        // UPDATE_FLAG starts at 1 so that a test can see the activity set it to 0. The SDK
        // counters start at zero so that exact counts, such as five inits, hold.
        Constant.UPDATE_FLAG = 1;
        EgretGameEngine.last = null;
        sdk.initCode = 0;
        sdk.initTimes = 0;
        sdk.paid = false;
        sdk.extendData.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * newestVersionCode is compared with the app's own version, 1: a value of 2 brings the update
     * dialog, and 1 goes straight on. isUpdate is passed to the server, and packageUrl, when
     * given, replaces the download link the server hands out.
     */
    private void start(int newestVersionCode, int isUpdate, String packageUrl) throws Exception {
        server = new UpdateServer(newestVersionCode, APK, isUpdate);
        if (packageUrl != null) {
            server.packageUrl = packageUrl;
        }
        // This must be set before launch, because the activity sends its version check as it
        // starts.
        Constant.CHECK_DOWNLOAD_URL = server.url("/versioncheck");
        controller = launch();
        activity = (GameActivity) controller.get();
    }

    private void enterGame() throws Exception {
        start(1, 1, null);
        // Version 1 means no update dialog appears. The engine's constructor records itself in
        // last, so a non-null last shows that the activity has built it.
        waitFor(() -> EgretGameEngine.last != null);
        engine = EgretGameEngine.last;
        assertNotNull(engine);
    }

    private static AlertDialog dialog() throws InterruptedException {
        // waitFor gives up after about five seconds without failing, so a dialog that never
        // appears comes back as null and fails in the caller.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the posted tasks that fall due, which
        // lets delays be checked one millisecond before and at their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launcherStartsFullScreenPortraitSplashAndChecksTheVersion() throws Exception {
        // Waiting for the update dialog also makes sure the version check has reached the server
        // before asked is read.
        start(2, 1, null);
        assertTrue(GameApplication.getInstance().activities.contains(activity));
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        dialog();
        assertEquals(View.VISIBLE, visibility(R.id.splash_ll));
        // This is the form body the app POSTs: its version name and code and the plate uc.
        assertEquals("versionName=1.0&versionCode=1&plate=uc", server.asked.get(0));
    }

    @Test
    public void noNewPackageGoesOnToSdkInitAndIsUpdate0LoadsTheLocalZip() throws Exception {
        // With isUpdate 0 the engine's loader URL is GAME_ZIP_VERSION. enterGame uses isUpdate 1
        // and sees RELEASE_UPDATE_URL instead.
        start(1, 0, null);
        waitFor(() -> EgretGameEngine.last != null);
        assertEquals(0, Constant.UPDATE_FLAG);
        assertEquals(1, sdk.initTimes);
        assertEquals(Constant.GAME_ZIP_VERSION, EgretGameEngine.last.options.get("egret.runtime.loaderUrl"));
    }

    @Test
    public void answerThatIsNoJsonOrNoAnswerGoesOnToSdkInit() throws Exception {
        // A server that is started and stopped at once leaves a URL that nothing answers. The
        // package URL of a live server answers with APK bytes, not version JSON. Both cases must
        // still reach the engine.
        UpdateServer gone = new UpdateServer(2, APK, 0);
        String noAnswer = gone.url("/versioncheck");
        gone.stop();
        server = new UpdateServer(2, APK, 0);
        for (String url : new String[] {server.url("/package.apk"), noAnswer}) {
            EgretGameEngine.last = null;
            Constant.CHECK_DOWNLOAD_URL = url;
            launch();
            waitFor(() -> EgretGameEngine.last != null);
            assertNotNull(url, EgretGameEngine.last);
        }
        // UPDATE_FLAG keeps setUp's 1 when no usable answer came. The no-new-package case sets it
        // to 0.
        assertEquals(1, Constant.UPDATE_FLAG);
    }

    @Test
    public void newPackageIsAskedForDownloadedAndHandedToTheInstaller() throws Exception {
        start(2, 1, null);
        AlertDialog ask = dialog();
        assertEquals("发现新版本", shadowOf(ask).getTitle().toString());
        assertTrue(message(ask).contains("(包体:9000B)"));
        // The positive button starts the download on another thread, so the test polls until the
        // installer intent has been started.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, visibility(R.id.download_rl));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries a file URI, so its path is the downloaded file, which must
        // hold exactly the served bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // All 9000 bytes arrived, so progress is 9000*100/9000 = 100.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.download_pb)).getProgress());
        assertEquals("正在下载..100%", ((TextView) activity.findViewById(R.id.download_text)).getText().toString());
    }

    @Test
    public void downloadThatCannotStartShowsTheDownloadError() throws Exception {
        // "no url" has no protocol, so new URL rejects it before any download thread starts. The
        // test expects the failure dialog and no installer intent.
        start(2, 1, "no url");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败!请尝试退出重新登录游戏", message(dialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sdkInitThatKeepsFailingAsksAfterFiveTriesAndNoRetries() throws Exception {
        // A non-zero init code makes each init fail. The activity is expected to try five times
        // and then ask the user. The negative button tries once more, which succeeds after
        // initCode is reset, giving six inits and an engine.
        sdk.initCode = -100;
        start(1, 1, null);
        AlertDialog ask = dialog();
        assertEquals("请尝试退出重新登录游戏", message(ask));
        assertEquals(5, sdk.initTimes);
        // The values the activity passed to initSDK and the setters are read back from the SDK's
        // saved fields.
        assertEquals(Constant.GAME_ID, sdk.gameParamInfo.gameId);
        assertEquals(UCOrientation.PORTRAIT, sdk.orientation);
        assertEquals(UCLoginFaceType.USE_WIDGET, sdk.loginFace);
        sdk.initCode = 0;
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, sdk.initTimes);
        assertNotNull(EgretGameEngine.last);
    }

    @Test
    public void loginEntersTheGameAndALaterLoginReloadsIt() throws Exception {
        enterGame();
        // The engine is expected to get an egret root under the app's files directory, the game id
        // local, the release loader URL and an empty update URL.
        assertEquals(new File(activity.getFilesDir(), "egret").getAbsolutePath(), engine.options.get("egret.runtime.egretRoot"));
        assertEquals("local", engine.options.get("egret.runtime.gameId"));
        assertEquals(Constant.RELEASE_UPDATE_URL, engine.options.get("egret.runtime.loaderUrl"));
        assertEquals("", engine.options.get("egret.runtime.updateUrl"));
        ViewGroup engineView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.game_rl)).getChildAt(0);
        // The engine's view is a FrameLayout whose first child is the loading view the activity
        // gave it.
        assertTrue(engineView.getChildAt(0) instanceof GameLoadingView);
        assertTrue(sdk.floatButtonShown);
        // logout plays a platform logout. The reload message must be sent exactly 2000 ms later,
        // with nothing at 1999 ms and the message at 2000 ms, on the same engine rather than a new
        // one.
        sdk.logout();
        idle(1999);
        assertTrue(engine.sent.isEmpty());
        idle(1);
        assertEquals("[egretReloadGame:reload]", engine.sent.toString());
        assertSame(engine, EgretGameEngine.last);
    }

    @Test
    public void gameZipUpdateShowsProgressErrorAndSplash() throws Exception {
        enterGame();
        // 42.7 shows as 42: the percentage is truncated, not rounded.
        engine.zipListener.onGameZipUpdateProgress(42.7f);
        assertEquals("正在更新..42%", ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
        assertEquals(42, ((ProgressBar) activity.findViewById(R.id.pb_progressbar)).getProgress());
        assertEquals(View.VISIBLE, visibility(R.id.frameLayout1));
        assertEquals(View.GONE, visibility(R.id.check_img));
        assertEquals(View.GONE, visibility(R.id.splash_ll));
        // Success brings the splash and init views back, and a later error is expected to raise
        // the retry dialog.
        engine.zipListener.onGameZipUpdateSuccess();
        assertEquals(View.VISIBLE, visibility(R.id.splash_ll));
        assertEquals(View.VISIBLE, visibility(R.id.init_rl));
        engine.zipListener.onGameZipUpdateError();
        assertEquals("请尝试退出重新登录游戏", message(dialog()));
    }

    @Test
    public void callsFromTheGameAreAnswered() throws Exception {
        enterGame();
        engine.zipListener.onGameZipUpdateSuccess();
        // loginInit is answered with uc and the SDK session id joined by "|". The splash then
        // stays for 800 ms, checked at 799 ms and 800 ms.
        engine.gameCalls("loginInit", "");
        assertEquals("[loginInitCallBack:uc|" + sdk.getSid() + "]", engine.sent.toString());
        idle(799);
        assertEquals(View.VISIBLE, visibility(R.id.splash_ll));
        idle(1);
        assertEquals(View.GONE, visibility(R.id.splash_ll));
        assertEquals(View.GONE, visibility(R.id.init_rl));

        // Fields are separated by "&&". The fifth, 1700000000999 ms, must arrive as 1700000000,
        // the value divided by 1000. An empty eighth field sends no userInfo. With g1 in that
        // field, userInfo is sent with guildName "void" for the empty name and a power of 5000,
        // taken from the seventh field.
        engine.gameCalls("submitPlayerInfos", "r1&&Ann&&7&&S7&&1700000000999&&30&&5000&&&&");
        assertEquals(1700000000L, sdk.extendData.get("loginGameRole").getLong("roleCTime"));
        assertNull(sdk.extendData.get("userInfo"));
        engine.gameCalls("submitPlayerInfos", "r1&&Ann&&7&&S7&&1700000000999&&30&&5000&&g1&&");
        JSONObject guild = sdk.extendData.get("userInfo");
        assertEquals("g1", guild.getString("guildId"));
        assertEquals("void", guild.getString("guildName"));
        assertEquals(5000L, guild.getLong("power"));

        // appReloadGame is expected to lead to the same reload message after 2000 ms.
        engine.gameCalls("appReloadGame", "");
        idle(2000);
        assertTrue(engine.sent.contains("egretReloadGame:reload"));
    }

    @Test
    public void gamePayGoesThroughTheSdk() throws Exception {
        enterGame();
        // initGameInfo supplies the notify URL and enterGame the role values. The payment's
        // customInfo joins enterGame's first field and the order id with an underscore, so 7 and
        // o1 give 7_o1, and the amount is 600.
        engine.gameCalls("initGameInfo", "notify-url");
        engine.gameCalls("enterGame", "7&&S7&&r1&&Ann&&30");
        engine.gameCalls("gamePay", "o1&&gems&&600");
        assertEquals("7_o1", sdk.payment.customInfo);
        assertEquals("notify-url", sdk.payment.notifyUrl);
        assertEquals(600f, sdk.payment.amount, 0f);
        // An unpaid answer sends nothing to the game. A paid one sends checkOrder followed by a
        // value.
        assertTrue(engine.sent.isEmpty());
        sdk.paid = true;
        engine.gameCalls("gamePay", "o1&&gems&&600");
        assertTrue(engine.sent.get(0).matches("checkOrder:.+"));
        // With inited false, pay answers -10, and the activity is expected to run init again, the
        // second init in this test.
        sdk.inited = false;
        engine.gameCalls("gamePay", "o1&&gems&&600");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sdk.initTimes);
    }

    @Test
    public void backKeyShowsTheSdkExitDialogAndContinueStays() throws Exception {
        enterGame();
        // Back must return true and open the SDK's exit dialog. Its negative button, which
        // continues the game, leaves the activity and engine running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("running", engine.state);
    }

    @Test
    public void lifecycleReachesTheEngineAndTheFloatButton() throws Exception {
        enterGame();
        // pause and resume are expected to reach the engine's state. A landscape change is
        // expected to show the float button again, and destroy is expected to hide it.
        controller.pause();
        assertEquals("paused", engine.state);
        controller.resume();
        assertEquals("running", engine.state);
        sdk.floatButtonShown = false;
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(sdk.floatButtonShown);
        // The same activity object after the change means the activity handled the change itself
        // rather than being recreated.
        assertSame(activity, controller.get());
        controller.destroy();
        assertFalse(sdk.floatButtonShown);
    }
}
