package np.project.dairy.dialog_box;

import android.app.Dialog;
import android.content.Context;

import np.project.dairy.R;

/**
 * Asks for the code sent by SMS. The register screen joins its field and button to the presenter.
 */
public class OTPDialog {

    private final Dialog dialog;

    public OTPDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setTitle("Enter OTP");
        dialog.setContentView(R.layout.dialog_otp);
    }

    public Dialog getView() {
        return dialog;
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
