package to;

import app.config.AppCredentials;

/**
 * The settings of the IM long connection.
 */
public class MarsConfig {

    /**
     * The key the connection's handshake is signed with: the app's public key.
     */
    public String getPublicKey() {
        return AppCredentials.getPublicKey();
    }
}
