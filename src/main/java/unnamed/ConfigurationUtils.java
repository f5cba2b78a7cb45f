/*
 * Writes a color mode straight into the given Configuration object.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigurationUtils {
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }
}
