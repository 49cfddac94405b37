/*
 * Lets a list adapter report which row was acted on, under a text tag.
 */
package np.project.dairy.adapter;

public interface CallBackAdapter {

    void callBackPosition(String className, int position);
}
