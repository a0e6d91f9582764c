package config;

/**
 * The company's service numbers, as ResUtil keeps them.
 */
public final class ServerConfig {

    public static final String[] SERVICE_NUMBER = ResUtil.servicePhones;

    private ServerConfig() {
    }
}
