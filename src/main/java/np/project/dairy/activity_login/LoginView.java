/*
 * Callbacks LoginPresenter uses to navigate and to flag invalid fields.
 */
package np.project.dairy.activity_login;

public interface LoginView {
    void startActivity(Class className);
    void formError(int viewID);
}
