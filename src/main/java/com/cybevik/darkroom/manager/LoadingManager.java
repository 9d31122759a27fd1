/*
 * Shows a non-cancellable loading dialog titled with the loading string, whose message is a hint
 * picked at random from a table of string resources.
 */
package com.cybevik.darkroom.manager;

import android.content.Context;
import android.view.WindowManager;

import com.cybevik.darkroom.R;
import com.cybevik.darkroom.view.AlertDialog;

/**
 * Holds one shared loading dialog in static fields. initLoading must run before showLoading or
 * dismiss.
 */
public class LoadingManager {

    /**
     * Each initLoading call replaces both static fields, so showLoading and dismiss act on the
     * most recently built dialog.
     */
    public static AlertDialog.Builder builder;
    public static AlertDialog dialog;

    public static int[] msg = {
        R.string.hint_in_1,
        R.string.hint_in_2,
        R.string.hint_in_3,
        R.string.hint_in_4,
        R.string.hint_in_5,
        R.string.hint_out_1,
        R.string.hint_out_2,
        R.string.hint_out_3,
        R.string.hint_out_4,
        R.string.hint_out_5,
        R.string.hint_out_6,
        R.string.hint_out_7,
        R.string.hint_out_8,
        R.string.hint_out_9,
    };


    public static void initLoading(Context ct, int type) {

        builder = new AlertDialog.Builder(ct);
        builder.setTitle(R.string.loading);
        // Math.random() is below 1, so with 14 hints the index runs from 0 to 13 and always stays
        // within the array.
        builder.setMessage(ct.getString(msg[(int)(Math.random() * (double)msg.length)]));
        // The dialog cannot be cancelled by the user; it closes only through dismiss().
        builder.setCancelable(false);

        dialog = builder.create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A dim of 0.7 darkens most of the screen behind the dialog while loading.
        lp.dimAmount=0.7f;
        dialog.getWindow().setAttributes(lp);
    }

    public static void showLoading() {

        dialog.show();
    }

    public static void dismiss() {

        dialog.dismiss();
    }
}
