/*
 * Stand-in for the host application's configuration: no host can be had, so this holds only the
 * members the add-in calls.
 */
package com.ixnodor.transform.util;

/**
 * The host's settings, kept in named sections of key and value pairs.
 */
public interface IConfiguration {

    /**
     * Returns the section of that name; a new one is empty.
     */
    Section getSection(String name);

    /**
     * One section of the configuration.
     */
    interface Section {

        void addKeyValue(String key, String value);

        /**
         * Returns the stored value, or defaultValue when the key has none.
         */
        String getKeyValue(String key, String defaultValue);
    }
}
