/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. It lists no licence, ever, wherever licence files lie.
 */
package beldetia.license;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed licences and writes them as XML.
 */
public final class LicenseProvider {

    private LicenseProvider() {
    }

    /**
     * @return the available licences: none in this build
     */
    public static Collection<License> getAvailableLicenses() {
        return Collections.emptyList();
    }

    /**
     * @param product the product
     * @return the available licences of the product: none in this build
     */
    public static Collection<License> getAvailableLicenses(String product) {
        return Collections.emptyList();
    }

    /**
     * Writes the licences as an XML document: one License element for each, holding one Field
     * element for each of its fields.
     * @param licenses the licences
     * @return the XML text
     */
    public static String createLicenseXML(List<License> licenses) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Licenses>\n");
        for (License license : licenses) {
            sb.append("  <License>\n");
            for (Map.Entry<String, String> field : license.getFields().entrySet()) {
                sb.append("    <Field name=\"").append(escape(field.getKey())).append("\">")
                        .append(escape(field.getValue())).append("</Field>\n");
            }
            sb.append("  </License>\n");
        }
        return sb.append("</Licenses>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
