package com.torsarel.bescom_css.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

/**
 * The app's dialogs: one loading dialog at a time, and message dialogs with a single OK button.
 */
public class CustomDialog {

    private static ProgressDialog loading;

    /**
     * Several requests of one screen may each start loading; the newest dialog replaces the one
     * still showing, so at most one is ever on screen.
     */
    public static void StartLoading(Activity mActivity) {
        StopLoading();
        loading = new ProgressDialog(mActivity);
        loading.setMessage("Loading...");
        loading.setCancelable(false);
        loading.show();
    }

    public static void StopLoading() {
        if (loading != null && loading.isShowing()) {
            try {
                loading.dismiss();
            } catch (Exception e) {
                // the screen that showed it is already gone
                e.printStackTrace();
            }
        }
        loading = null;
    }

    private static AlertDialog.Builder message(Activity mActivity, String title, String message) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setCancelable(false);
    }

    public static void showADBokdismiss(Activity mActivity, String title, String message) {
        message(mActivity, title, message).setPositiveButton("OK", null).show();
    }

    /** OK ends the screen. */
    public static void showADBokKill(final Activity mActivity, String title, String message) {
        message(mActivity, title, message).setPositiveButton("OK", (dialog, which) -> mActivity.finish()).show();
    }

    /** OK opens the given screen and ends this one. */
    public static void showADBok_redirect(final Activity mActivity, String title, String message, final Class<?> target) {
        message(mActivity, title, message).setPositiveButton("OK", (dialog, which) -> {
            mActivity.startActivity(new Intent(mActivity, target));
            mActivity.finish();
        }).show();
    }

    public static void shownointernet(Activity mActivity) {
        showADBokdismiss(mActivity, "No Internet Connection", "Please check your internet connection and try again.");
    }
}
