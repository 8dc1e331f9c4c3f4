/*
 * Settings page for a remote license server, with a license key field and a read-only server URL
 * field, both prefilled from LicenseManagerProperties. It also has Test and Apply buttons and a
 * status area that first shows a documentation link, which is replaced by a colored HTML message
 * after a test or a save. Test runs a connection check through RemoteLicenseClient inside the
 * button's action handler. Apply has no handler of its own: one is supplied through
 * addApplyButtonListener, while saveSettings writes both fields back to the properties and saves
 * them. The outer FormLayout holds the title and one inner panel whose GroupLayout arranges the
 * fields and buttons.
 */
package beldetia.license.gui;

import beldetia.license.LicenseManagerProperties;
import beldetia.license.RemoteLicenseClient;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

final class LicenseServerPanel extends JPanel {

    /**
     * The HTML wrapper lets the JLabel render bold, colored text and the line break.
     */
    private static final String STATUS_OK = "<html><font color=#008000><b>Successful connection.</b></font></html>";

    private static final String STATUS_SAVED = "<html><font color=#008000><b>Settings saved.<br>You might need to restart running applications.</b></font></html>";

    /**
     * The %s receives the error text, already converted to HTML line breaks by the caller.
     */
    private static final String STATUS_ERROR_PATTERN = "<html><font color=#ff0000><b>%s</b></font></html>";
    private static final Logger installLogger = Logger.getLogger("cxl.license.install");

    private final CellConstraints cellConstraints = new CellConstraints();

    private final JLabel pageLabel;

    private final JTextField licenseKeyTextField;

    private final JTextField licenseServerTextField;

    private final JLabel statusLabel;

    private final JTextPane helpText;

    private final JButton applyButton;

