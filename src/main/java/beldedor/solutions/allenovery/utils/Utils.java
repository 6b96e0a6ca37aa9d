/*
 * The three public dialog methods differ only in message and OK action and all route through show;
 * a dialog without an OK action can be dismissed, the others cannot.
 */
package beldedor.solutions.allenovery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.app.AlertDialog;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.MainActivity;

/**
 * Connectivity check and the app's alert dialogs. Callers run on OkHttp threads too, so every
 * dialog is posted to the main thread.
 */
public class Utils {

    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which the null test
        // turns into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowAlertDialog(String message, Context ctx) {
        show(ctx, message, null);
    }

    /**
     * OK closes the activity.
     */
    public static void ShowAlertDialogClose(String message, Context ctx, final Activity activity) {
        show(ctx, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }

    /**
     * Tells the session expired. OK opens the login screen as a new task and closes the activity.
     */
    public static void ShowAlertDialogLogin(final Context ctx, final Activity activity) {
        show(ctx, ctx.getString(R.string.sessionexpired), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ctx, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes the existing activities, so back from the login
                // screen does not return to the expired session.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(intent);
                activity.finish();
            }
        });
    }

    private static void show(final Context ctx, final String message, final DialogInterface.OnClickListener onOk) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only the plain alert, whose onOk is null, can be dismissed with back or an
                // outside touch; the others must be closed with OK so their action runs. A null
                // listener still gives an OK button, which simply closes the dialog.
                new AlertDialog.Builder(ctx)
                        .setMessage(message)
                        .setCancelable(onOk == null)
                        .setPositiveButton(R.string.ok, onOk)
                        .show();
            }
        });
    }
}
