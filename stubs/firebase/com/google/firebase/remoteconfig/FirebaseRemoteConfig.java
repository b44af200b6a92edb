package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config, Google's service, which cannot answer here. It serves its values from
 * the store {@code remote_config.properties} on the class path (the build writes the replacement server's
 * certificate pins there), as the real client serves the values it fetched.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream("remote_config.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (IOException ignored) {
            // no store: every key answers the default, as an unfetched config does
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The value of key, or "" when the store has none (the real client's default for strings). A system property
     * "remote_config.KEY" stands for a value changed in the console (tests serve another pin this way).
     */
    public String getString(String key) {
        return System.getProperty("remote_config." + key, values.getProperty(key, ""));
    }
}
