package portal.bridge;

/**
 * Implemented by the portal page host: shows or hides the portal's header. Bridge operations find
 * it among their constructor arguments.
 */
public interface PortalHeaderController {

    void setHeaderVisible(boolean visible);
}
