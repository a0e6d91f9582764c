package call;

/**
 * A screen from which the user can phone a contact; it is also the activity the call dialogs
 * belong to.
 */
public interface CallContextView {
}
