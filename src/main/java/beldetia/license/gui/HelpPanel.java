/*
 * Builds a help page panel that stacks a title label, a wrapped paragraph and an HTML list of
 * documentation links in rows 1, 3 and 5 of a JGoodies FormLayout. getDocLinks assembles the list
 * as one HTML string, calling getDocLink once per entry. A single TextPaneLinkHandler is
 * registered as both the hyperlink listener and the mouse listener of the link pane.
 */
package beldetia.license.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

final class HelpPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String HELP_TEXT ="If you need more information or help related to Acme license management, you can check the following pages of our online documentation.";

    private final CellConstraints cellConstraints = new CellConstraints();

    private final JLabel pageLabel;

    HelpPanel() {
        // Five columns, the first a 7dlu indent and the last growing; rows 2 and 4 are
        // default-height gaps between the content rows, and the last row grows so the link pane
        // takes the remaining height.
        String columnSpecs = "7dlu, max(pref;60dlu), max(pref;60dlu), max(pref;60dlu), max(pref;60dlu):grow";
        String rowSpecs = "fill:pref, top:default, fill:pref, top:default, fill:pref:grow";
        FormLayout layoutManager = new FormLayout(columnSpecs, rowSpecs);
        setLayout(layoutManager);
        setBorder(Borders.TABBED_DIALOG);

        pageLabel = LicenseGUIUtil.createTitleLabel(LicenseGUIConstants.Title.HELP.getTitle());
        // The title spans only columns 1–2, while the paragraph and the links span all five
        // columns.
        add(pageLabel, cellConstraints.xywh(1, 1, 2, 1));

        JTextArea helpText = LicenseGUIUtil.createSimpleTextArea(HELP_TEXT);
        add(helpText, cellConstraints.xywh(1, 3, 5, 1));

        JTextPane links = new JTextPane();
        // The content type has to be set before setText so the string is parsed as HTML instead of
        // shown as raw markup.
        links.setContentType("text/html");
        links.setFocusable(false);
        links.setEditable(false);
        // Transparent, so the panel background shows behind the links.
        links.setOpaque(false);
        links.setFont(LicenseGUIConstants.BASE_FONT);
        links.setText(getDocLinks());
        add(links, cellConstraints.xywh(1, 5, 5, 1));
        TextPaneLinkHandler linkHandler = new TextPaneLinkHandler();
        links.addHyperlinkListener(linkHandler);
        links.addMouseListener(linkHandler);
    }

    private String getDocLinks() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        // Wraps the list in the family of BASE_FONT so the HTML text matches the plain text area
        // above it.
        sb.append("<font face=\"" + LicenseGUIConstants.BASE_FONT.getFamily() + "\">");
        sb.append("<ul>");
        sb.append(getDocLink("About Acme Licensing", "https://docs.vendor.example/display/docs/about-licensing.md"));
        sb.append(getDocLink("License Installation", "https://docs.vendor.example/display/docs/license-installation.md"));
        sb.append(getDocLink("License Management FAQ", "https://docs.vendor.example/display/docs/license-management-faq.md"));
        sb.append(getDocLink("License Report", "https://docs.vendor.example/display/docs/license-report.md"));
        sb.append(getDocLink("More About Licensing", "https://docs.vendor.example/display/docs/license-management.md"));
        sb.append("</ul>");
        sb.append("</font>");
        sb.append("</html>");
        return sb.toString();
    }

    private String getDocLink(String title, String url) {
        // The url fills the href and the title becomes the visible text; each entry is one list
        // item with an 8px top margin.
        return String.format("<li style=\"margin-top: 8px\"><a style=\"color: #1E2A60;\" href=\"%s\">%s</a></li>", url, title);
    }

}
