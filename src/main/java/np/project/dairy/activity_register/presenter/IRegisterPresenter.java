/*
 * Steps of signup: validate form, check mobile uniqueness, send OTP, verify, submit.
 */
package np.project.dairy.activity_register.presenter;

public interface IRegisterPresenter {
    void  showOTPDialog();
    void hideOTPDialog();
    void registerUser(String full_name, String mobile, String address, String password, String confirm_password);
    void sendOTP();
    void verifyOTP(String otp);
    void registerUser();

    void checkUniqueUser(final String mobile);
}
