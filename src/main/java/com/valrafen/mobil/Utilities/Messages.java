/*
 * Shows alert dialogs, long-lasting toasts and a blocking progress dialog from any thread. The
 * methods taking a Context post their UI work to the main looper. OpenDialog runs on the UI thread
 * through the activity and waits until the dialog exists, and CloseDialog dismisses it one second
 * later through a given handler. The class extends Activity but always uses the context passed in.
 */
package com.valrafen.mobil.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

public class Messages extends Activity {
    /**
     * Posting to the main looper lets this run from a background thread; the dialog has only an OK
     * button and cannot be dismissed with Back.
     */
    public void Dialog(String title, String message, final Context mContext) {
        if (Looper.myLooper() == null) Looper.prepare();
        Handler mainHandler = new Handler(mContext.getMainLooper());

        Runnable myRunnable = () -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(message);
            builder.setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {});
            AlertDialog alert = builder.create();
            alert.show();
        };
        mainHandler.post(myRunnable);

    }

    /**
     * Shows the dialog at once on the calling thread, so the caller must already be on the UI
     * thread.
     */
    public void Dialog(String title, String message, final Activity mActivity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(message);
            builder.setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {});
            AlertDialog alert = builder.create();
            alert.show();
    }

    /**
     * Muestra un Toast centrado y lo mantiene visible durante la duracion indicada
     *
     * @param msg
     * @param duration
     */
    public void SystemToast(final String msg, final int duration, final Context mContext) {
        if (Looper.myLooper() == null) Looper.prepare();

        Handler mainHandler = new Handler(mContext.getMainLooper());
        Runnable myRunnable = () -> {
            final Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

            CountDownTimer toastCountDown;
            // Re-shows the same toast every 1000 ms until the duration ends and then cancels it,
            // so 5000 keeps it up for about five seconds, longer than LENGTH_LONG alone.
            toastCountDown = new CountDownTimer(duration, 1000) {
                public void onTick(long millisUntilFinished) {
                    toast.show();
                }

                public void onFinish() {
                    toast.cancel();
                }
            };
            toast.show();
            toastCountDown.start();
        };
        mainHandler.post(myRunnable);

    }//SystemToast

    /**
     * mContext must be an Activity. runOnUiThread runs the block immediately only on the UI
     * thread. From another thread this waits until the UI thread has shown the dialog.
     */
    public ProgressDialog OpenDialog(final Context mContext) {
        if(Looper.myLooper()==null) Looper.prepare();
        // A one-element array lets the lambda hand the dialog back to this thread.
        final ProgressDialog[] dialog = new ProgressDialog[1];
        final CountDownLatch shown = new CountDownLatch(1);
        final Activity mActivity = (Activity) mContext;
        mActivity.runOnUiThread(() -> {
            // The dialog is indeterminate, with a fixed title and message.
            dialog[0]= ProgressDialog.show(mContext, "Procesando Datos", " No toque la pantalla", true);
            shown.countDown();
        });
        try {
            shown.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the returned dialog may then still be null.
            Thread.currentThread().interrupt();
        }
        return dialog[0];
    }//OpenDialog

    /**
     * Does nothing when any argument is null; otherwise waits 1000 ms on the handler's thread,
     * then dismisses the dialog on the UI thread.
     */
    public void CloseDialog(final Context mContext, final Handler handler, final ProgressDialog ProgressDialog){

        if(mContext!=null && ProgressDialog!=null &&handler!=null) {

            handler.postDelayed(() -> {
                final Activity mActivity = (Activity) mContext;

                mActivity.runOnUiThread(ProgressDialog::dismiss);
            }, 1000);
        }
    }//CloseDialog
}
