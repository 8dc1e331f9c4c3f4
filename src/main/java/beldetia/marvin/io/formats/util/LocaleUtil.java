/*
 * Chooses a resource bundle for a base name: it loads the root-locale bundle, then returns the
 * bundle for the first listed locale that matches the JVM default locale.
 */
package beldetia.marvin.io.formats.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class LocaleUtil {

    public static ResourceBundle getResourceBundle(final String name,
                                                   String locales) {

        ResourceBundle rc = null;
        try {
            rc = ResourceBundle.getBundle(name, new Locale("", ""));
        } catch (MissingResourceException ex) {
            System.err.println(name + ".properties not found");
        }
        if (rc != null) {
            try {
                // A LOCALES entry in the root bundle replaces the passed-in list.
                locales = rc.getString("LOCALES");
            } catch (MissingResourceException ex) {/*Not a real Exception*/ }
        }

        if (locales != null) {
            final String[] desc = new String[3];
            Locale l = Locale.getDefault();

            desc[0] = l.getLanguage();
            desc[1] = l.getCountry();
            desc[2] = l.getVariant();

            final StringTokenizer st = new StringTokenizer(locales, ",");
            while (st.hasMoreTokens()) {

                final String l2 = st.nextToken();
                final StringTokenizer st2 = new StringTokenizer(l2, "_");
                int i = 0;
                boolean eq = true;

                while (st2.hasMoreTokens()) {
                    final String s = st2.nextToken();
                    // Parts are compared in turn with language, country and variant, so a shorter
                    // code such as "de" matches de_DE.
                    eq &= s.equals(desc[i++]);
                }
                if (eq) {
                    // Trailing parts not given are blanked, so default de_DE with LOCALES "en,de"
                    // loads Locale("de","","").
                    while (i < 3) {
                        desc[i++] = "";
                    }
                    l = new Locale(desc[0], desc[1], desc[2]);
                    return ResourceBundle.getBundle(name, l);
                }
            }
        }
        // With no match, the root bundle is returned, or null if it was not found.
        return rc;
    }
}
