/*
 * Loading view that GameActivity.enterGame hands to the Egret engine: it hides the splash and init
 * layouts on creation, swaps its check image for a progress bar and percentage text on the first
 * zip update progress, and shows both layouts again when the zip update succeeds.
 */
package com.calvinex.kdyglm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinex.kdyglm.uc.R;

public class GameLoadingView extends FrameLayout {
    private ProgressBar bar;
    private FrameLayout fl;
    private ImageView checkImg;
    private Boolean inited;
    private TextView tv;

    private LinearLayout t_gameLl;
    private RelativeLayout t_initRl;
    public GameLoadingView(Context context, LinearLayout gameLl, RelativeLayout rl) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View vv = inflater.inflate(R.layout.update_loading_view, null);
        addView(vv);
        bar = (ProgressBar)findViewById(R.id.pb_progressbar);
        fl = (FrameLayout)findViewById(R.id.frameLayout1);
        checkImg = (ImageView)findViewById(R.id.check_img);
        tv = (TextView) findViewById(R.id.loading_text);
        inited = false;
        this.t_gameLl = gameLl;
        this.t_initRl = rl;
        this.t_gameLl.setVisibility(View.GONE);
        this.t_initRl.setVisibility(View.GONE);
    }

    public void onProgress(float v) {
        bar.setProgress((int)v);
    }

    public void onGameZipUpdateError() {

    }

    public void onGameZipUpdateProgress(float v) {
        // inited makes the swap happen only on the first progress call; later calls just update
        // the bar and text, e.g. v = 42.7 gives progress 42 and text 正在更新..42%.
        if(!inited) {
            inited = true;
            checkImg.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            fl.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }
        bar.setProgress((int)v);
        tv.setText("正在更新.." + (int)v + "%");

    }

    public void onGameZipUpdateSuccess() {
        // Brings back the layouts that the constructor hid.
        this.t_gameLl.setVisibility(View.VISIBLE);
        this.t_initRl.setVisibility(View.VISIBLE);

    }
}
