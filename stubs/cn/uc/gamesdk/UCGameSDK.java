// Stand-in for the UC game SDK (the platform's sign-in and billing service), not the real SDK: only what GameActivity calls.
// It answers at once: init and login 0, pay unpaid unless a test sets paid, exit through a dialog.
// It keeps what it is given so that a run can see it.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UCGameSDK {
    public static final int UNPAID = -1;
    private static final UCGameSDK sdk = new UCGameSDK();

    public int initCode = 0;        // a run may set another code to play a failing platform
    public boolean paid = false;    // only a test's own call sets it
    public boolean inited;
    public int initTimes;
    public GameParamInfo gameParamInfo;
    public UCOrientation orientation;
    public UCLoginFaceType loginFace;
    public UCCallbackListener<String> logoutListener;
    public String sid;
    public UCCallbackListener<String> floatButton;
    public boolean floatButtonShown;
    public final Map<String, JSONObject> extendData = new HashMap<>();
    public PaymentInfo payment;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    private static void check(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        logoutListener = listener;
    }

    public void setLoginUISwitch(UCLoginFaceType loginFace) {
        this.loginFace = loginFace;
    }

    public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
                        UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        gameParamInfo = info;
        initTimes++;
        inited = initCode == 0;
        listener.callback(initCode, inited ? "init ok" : "init failed");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        sid = UUID.randomUUID().toString();
        listener.callback(0, "login ok");
    }

    /** plays the user logging out on the platform */
    public void logout() {
        logoutListener.callback(0, "logout");
    }

    public String getSid() {
        return sid;
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        if (activity == null) {
            throw new UCFloatButtonCreateException();
        }
        floatButton = listener;
    }

    public void showFloatButton(Activity activity, int x, int y, boolean visible) throws UCCallbackListenerNullException {
        check(floatButton);
        floatButtonShown = visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButton = null;
        floatButtonShown = false;
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData.put(type, data);
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        payment = info;
        if (!inited) {
            listener.callback(-10, null);
        } else if (paid) {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.amount));
        } else {
            listener.callback(UNPAID, null);
        }
    }

    public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-702, "exit");
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.callback(-703, "continue");
                    }
                })
                .show();
    }
}
