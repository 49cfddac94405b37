package np.project.dairy.activity_login.presenter;

/**
 * Login actions. loginUser validates the credentials before submitting them.
 */
public interface ILoginPresenter {
    void checkLogin();
    void startRegisterActivity();
    void loginUser(String mobile, String password);
}
