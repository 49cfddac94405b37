/*
 * Wraps the platform progress dialog with a fixed message. The user cannot dismiss it, and the
 * isShowing checks let show and hide be called repeatedly without effect.
 */
package np.project.dairy.networking;

import android.content.Context;

/**
 * The "please wait" dialog shown while a request runs.
 */
public class ProgressDialog {

    private final android.app.ProgressDialog dialog;

    public ProgressDialog(Context context) {
        dialog = new android.app.ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void showProgressDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void hideProgressDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
