package com.galvonex.contact.services.model;

/**
 * A token for sending one SMS code, with the key (and its time) the token is combined with.
 */
public class CodeToken {

    private String token;
    private KeyInfo keyInfo;

    public String getToken() {
        return token;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public static class KeyInfo {
        private String key;
        private String keyUpdateTime;

        public String getKey() {
            return key;
        }

        public String getKeyUpdateTime() {
            return keyUpdateTime;
        }
    }
}
