/*
 * Lets an order row's update button pass its edited values and row index to a listener.
 */
package np.project.dairy.admin_adapter;

public interface CallBackAdapterAdmin {

    void callBackPositionAdminUpdate(String className, int position, String status, String cost, String strQnt, int multiple);
}
