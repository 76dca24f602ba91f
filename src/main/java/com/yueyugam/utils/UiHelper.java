/*
 * Shows a confirm dialog that back presses and outside taps cannot close, so the user must tap 确定,
 * which calls the yes listener, or 取消, which calls the no listener.
 */
package com.yueyugam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UiHelper {
    public interface OnClickYesListener {
        void onClickYes();
    }

    public interface OnClickNoListener {
        void onClickNo();
    }

    /**
     * Both listeners must be non-null, because the one for the tapped button is called without a
     * check. Either button also closes the dialog, as AlertDialog buttons do.
     */
    public static void showQuestionDialog(Context context, String title, String message,
                                          final OnClickYesListener yes, final OnClickNoListener no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yes.onClickYes();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        no.onClickNo();
                    }
                })
                .show();
    }
}
