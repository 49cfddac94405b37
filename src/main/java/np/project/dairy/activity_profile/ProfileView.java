/*
 * Callbacks a profile presenter uses for messages, profile fields and form errors.
 */
package np.project.dairy.activity_profile;

public interface ProfileView {

    void toast(String message);

    void setProfile(String name, String address, String mobile, String profileImage);

    void formError(String error);
}
