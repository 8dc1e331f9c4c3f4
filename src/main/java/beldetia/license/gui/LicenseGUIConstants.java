/*
 * Holds the shared fonts and two enums: Title supplies the heading text for each page, and Cards
 * maps each card to the string key that identifies it.
 */
package beldetia.license.gui;

import java.awt.Font;

class LicenseGUIConstants {

    /**
     * "Dialog" is a Java logical font name that the runtime maps to a platform font.
     */
    public static final Font TITLE_FONT = new Font("Dialog", Font.BOLD, 16);
    public static final Font BASE_FONT = new Font("Dialog", Font.PLAIN, 12);

    public enum Title {
        MAIN ("Acme License Manager"),
        PRODUCT_LICENSE ("Product license details"),
        PLUGINS ("Calculator Plugins"),
        LICENSE_OVERVIEW ("License overview"),
        INSTALL_OVERVIEW ("Installation overview"),
        LICENSE_ISTALL ("Install license file"),
        LICENSE_SERVER ("License server configuration"),
        REPORT ("Create report"),
        HELP ("Help");

        private final String theTitle;

        Title(String theTitle) {
            this.theTitle = theTitle;
        }

        public String getTitle() {
            return theTitle;
        }
    }

    /**
     * Each constant carries a distinct key string, so a card can be told apart by name alone.
     */
    public enum Cards {
        PRODUCT_LICENSE_CARD ("card0"),
        LICENSE_INSTALLER_CARD ("card1"),
        LICENSE_CARD ("card2"),
        LICENSE_OVERVIEW_CARD ("card3"),
        LICENSE_SERVER_CARD ("card4"),
        REPORT_CARD ("card5"),
        HELP_CARD ("card6");

        private final String cardName;

        Cards(String cardName) {
            this.cardName = cardName;
        }

        public String getName() {
            return cardName;
        }
    }
}
