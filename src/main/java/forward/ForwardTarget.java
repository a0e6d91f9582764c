/*
 * Contract for a forward recipient: fake flag, photo URL and target id.
 */
package forward;

public interface ForwardTarget {

    public boolean isFake();

    public String getPhotoUrl();

    public String getTargetId();
}
