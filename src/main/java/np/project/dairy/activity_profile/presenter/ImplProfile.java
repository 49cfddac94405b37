/*
 * Defines the profile screen's presenter calls: load profile, upload image, change password.
 */
package np.project.dairy.activity_profile.presenter;

public interface ImplProfile {

    void setProfile();

    void saveProfileImage(String base64);

    void resetPassword(String oldpass, String newpass, String confirmpass);

}
