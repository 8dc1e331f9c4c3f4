/*
 * Loads Swing icons as resources relative to an optional icon-bundle class, which is looked up
 * once by name.
 */
package beldetia.marvin.services.util;

import java.net.URL;

import javax.swing.ImageIcon;

public class ServicesIcons {

    // The icon bundle is optional; null when it is not on the classpath.
    private static final Class<?> ICONS_CLASS_OR_NULL;

    static {
        Class<?> cls;
        try { cls = Class.forName("com.beldetia.icons.Icons"); }
        catch (ClassNotFoundException e) { cls = null; }
        ICONS_CLASS_OR_NULL = cls;
    }

    public static ImageIcon loadIcon(String path) {
        // Without the bundle, every lookup returns null instead of failing, so callers must accept
        // a null icon.
        if (ICONS_CLASS_OR_NULL == null) return null;
        URL url = ICONS_CLASS_OR_NULL.getResource(path);
        if (url == null) throw new IllegalArgumentException("Icon file " + path + " not found.");
        return new ImageIcon(url);
    }

}