    LicenseServerPanel() {
        String columnSpecs = "7dlu, max(pref;60dlu), max(pref;60dlu), max(pref;60dlu), max(pref;60dlu):grow";
        String rowSpecs = "fill:pref, top:default, fill:pref, top:default, top:default, fill:pref, top:default, fill:pref, top:default, fill:pref, fill:pref:grow";
        FormLayout layoutManager = new FormLayout(columnSpecs, rowSpecs);
        setLayout(layoutManager);
        setBorder(Borders.TABBED_DIALOG);

        pageLabel = LicenseGUIUtil.createTitleLabel(LicenseGUIConstants.Title.LICENSE_SERVER.getTitle());
        // The title spans all five columns; everything else sits in the inner panel placed in row
        // 3.
        add(pageLabel, cellConstraints.xywh(1, 1, 5, 1));

        JPanel p = new JPanel();
        add(p, cellConstraints.xywh(1, 3, 5, 1));


        applyButton = new JButton("Apply");
        applyButton.setFont(LicenseGUIConstants.BASE_FONT);
        JButton testButton = new JButton("Test");
        testButton.setFont(LicenseGUIConstants.BASE_FONT);
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusLabel = new JLabel();
        // Hidden until the first status message; setStatusLabel shows it and hides the help link
        // below it.
        statusLabel.setVisible(false);
        statusPanel.add(statusLabel, BorderLayout.NORTH);
        helpText = new JTextPane();
        helpText.setContentType("text/html");
        helpText.setFocusable(false);
        helpText.setEditable(false);
        helpText.setOpaque(false);
        helpText.setFont(LicenseGUIConstants.BASE_FONT);
        helpText.setText(getHelpText());
        TextPaneLinkHandler linkHandler = new TextPaneLinkHandler();
        helpText.addHyperlinkListener(linkHandler);
        helpText.addMouseListener(linkHandler);
        statusPanel.add(helpText, BorderLayout.SOUTH);

        LicenseManagerProperties props = LicenseManagerProperties.getInstance();
        JLabel licenseKeyLabel = new JLabel("License key:");
        licenseKeyLabel.setFont(LicenseGUIConstants.BASE_FONT);
        // Both fields are filled from the stored properties only here, at construction.
        licenseKeyTextField = new JTextField(props.getLicenseKey());
        JLabel licenseServerLabel = new JLabel("License server URL:");
        licenseServerLabel.setFont(LicenseGUIConstants.BASE_FONT);
        licenseServerTextField = new JTextField(props.getServer());
        // Users cannot edit the server URL, so only the key can be changed from this page.
        licenseServerTextField.setEditable(false);

        // Only Test is wired here; Apply gets its behavior from addApplyButtonListener.
        testButton.addActionListener(this::testSettings);

        // Horizontally, the two label–field pairs sit on top, and the bottom row has the status
        // panel, a stretchable gap and the Test and Apply buttons aligned to the trailing edge.
        GroupLayout layout = new GroupLayout(p);
        p.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addGap(2, 2, 2).addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                                        layout.createSequentialGroup().addComponent(licenseServerLabel)
                                                .addGap(16, 16, 16).addComponent(licenseServerTextField))
                                        .addGroup(layout.createSequentialGroup().addComponent(licenseKeyLabel)
                                                .addGap(16, 16, 16).addComponent(licenseKeyTextField)).addGroup(
                                                GroupLayout.Alignment.TRAILING, layout
                                                        .createSequentialGroup().addComponent(statusPanel)
                                                        .addGap(16, 16, Short.MAX_VALUE)
                                                        .addComponent(testButton)
                                                        .addPreferredGap(
                                                                LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(applyButton)))));
        // Vertically, key row, 8px gap, server row, 16px gap, button row, then a container gap
        // that absorbs extra height; -2, -1, -2 are PREFERRED_SIZE, DEFAULT_SIZE, PREFERRED_SIZE,
        // which keeps the text fields at their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(licenseKeyLabel)
                                        .addComponent(licenseKeyTextField, -2, -1, -2)).addGap(8, 8, 8)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(licenseServerLabel)
                                        .addComponent(licenseServerTextField, -2, -1, -2)).addGap(16, 16, 16)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(applyButton).addComponent(testButton)
                                        .addComponent(statusPanel)).addContainerGap(-1, Short.MAX_VALUE)));
    }

    void addApplyButtonListener(ActionListener actListener) {
        applyButton.addActionListener(actListener);
    }


    private String getHelpText() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<font face=\"" + LicenseGUIConstants.BASE_FONT.getFamily() + "\">");
        sb.append(String.format("For instructions, see the <a style=\"color: #1E2A60;\" href=\"%s\">documentation</a>.",
                "https://docs.vendor.example/display/docs/License+Server+Configuration"));
        sb.append("</font>");
        sb.append("</html>");
        return sb.toString();
    }
    /**
     * Runs synchronously inside the button's action handler, so the check finishes before the
     * status text changes.
     */
    private void testSettings(ActionEvent event) {
        try {
            // The key is trimmed, but the server text is passed exactly as shown.
            String licenseKey = licenseKeyTextField.getText().trim();
            String server = licenseServerTextField.getText();
            new RemoteLicenseClient(server).checkConnection(licenseKey);
            setStatusLabel(STATUS_OK);
        } catch (Exception e) {
            // Exceptions without a message, such as a NullPointerException built without one, fall
            // back to toString so the class name still appears.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            // An HTML label ignores raw newlines, so each one becomes a <br>.
            String htmlMessage = message.replaceAll("\n", "<br>");
            setStatusLabel(String.format(STATUS_ERROR_PATTERN, htmlMessage));
            installLogger.log(Level.INFO, e, () -> "Error during test settings.");
        }
    }

    /**
     * Only an IOException is caught and shown in red; any other exception from the properties
     * propagates to the caller.
     */
    void saveSettings() {
        try {
            LicenseManagerProperties props = LicenseManagerProperties.getInstance();
            props.setLicenseKey(licenseKeyTextField.getText().trim());
            props.setServer(licenseServerTextField.getText());
            props.save();
            setStatusLabel(STATUS_SAVED);
        } catch (IOException e) {
            installLogger.log(Level.INFO, e, () -> "Error during save license file.");
            setStatusLabel(String.format(STATUS_ERROR_PATTERN, "Cannot save license file: " + e.getMessage()));
        }
    }
    /**
     * Once any status has been shown, the help link stays hidden, because nothing in this class
     * makes it visible again.
     */
    private void setStatusLabel(String status) {
        statusLabel.setText(status);
        statusLabel.setVisible(true);
        helpText.setVisible(false);
    }
}
