package np.project.dairy.networking;

/**
 * The backend's endpoints. The address comes from the system property "dairy.server" (the stubs/
 * server on this machine by default). getDashboardDetails and getAllUsers get the user id appended.
 */
public class BaseUrl {

    private static final String SERVER = System.getProperty("dairy.server", "http://localhost:8080/");

    public static final String loginUser = SERVER + "loginUser";
    public static final String checkUniqueUser = SERVER + "checkUniqueUser";
    public static final String sendOtp = SERVER + "sendOtp";
    public static final String signUpUser = SERVER + "signUpUser";
    public static final String getDashboardDetails = SERVER + "getDashboardDetails/";
    public static final String updateUserOrder = SERVER + "updateUserOrder";
    public static final String getUserOrders = SERVER + "getUserOrders";
    public static final String createUserOrders = SERVER + "createUserOrders";
    public static final String getAllUsers = SERVER + "getAllUsers/";
    public static final String updateProfileImage = SERVER + "updateProfileImage";
    public static final String resetPassword = SERVER + "resetPassword";
    /**
     * Profile images are loaded from here plus the stored "savefile/..." path.
     */
    public static final String ImgUrl = SERVER;
}
