/*
 * Runs the game's single activity: on start it asks the version-check endpoint about a newer
 * package, offers to download it, and otherwise initialises the UC game SDK, retrying failed
 * inits. A successful SDK login builds a platform|sid string, then either starts the Egret engine
 * or, if the engine already runs, asks the game to reload. The engine and the activity talk
 * through named runtime interfaces: the game sends role, pay and log messages as &&-separated
 * strings, and the activity answers with login data, order ids and reload requests. Fields such as
 * the server id and pay notify URL are filled by these messages and read later when a payment
 * starts.
 */
package com.calvinex.kdyglm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.yueyugam.utils.AppUtils;
import com.yueyugam.utils.HttpUtils;
import com.yueyugam.utils.L;
import com.yueyugam.utils.StringUtils;
import com.yueyugam.utils.UiHelper;
import com.yueyugam.utils.UpdateManager;
import com.calvinex.kdyglm.uc.R;

import java.io.File;
import java.util.HashMap;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.egret.egretframeworknative.engine.IGameZipUpdateListener;
import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    /**
     * Subdirectory of the app's files dir that enterGame passes to the engine as
     * egret.runtime.egretRoot.
     */
    private static final String EGRET_ROOT = "egret";

    protected static final String TAG = "kdyglm";


    // 请按需修改, 启动时加载本地zip包的版本
    private static final String EGRET_PUBLISH_ZIP = Constant.GAME_ZIP_VERSION;

    // 游戏存放路径
    private String egretRoot;

    /**
     * Set to "local" in enterGame and passed on as egret.runtime.gameId.
     */
    private String gameId;

    /**
     * Both are chosen by setLoaderUrl before getGameOptions reads them; updateUrl is left empty in
     * every case.
     */
    private String loaderUrl;

    private String updateUrl;


    private View gameEngineView;

    private EgretGameEngine gameEngine;

    /**
     * Copy of Constant.debugMode taken when the activity is built; it picks the debug loader URL
     * and turns on logging of pay messages.
     */
    private Boolean debugMode = Constant.debugMode;

    /**
     * Filled from the game's enterGame message; mServerID stays -1 until then and is prefixed to
     * each payment's custom info.
     */
    private int mServerID = -1;
    private String mServerName = null;
    private String mGameRoleID = "";
    private String mGameRoleName = "";
    private String mGameRoleLevel = "";
    /**
     * Notify URL sent by the game through initGameInfo and attached to every payment; empty until
     * that message arrives.
     */
    private String payCallBackURL = "";
    /**
     * Platform code, a pipe and the SDK session id, e.g. uc|abc, built after a successful login
     * and handed to the game on loginInit.
     */
    private String userLoginMsg;


    /**
     * Package URL and size from the version check; set before openAskDownloadWindow shows the size
     * and showDownloadView downloads from the URL.
     */
    private String download_url;

    private String str_apk_size;


    private LinearLayout gameLl;

    private RelativeLayout gameRl;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread; the HTTP and SDK callbacks go through it before touching views or the SDK.
     */
    private Handler uiHandler = new Handler();
    private final int RELOAD_GAME = 1;
    /**
     * dispatchMessage is called on this handler directly, so handleMessage runs at once on the
     * caller's thread rather than being queued.
     */
    private Handler reloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RELOAD_GAME:
                    if (gameEngine != null) {
                        // Waits 2000 ms before asking the game to reload; this new Handler is tied
                        // to the thread running handleMessage.
                        new	Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                gameEngine.callEgretInterface("egretReloadGame", "reload");
                            }
                        }, 2000);
                    }
                    break;
            }
        }
    };

    /**
     * Counts ucSdkInit attempts; the sixth attempt shows the error dialog unless ignoreInit was
     * set by choosing No in that dialog, which also resets the count to 0.
     */
    private int initSdkTimes = 0;
    private Boolean ignoreInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_main);
        // SDK init, login and engine start all follow from the reply to this check.
        checkNewPackage();
    }

    public void checkNewPackage() {
        String versionName = AppUtils.getVersionName(this);
        int versionCode = AppUtils.getVersionCode(this);
        String url = Constant.CHECK_DOWNLOAD_URL;
        if(Constant.debugMode) {
            url = Constant.DEBUG_CHECK_DOWNLOAD_URL;
        }
        // Example: versionName 1.0 and versionCode 3 append
        // ?versionName=1.0&versionCode=3&plate=uc to the check URL.
        url += "?versionName=" + versionName +"&versionCode="+ versionCode + "&plate=" + Constant.PLATE_CODE;
        L.e(url);
        try {
            // The body is empty and the parameters travel in the query string; any exception from
            // starting the request falls back to ucSdkInit so the game still starts.
            HttpUtils.doPostAsyn(url, "", new HttpUtils.CallBack() {
                        @Override
                        public void onRequestComplete(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // A missing or non-integer type or is_update throws JSONException,
                                // which also falls back to ucSdkInit.
                                int type = json.getInt("type");
                                int updateFlag = json.getInt("is_update");
                                // Lowering UPDATE_FLAG to 0 makes setLoaderUrl load the bundled
                                // zip instead of the update URL when the engine starts later.
                                if(updateFlag!=1) {
                                    Constant.UPDATE_FLAG = 0;
                                }
                                // Type 1 carries package_url and package_size and leads to the
                                // download prompt; on this path the SDK is not initialised.
                                if (type == 1) {
                                    String url = json.getString("package_url");
                                    download_url = url;
                                    str_apk_size = json.getString("package_size");
                                    // Posted through uiHandler so the dialog is created on the UI
                                    // thread.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            openAskDownloadWindow();
                                        }
                                    });
                                } else {
                                    ucSdkInit();
                                }
                            } catch (JSONException e) {
                                ucSdkInit();
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ucSdkInit();
            e.printStackTrace();
        }
    }

    /**
     * Declining ends the process with finish and System.exit, so that path never reaches SDK init;
     * accepting starts the download.
     */
    private void openAskDownloadWindow() {
        UiHelper.showQuestionDialog(this,"发现新版本", " 是否下载最新版本口袋妖怪联盟? (包体:"+str_apk_size+")", new UiHelper.OnClickYesListener() {
            @Override
            public void onClickYes() {
                showDownloadView();
            }
        }, new UiHelper.OnClickNoListener() {
            @Override
            public void onClickNo() {
                finish();
                System.exit(0);
            }
        });
    }

    private void showDownloadView() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The download layout sits in activity_main hidden until now; UpdateManager drives
                // the bar and text found here.
                RelativeLayout downLoadRl = (RelativeLayout) findViewById(R.id.download_rl);
                downLoadRl.setVisibility(View.VISIBLE);
                ProgressBar pb = (ProgressBar) findViewById(R.id.download_pb);
                TextView pt = (TextView) findViewById(R.id.download_text);
                UpdateManager manager = new UpdateManager(GameActivity.this, download_url, pb, pt);
                // An exception thrown while starting the download shows a dialog whose buttons
                // both exit.
                try {
                    manager.downloadApk();
                } catch (Exception e) {
                    showDownloadErrorDialog();
                }
            }
        });
    }

    /**
     * Every call re-posts to the UI thread, so a retry from the SDK callback queues a fresh
     * attempt instead of running inside that callback.
     */
    private void ucSdkInit() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                initSdkTimes++;
                // Trace: calls 1 to 5 init the SDK; call 6 finds initSdkTimes at 6 and shows the
                // dialog instead. After No, ignoreInit is true and the count no longer caps
                // attempts.
                if(initSdkTimes>5 && !ignoreInit) {
                    showUpdateErrorDialog();
                } else {
                    GameParamInfo gpi = new GameParamInfo();
                    gpi.setCpId(0);
                    gpi.setGameId(Constant.GAME_ID);
                    gpi.setServerId(0);
                    FeatureSwitch sw = new FeatureSwitch(true, false);
                    gpi.setFeatureSwitch(sw);
                    try {
                        UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
                        @SuppressWarnings("unchecked")
                        UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {
                            @Override
                            public void callback(int statuscode, String data) {
                                switch (statuscode) {
                                    case 0:
                                        sdkLogin();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        UCGameSDK.defaultSDK().setLogoutNotifyListener(logoutListener);
                        UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
                        // Code 0 moves on to login; -100 and every other code retry init, which
                        // counts toward the cap above.
                        UCGameSDK.defaultSDK().initSDK(GameActivity.this, UCLogLevel.DEBUG, false, gpi, new UCCallbackListener<String>() {
                            @Override
                            public void callback(int code, String msg) {
                                System.out.println("msg:" + msg);
                                switch (code) {
                                    case -100:
                                        ucSdkInit();
                                        break;
                                    case 0:
                                        sdkLogin();
                                        break;
                                    default:
                                        ucSdkInit();
                                        break;
                                }
                            }
                        });
                    } catch (UCCallbackListenerNullException e) {
                    }
                }
            }
        });
    }

    /**
     * Called only on the first login, right after enterGame; both SDK exceptions are caught here,
     * so a button failure does not stop startup.
     */
    private void addFloatButton() {
        try {
            UCGameSDK.defaultSDK().createFloatButton(this, new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String data) {
                }
            });
            UCGameSDK.defaultSDK().showFloatButton(GameActivity.this, 100, 50, true);
        } catch (UCCallbackListenerNullException | UCFloatButtonCreateException e1) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Shows the float button again at the same position after a configuration change.
            UCGameSDK.defaultSDK().showFloatButton(this, 100, 50, true);
        } catch (UCCallbackListenerNullException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UCGameSDK.defaultSDK().destoryFloatButton(GameActivity.this);
    }

    private void sdkLogin() {
        try {
            UCGameSDK.defaultSDK().login(GameActivity.this, new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String arg1) {
                    // Codes other than 0 are ignored here.
                    if (code == 0) {
                        String mSid = UCGameSDK.defaultSDK().getSid();
                        userLoginMsg = Constant.PLATE_CODE +"|"+mSid;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A later login, e.g. after logout, reuses the running engine and
                                // reloads the game instead of creating another engine and view.
                                if(gameEngine != null){
                                    Message msg = new Message();
                                    msg.what = RELOAD_GAME;
                                    reloadHandler.dispatchMessage(msg);
                                }else{
                                    enterGame();
                                    addFloatButton();
                                }
                            }
                        });
                    }
                }
            });
        } catch (UCCallbackListenerNullException e1) {
        }
    }

    private void enterGame() {
        // These fields and the loader choice must be set before getGameOptions copies them;
        // UPDATE_FLAG may already have been lowered to 0 by the version check.
        this.egretRoot = new File(this.getFilesDir(), EGRET_ROOT).getAbsolutePath();
        this.gameId = "local";
        setLoaderUrl(Constant.UPDATE_FLAG);

        this.gameEngine = new EgretGameEngine();


        HashMap<String, Object> options = getGameOptions();
        this.gameEngine.game_engine_set_options(options);

        // 数据通信接口（可选）
        setInterfaces();

        this.gameEngine.game_engine_init(this);
        this.gameEngineView = this.gameEngine.game_engine_get_view();


        gameRl = (RelativeLayout)findViewById(R.id.game_rl);


        gameLl = (LinearLayout)findViewById(R.id.splash_ll);
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.init_rl);
        // init_rl is shown here, but GameLoadingView's constructor hides it and the splash again;
        // both return when the zip update succeeds.
        rl.setVisibility(View.VISIBLE);
        gameRl.addView(gameEngineView);

        final GameLoadingView loadingView = new GameLoadingView(this, gameLl, rl);
        this.gameEngine.game_engine_set_loading_view(loadingView);

        // Progress and success go to the loading view; an update error opens the retry dialog,
        // whose No button re-runs SDK init rather than the zip update.
        this.gameEngine.game_engine_set_game_zip_update_listener(new IGameZipUpdateListener() {
            @Override
            public void onGameZipUpdateSuccess() {
                loadingView.onGameZipUpdateSuccess();
            }

            @Override
            public void onGameZipUpdateError() {
                showUpdateErrorDialog();
            }

            @Override
            public void onGameZipUpdateProgress(float v) {
                loadingView.onGameZipUpdateProgress(v);
            }
        });
    }

    /**
     * Shared by the init cap and zip update failures: Yes exits, No clears the counter, lifts the
     * cap and runs ucSdkInit again.
     */
    private void showUpdateErrorDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                UiHelper.showQuestionDialog(GameActivity.this,"提示", "请尝试退出重新登录游戏", new UiHelper.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        exit();
                    }
                }, new UiHelper.OnClickNoListener() {
                    @Override
                    public void onClickNo() {
                        ignoreInit = true;
                        initSdkTimes = 0;
                        ucSdkInit();
                    }
                });
            }
        });
    }

    private void showDownloadErrorDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                UiHelper.showQuestionDialog(GameActivity.this,"提示", "下载失败!请尝试退出重新登录游戏", new UiHelper.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        exit();
                    }


                }, new UiHelper.OnClickNoListener() {
                    @Override
                    public void onClickNo() {
                        exit();
                    }
                });
            }
        });
    }

    /**
     * Waits 800 ms, then hides the splash and init layouts; gameLl is set in enterGame, which
     * registers loginInit, so it exists by the time this runs.
     */
    private void hideSplashView() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameLl.setVisibility(View.GONE);
                RelativeLayout rl = (RelativeLayout)findViewById(R.id.init_rl);
                rl.setVisibility(View.GONE);
            }
        }, 800);

    }


    private void setInterfaces() {
        // The game asks for login data here; the reply is userLoginMsg, then the splash is hidden.
        this.gameEngine.setRuntimeInterface("loginInit", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                gameEngine.callEgretInterface("loginInitCallBack", userLoginMsg);
            	hideSplashView();
            }
        });

        this.gameEngine.setRuntimeInterface("initGameInfo", new IRuntimeInterface() {
        	
            public void callback(String message){
                // The whole message is taken as the pay notify URL.
                payCallBackURL = message;
            }
        });

        this.gameEngine.setRuntimeInterface("submitPlayerInfos",new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // Limit -1 keeps trailing empty fields, so a&&b&&c&&d&&e&&f&&&&&& splits into nine
                // fields with indexes 6 to 8 empty, which gameSubmitExtendData reads.
                String[] msgList = message.split("&&", -1);
                gameSubmitExtendData(msgList);
            }
        });

        this.gameEngine.setRuntimeInterface("enterGame",new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                Log.d("enterGame_message：",""+message);
                // Without a limit, trailing empty fields are dropped; the fields are server id,
                // server name, role id, role name and role level, and the first must parse as an
                // int.
                String[] msgList = message.split("&&");
                mServerID = Integer.parseInt(msgList[0]);
                mServerName = msgList[1];
                mGameRoleID = msgList[2];
                mGameRoleName = msgList[3];
                mGameRoleLevel = msgList[4];
            }
        });

        this.gameEngine.setRuntimeInterface("gamePay",new IRuntimeInterface() {
            @Override
            public void callback(String message) {
            	if(debugMode)
            	{
                    Log.d("gamePay_message：",""+message);            		
            	}
                // gameSDKPay reads only field 0, the order id, and field 2, the amount.
                String[] msgList = message.split("&&");
                gameSDKPay(msgList);
            }
        });

        this.gameEngine.setRuntimeInterface("checkTokenFail", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
            }
        });

        this.gameEngine.setRuntimeInterface("appReloadGame", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
            	// Posting through a new Handler lets the reload run after this callback returns,
            	// through the same 2000 ms delayed path as a later login.
            	new	Handler().post(new Runnable() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = RELOAD_GAME;
						reloadHandler.dispatchMessage(msg);						
					}
				});            
            }
        });
        
        this.gameEngine.setRuntimeInterface("appLog", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
            	Log.e("appLog", message);
            }
        });        
    }

    /**
     * Fields: 0 role id, 1 role name, 2 zone id, 3 zone name, 4 creation time in ms, 5 level, 6
     * power, 7 guild id, 8 guild name. Exceptions are caught, so a bad field after the first
     * submit skips only the guild report.
     */
    private void gameSubmitExtendData(String[] msgList) {
        try {
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", msgList[0]);
            jsonExData.put("roleName", msgList[1]);
            jsonExData.put("zoneId", msgList[2]);
            jsonExData.put("zoneName", msgList[3]);
            // Milliseconds become whole seconds by long division, e.g. 1500000000999 becomes
            // 1500000000.
            long roleCTime = (long)Math.floor(Long.parseLong(msgList[4])/1000);
            L.e("roleCTime:"+roleCTime);
            jsonExData.put("roleCTime", roleCTime);
            jsonExData.put("roleLevel", msgList[5]);
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);

            // The guild report is sent only when a guild id is present; the name falls back to
            // void, and level and leader are fixed.
            if(!StringUtils.isEmpty(msgList[7])) {
                JSONObject jsonExData2 = new JSONObject();
                jsonExData2.put("guildId", msgList[7]);
                String guildName = "void";
                if(!StringUtils.isEmpty(msgList[8])) {
                    guildName = msgList[8];
                }
                jsonExData2.put("guildName", guildName);
                jsonExData2.put("guildLevel", 1);
                jsonExData2.put("guildLeader", "gamestudio");
                jsonExData2.put("zoneId", msgList[2]);
                jsonExData2.put("zoneName", msgList[3]);

                // Power is sent as a number only when the field is non-empty.
                if(!StringUtils.isEmpty(msgList[6])) {
                    jsonExData2.put("power", Long.parseLong(msgList[6]));
                }

                UCGameSDK.defaultSDK().submitExtendData("userInfo", jsonExData2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: server 3, order A1 and amount field 600 give custom info 3_A1 and amount 600;
     * before the game's enterGame message the prefix is -1.
     */
    private void gameSDKPay(String[] msgList)
    {
        String mOutOrderID = msgList[0];
        // parseInt limits the amount to int range before it widens to long.
        long mAmount = Integer.parseInt(msgList[2]);

        PaymentInfo pInfo = new PaymentInfo();

        pInfo.setCustomInfo(mServerID+"_"+ mOutOrderID);
        Log.e("payCallBackURL", payCallBackURL);
        pInfo.setNotifyUrl(payCallBackURL);

        //服务器ID
        pInfo.setServerId(0);

        pInfo.setAmount(mAmount);
        try {
            // The outcome arrives in payResultListener.
            UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo, payResultListener);

        } catch (UCCallbackListenerNullException e1) {
        }
    }

    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        @Override
        public void callback(int statuscode, OrderInfo orderInfo) {
            Log.e("statuscode", statuscode+"");
            // Status -10 re-runs ucSdkInit, which adds to its attempt count.
            if(statuscode == -10) {
                ucSdkInit();
            }
            if (statuscode == 0
                    && orderInfo != null) {
                String orderId = orderInfo.getOrderId();
                float orderAmount = orderInfo.getOrderAmount();
                int payWay = orderInfo.getPayWay();
                String payWayName = orderInfo.getPayWayName();
                System.out.print(orderId + "," + orderAmount + ","+ payWay + "," + payWayName);
                // On success the order id goes back to the game through checkOrder.
                gameEngine.callEgretInterface("checkOrder", orderId);
            }
        }
    };


    /**
     * 获取游戏启动参数
     */
    private HashMap<String, Object> getGameOptions() {
        // Reads fields set in enterGame and setLoaderUrl, so calling it earlier would pass nulls.
        HashMap<String, Object> options = new HashMap<>();
        options.put("egret.runtime.egretRoot", this.egretRoot);
        options.put("egret.runtime.gameId", this.gameId);
        options.put("egret.runtime.loaderUrl", this.loaderUrl);
        options.put("egret.runtime.updateUrl", this.updateUrl);
        return options;
    }

    private void setLoaderUrl(int flag) {
        // Flag 0 or any unlisted value loads the bundled zip by name, 1 loads from the debug or
        // release update URL, and 2 leaves the loader empty.
        switch (flag) {
            case 0:
                this.loaderUrl = EGRET_PUBLISH_ZIP;
                this.updateUrl = "";
                break;
            case 1:
                if (this.debugMode) {
                    Log.e("DEBUG_UPDATE_URL", "DEBUG_UPDATE_URL");
                    this.loaderUrl = Constant.DEBUG_UPDATE_URL;
                } else  {
                    this.loaderUrl = Constant.RELEASE_UPDATE_URL;
                }
                this.updateUrl = "";
                break;
            case 2:
                this.loaderUrl = "";
                this.updateUrl = "";
                break;
            default:
                this.loaderUrl = EGRET_PUBLISH_ZIP;
                this.updateUrl = "";
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The engine exists only after the first login, so lifecycle calls before that are
        // skipped.
        if (this.gameEngine != null) {
            this.gameEngine.game_engine_onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.gameEngine != null) {
            this.gameEngine.game_engine_onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and handed to the SDK exit flow; the activity closes only if the
            // SDK reports -702.
            case KeyEvent.KEYCODE_BACK:
                sdkExit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void sdkExit() {
        UCGameSDK.defaultSDK().exitSDK(this,new UCCallbackListener<String>() {
            @Override
            public void callback(int statuscode, String data) {
                // The condition holds only for -702; every other code keeps the game running.
                if (-703 != statuscode && -702 == statuscode) {
                    // 退出游戏
                    exit();
                }
            }
        });
    }

    /**
     * Stops the engine if it was started, then finishes and ends the process.
     */
    private void exit() {
        if(this.gameEngine != null) {
            this.gameEngine.game_engine_onStop();
        }
        finish();
        System.exit(0);
    }

    /**
     * Callback shape for setRuntimeInterface; receives the raw string the game sends.
     */
    private interface IRuntimeInterface{
        public void callback(String message);
    }
}
