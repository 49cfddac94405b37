package np.project.dairy.activity_login.presenter;

/**
 * Login actions. startLoginActivity validates the credentials before submitting them.
 */
public interface ILoginPresenter {
    void checkLogin();
    void startRegisterActivity();
    void startLoginActivity(String mobile, String password);
}
