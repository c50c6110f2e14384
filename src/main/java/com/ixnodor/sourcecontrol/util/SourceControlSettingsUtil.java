package com.ixnodor.sourcecontrol.util;

import com.ixnodor.transform.util.IConfiguration;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Moves a source control's settings between its Hashtable and a section of the configuration. The
 * configuration holds strings only, so the boolean settings are converted on the way.
 */
public class SourceControlSettingsUtil {

    /**
     * Puts each key's stored value into settings. A key with no stored value stays out.
     */
    public static void readSettingsFromConfig(IConfiguration config, String section, Hashtable settings, String[] keys) {
        IConfiguration.Section configSection = config.getSection(section);
        for (int i = 0; i < keys.length; i++) {
            String value = configSection.getKeyValue(keys[i], null);
            if (value != null) {
                settings.put(keys[i], value);
            }
        }
    }

    /**
     * Stores every entry of settings in the section.
     */
    public static void writeSettingsIntoConfig(IConfiguration config, String section, Hashtable settings) {
        IConfiguration.Section configSection = config.getSection(section);
        for (Enumeration e = settings.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            configSection.addKeyValue(key, settings.get(key).toString());
        }
    }

    /**
     * Turns the "true"/"false" values of these keys into Boolean objects.
     */
    public static void convertSettingsFromStringToBoolean(String[] keys, Hashtable settings) {
        for (int i = 0; i < keys.length; i++) {
            Object value = settings.get(keys[i]);
            if (value instanceof String) {
                settings.put(keys[i], Boolean.valueOf((String) value));
            }
        }
    }

    /**
     * Turns the Boolean values of these keys into "true"/"false".
     */
    public static void convertSettingsFromBooleanToString(String[] keys, Hashtable settings) {
        for (int i = 0; i < keys.length; i++) {
            Object value = settings.get(keys[i]);
            if (value instanceof Boolean) {
                settings.put(keys[i], value.toString());
            }
        }
    }
}
