/*
 * Shows a field error by resource id and receives the OTP dialog.
 */
package np.project.dairy.activity_register;

import android.app.Dialog;

public interface RegisterView {
    void formError(int id);
    void setOTPDialogView(Dialog view);
}
