// Stand-in for the Egret native engine, not the real engine: only what GameActivity calls.
// It runs no game script, downloads no zip and draws nothing: its view shows the loading view it is given.
// It keeps its options, its runtime interfaces and zip listener, its state and what the app sent to the game,
// and a run plays the game through gameCalls.
package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EgretGameEngine {
    public static EgretGameEngine last;

    public HashMap<String, Object> options;
    public final HashMap<String, Object> interfaces = new HashMap<>();
    public IGameZipUpdateListener zipListener;
    public final List<String> sent = new ArrayList<>();
    public String state = "new";
    private FrameLayout view;

    public EgretGameEngine() {
        last = this;
    }

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void setRuntimeInterface(String name, Object runtimeInterface) {
        interfaces.put(name, runtimeInterface);
    }

    public void game_engine_init(Context context) {
        view = new FrameLayout(context);
        state = "running";
    }

    public View game_engine_get_view() {
        return view;
    }

    public void game_engine_set_loading_view(View loadingView) {
        view.addView(loadingView);
    }

    public void game_engine_set_game_zip_update_listener(IGameZipUpdateListener listener) {
        zipListener = listener;
    }

    /** the app calls the game */
    public void callEgretInterface(String name, String message) {
        Log.i("EgretGameEngine", "to game: " + name + " " + message);
        sent.add(name + ":" + message);
    }

    /** plays the game calling the app's interface set under name */
    public void gameCalls(String name, String message) throws Exception {
        Object runtimeInterface = interfaces.get(name);
        Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        callback.invoke(runtimeInterface, message);
    }

    public void game_engine_onPause() {
        state = "paused";
    }

    public void game_engine_onResume() {
        state = "running";
    }

    public void game_engine_onStop() {
        state = "stopped";
    }
}
