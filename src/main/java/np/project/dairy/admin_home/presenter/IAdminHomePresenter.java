package np.project.dairy.admin_home.presenter;

/**
 * The work the admin home screen hands to its presenter: loading users and logging out.
 */
public interface IAdminHomePresenter {
    void setUserRV();

    void startLoginActivity();
}
