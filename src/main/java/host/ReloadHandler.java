package host;

/**
 * The web host's reload of the page it shows.
 */
public interface ReloadHandler {

    void reload();
}
