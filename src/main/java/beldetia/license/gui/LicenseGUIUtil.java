/*
 * Static helpers shared by the panels: a title label, a resource icon loader and a read-only
 * wrapped text area, all using the fonts from LicenseGUIConstants, plus a shared logger.
 */
package beldetia.license.gui;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

final class LicenseGUIUtil {

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private LicenseGUIUtil() {
        throw new IllegalStateException();
    }

    public static final Logger GENERAL_LOGGER =  Logger.getLogger("cxl.license.general");

    /**
     * Creates a label which can be set as title.
     * @param title title of the label
     * @return the label
     */
    public static JLabel createTitleLabel(String title) {
        JLabel titleLabel = new JLabel(title);
        // Adds a 16px gap below the title and no padding on the other sides.
        titleLabel.setBorder(new EmptyBorder(0,0,16,0));
        titleLabel.setFont(LicenseGUIConstants.TITLE_FONT);
        return titleLabel;
    }

    public static ImageIcon createIcon(String path) {
        try {
            // Class.getResource resolves the path relative to this class's package unless it
            // starts with "/", and returns null when the resource is not found.
            URL u = LicenseGUIUtil.class.getResource(path);
            return new ImageIcon(u);
        } catch (NullPointerException npe) {
            GENERAL_LOGGER.fine(() -> "Missing image icon for: " + path);
            return new ImageIcon();
        }
    }

    /**
     * Returns a non-focusable, read-only, transparent area that wraps at word boundaries, suitable
     * for static explanatory text.
     */
    public static JTextArea createSimpleTextArea(String text) {
        JTextArea textArea = new JTextArea();
        textArea.setFocusable(false);
        textArea.setEditable(false);
        textArea.setText(text);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setOpaque(false);
        textArea.setFont(LicenseGUIConstants.BASE_FONT);
        return textArea;
    }

}
