/*
 * Builds the licence manager window with four pages: the licence overview table, the licence
 * server settings, the report and the help. Each page is added as a card of one CardLayout panel,
 * and a list of page titles on the left chooses which card is shown. addCard registers the card
 * and records its title in insertion order. The constructor then builds the list from those
 * titles, so every page must be added before the list is made. main opens the window on the Swing
 * event thread.
 */
package beldetia.license.gui;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The licence manager window: the page titles on the left, the selected page on the right. Each
 * page is a card of a CardLayout under its name in LicenseGUIConstants.Cards.
 */
public final class LicenseManager extends JFrame {

    private static final long serialVersionUID = 1L;

    private final CardLayout cardLayout = new CardLayout();

    /**
     * Shares cardLayout with the selection listener, which switches cards by name on this panel.
     */
    private final JPanel cardPanel = new JPanel(cardLayout);

    /**
     * Card names by page title, in the order of the list.
     */
    private final Map<String, String> cardNames = new LinkedHashMap<>();

    LicenseManager() {
        super(LicenseGUIConstants.Title.MAIN.getTitle());

        JPanel overviewPanel = new JPanel(new BorderLayout());
        overviewPanel.setBorder(Borders.TABBED_DIALOG);
        overviewPanel.add(LicenseGUIUtil.createTitleLabel(LicenseGUIConstants.Title.LICENSE_OVERVIEW.getTitle()),
                BorderLayout.NORTH);
        overviewPanel.add(new JScrollPane(new LicenseDescriptionGUIFactory(LicenseGUIConstants.BASE_FONT)
                .createLicenseOverviewTable()), BorderLayout.CENTER);
        // The overview card is added first, so it is also the first entry of the list.
        addCard(LicenseGUIConstants.Title.LICENSE_OVERVIEW, LicenseGUIConstants.Cards.LICENSE_OVERVIEW_CARD,
                overviewPanel);

        LicenseServerPanel serverPanel = new LicenseServerPanel();
        serverPanel.addApplyButtonListener(e -> serverPanel.saveSettings());
        addCard(LicenseGUIConstants.Title.LICENSE_SERVER, LicenseGUIConstants.Cards.LICENSE_SERVER_CARD,
                serverPanel);

        ReportPanel reportPanel = new ReportPanel();
        new ReportController(reportPanel);
        addCard(LicenseGUIConstants.Title.REPORT, LicenseGUIConstants.Cards.REPORT_CARD, reportPanel);

        addCard(LicenseGUIConstants.Title.HELP, LicenseGUIConstants.Cards.HELP_CARD, new HelpPanel());

        // The list copies the titles as they are now, so a card added after this line would not
        // appear in it.
        JList<String> pageList = new JList<>(cardNames.keySet().toArray(new String[0]));
        pageList.setFont(LicenseGUIConstants.BASE_FONT);
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.addListSelectionListener(e -> cardLayout.show(cardPanel, cardNames.get(pageList.getSelectedValue())));
        // This fires the listener that was just added, so the first page's card is shown when the
        // window opens.
        pageList.setSelectedIndex(0);

        getContentPane().add(new JScrollPane(pageList), BorderLayout.WEST);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Set before pack so that pack sizes the window to 900 by 500.
        setPreferredSize(new Dimension(900, 500));
        pack();
        setLocationRelativeTo(null);
    }

    private void addCard(LicenseGUIConstants.Title title, LicenseGUIConstants.Cards card, JComponent page) {
        cardPanel.add(page, card.getName());
        // If a title is repeated, its entry now points to the newer card, and the older card can
        // no longer be reached from the list.
        cardNames.put(title.getTitle(), card.getName());
    }

    /**
     * Opens the licence manager window.
     * @param args not used
     */
    public static void main(String[] args) {
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> new LicenseManager().setVisible(true));
    }
}
