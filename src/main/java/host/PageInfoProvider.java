package host;

/**
 * The web host's page: the URL it shows.
 */
public interface PageInfoProvider {

    String getUrl();
}
