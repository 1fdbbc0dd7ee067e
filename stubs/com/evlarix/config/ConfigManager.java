// Plain stand-in for the remote config SDK's ConfigManager: nothing is fetched, every key answers
// its type's default (0, false).
package com.evlarix.config;

public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public long getLong(String key) {
        return 0L;
    }

    public boolean getBoolean(String key) {
        return false;
    }
}
