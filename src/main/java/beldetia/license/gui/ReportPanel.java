/*
 * A Swing panel that invites the user to create a report, shows a progress message while data is
 * collected, then shows the collected text and the ZIP file location. The owner registers a
 * listener on the button with addButtonListener, calls startProgress when collection begins, and
 * calls displayUserData with the result. All components sit in one three-column FormLayout and
 * span all three columns. Rows 1, 3 and 5 hold the title, the text and the button. Row 7 holds the
 * heading, row 9 the instructions, and row 8 is shared by the progress label and the data scroll
 * pane.
 */
package beldetia.license.gui;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

final class ReportPanel extends JPanel {
    
    private static final long serialVersionUID = -6869045863707922081L;

    private static final String REPORT_TEXT =
            "If you would like to share license-related information with"
            + " Beldetia license support, then press the \"Create report\""
            + " button to collect the relevant data from your system and send"
            + " us the generated ZIP file.";
    
    private static final String CREATED_TEXT =
            "The following information was collected:";
    
    /**
     * Shared builder for every cell placement. Each xywh call returns this same reconfigured
     * instance, so a result must be used at once and not kept.
     */
    private final CellConstraints cellConstraints = new CellConstraints();
    
    private final AbstractButton createReportButton;
    
    /**
     * Null until the first displayUserData call, which is how that method tells whether the result
     * components still have to be built.
     */
    private JTextArea userDataText;
    private JLabel instructionsLabel;
    private final JLabel progressLabel = new JLabel();
    
    ReportPanel() {
        setLayout(new FormLayout(
                "default, left:default, max(pref;150dlu):grow",
                "default, top:default, default, top:default, default, "
                        + "top:default, min(default;100dlu), top:default, fill:default:grow"));
        setBorder(Borders.TABBED_DIALOG);
        
        final JLabel pageLabel = LicenseGUIUtil.createTitleLabel(
                LicenseGUIConstants.Title.REPORT.getTitle());
        add(pageLabel, cellConstraints.xywh(1, 1, 3, 1));
        
        final JTextArea agreeReportText =
                LicenseGUIUtil.createSimpleTextArea(REPORT_TEXT);
        add(agreeReportText, cellConstraints.xywh(1, 3, 3, 1));
        
        this.createReportButton = createReportGeneratorButton();
        
        final JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(8, 0, 0, 0));
        panel.add(createReportButton);
        
        add(panel, cellConstraints.xywh(1, 5, 3, 1, 
                CellConstraints.RIGHT, CellConstraints.CENTER));
    }
    
    private JButton createReportGeneratorButton() {
        final JButton button = new JButton();
        button.setText("Create Report...");
        button.setFont(LicenseGUIConstants.BASE_FONT);
        // Keeps the button's natural height but fixes its width at 160 pixels.
        button.setPreferredSize(new Dimension(160, button.getPreferredSize().height));
        return button;
    }
    
    void addButtonListener(ActionListener actListener) {
        createReportButton.addActionListener(actListener);
    }
    
    void startProgress() {
        progressLabel.setText("Collecting information, please wait...");
        progressLabel.setVisible(true);
        progressLabel.setFont(LicenseGUIConstants.BASE_FONT);
        // Goes into row 8, the same cell the scroll pane uses later. Calling this again moves the
        // label rather than duplicating it, because Swing removes a component from its current
        // parent before adding it.
        add(progressLabel, cellConstraints.xywh(1, 8, 3, 1));
        doLayout();
    }

    /**
     * Shows the collected user data and instructions on the GUI.
     * <br><br>
     * This method must be called from the EDT.
     * 
     * @param userData collected user data to display
     * @param targetDir path of the directory with the created ZIP file
     */
    void displayUserData(String userData, String targetDir) {
        // Hides the progress label so the scroll pane placed in the same row 8 cell is the only
        // thing shown there.
        progressLabel.setVisible(false);
        // The components are built only on the first call. Later calls only replace the texts.
        if (userDataText == null) {
            final JTextArea information = LicenseGUIUtil.createSimpleTextArea(CREATED_TEXT + "\n");
            add(information, cellConstraints.xywh(1, 7, 3, 1));
            instructionsLabel = getInstructionsLabel(targetDir);
            add(instructionsLabel, cellConstraints.xywh(1, 9, 3, 1));
            userDataText = LicenseGUIUtil.createSimpleTextArea(userData);
            // Lets the user put a caret in the text and select from it.
            userDataText.setFocusable(true);
            userDataText.setLineWrap(false);
            userDataText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
            final JScrollPane userDataScrollPane = new JScrollPane(
                    userDataText,
                    JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            add(userDataScrollPane, cellConstraints.xywh(1, 8, 3, 1));
        }
        userDataText.setText(userData);
        // A new label is built only for its HTML text. The label already on screen keeps the font
        // and border it got on the first call.
        instructionsLabel.setText(getInstructionsLabel(targetDir).getText());
        // Moves the caret to the start so the scroll pane shows the top of the text rather than
        // its end.
        userDataText.setCaretPosition(0);
        doLayout();
    }

    private static JLabel getInstructionsLabel(String targetDir) {
        // For example, "/tmp" becomes "/tmp/beldetia_license_data.zip" on Unix.
        final String zipFilePath =
                targetDir + File.separator + "beldetia_license_data.zip";
        final JLabel instructions = new JLabel(
                "<html>"
                + "<font face=\"" + LicenseGUIConstants.BASE_FONT.getFamily() + "\">"
                + "The collected information is available in this ZIP file:<br>"
                + "<b>" + zipFilePath + "</b><br><br>"
                + "To help us answering support questions, please send us this"
                + " ZIP file in a secure way."
                + "</html>");
        instructions.setFont(LicenseGUIConstants.BASE_FONT);
        instructions.setBorder(new EmptyBorder(16, 0, 8, 0));
        return instructions;
    }
}
