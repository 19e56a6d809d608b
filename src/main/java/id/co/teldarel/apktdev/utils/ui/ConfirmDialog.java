/*
 * Builds and shows an AlertDialog directly in the constructor, so nothing is kept after
 * construction and there is no handle to dismiss the dialog later. The Activity must still have a
 * live window; show() on a finished Activity fails.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an AlertDialog as soon as it is constructed; callers never call show(). With a listener
 * it asks a question: OK calls onConfirm, BATAL (or dismissing with back) calls onCancel.
 * Without one it only informs and has a single OK button.
 */
public class ConfirmDialog {

    /**
     * Exactly one of these methods runs each time the dialog is closed.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * A null click listener only dismisses the dialog, so nothing runs when OK is pressed.
     */
    public ConfirmDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The listener is not checked at construction; if it is null, the NullPointerException appears
     * only when a button is pressed or the dialog is cancelled.
     */
    public ConfirmDialog(Activity activity, String message, final ConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
