/*
 * Builds read-only JTables that list licenses, one row per License across nine string columns, and
 * refreshes them in place. createOverviewTable sets up the model, column widths and renderer, and
 * each public create method then fills the table through updateLicenseOverviewTable. That method
 * clears the rows and cell colors, rebuilds them, and tints the expiration and support expiration
 * cells. The factory keeps the last product table and the last overview table in fields, so
 * updateLicenseTable and the no-argument updateLicenseOverviewTable need createLicenseTable or
 * createLicenseOverviewTable to run first. ColoredDefaultTableModel stores per-cell colors that
 * ColouredMultiLineCellRenderer reads back while drawing wrapped text.
 */
package beldetia.license.gui;

import beldetia.license.License;
import beldetia.license.LicenseProvider;
import beldetia.license.LicenseValidationState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class LicenseDescriptionGUIFactory {

    /**
     * The order must match getRowVector, and the coloring code relies on index 4 being the
     * expiration date and index 5 the support expiration date.
     */
    String[] columnNames = new String[] {
                    "Software", "Status", "License Term",
                    "Licensee", "Expiration Date", "Support Expiration Date",
                    "Restriction", "Number of Users", "Comment",
    };

    private final Font baseFont;

    /**
     * Replaced on each createLicenseTable call and reused by updateLicenseTable; it stays null
     * until the first create call.
     */
    private JTable licenseTable;

    private JTable licenseOverviewTable;

    public LicenseDescriptionGUIFactory(Font baseFont) {
        this.baseFont = baseFont;
    }

    /**
     * Creates table containing all available license(s) for the given product.
     * @param product the product
     * @return the table
     */
    public JTable createLicenseTable(String product) {
        licenseTable = createOverviewTable();
        Collection<License> licenses = LicenseProvider.getAvailableLicenses(product);
        updateLicenseOverviewTable(licenses, licenseTable);
        return licenseTable;
    }

    /**
     * Updates the table with the available licenses of the given product.
     * @param product the product
     */
    public void updateLicenseTable(String product) {
        Collection<License> licenses = LicenseProvider.getAvailableLicenses(product);
        updateLicenseOverviewTable(licenses, licenseTable);
    }

    /**
     * Creates the table for license overview.
     * @return the table
     */
    public JTable createLicenseOverviewTable() {
        licenseOverviewTable = createOverviewTable();
        updateLicenseOverviewTable();
        return licenseOverviewTable;
    }

    /**
     * The table is not kept in a field, so the caller must pass it back to
     * updateLicenseOverviewTable to refresh it.
     */
    public JTable createInstallOverviewTable(Collection<License> installedLicenses) {
        JTable installOverviewTable = createOverviewTable();
        updateLicenseOverviewTable(installedLicenses, installOverviewTable);
        return installOverviewTable;
    }

    private JTable createOverviewTable() {
        JTable overviewTable = new JTable();
        // Makes every cell read-only, and makes every column report String so that the renderer
        // registered for String.class below handles all cells.
        DefaultTableModel tmodel = new ColoredDefaultTableModel() {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            @Override
            public Class<String> getColumnClass(int columnIndex) {
                return String.class;
            }

        };
        tmodel.setColumnIdentifiers(columnNames);
        overviewTable.setModel(tmodel);
        overviewTable.setFont(baseFont);
        // Preferred widths are set only for Software (0), Status (1) and Restriction (6); the
        // other columns keep JTable defaults.
        overviewTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        overviewTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        overviewTable.getColumnModel().getColumn(6).setPreferredWidth(200);
        overviewTable.setDefaultRenderer(String.class, new ColouredMultiLineCellRenderer());
        // Triples the default row height so wrapped values have room for about three lines.
        overviewTable.setRowHeight(overviewTable.getRowHeight() * 3);

        return overviewTable;
    }

    /**
     * Returns one value per column in columnNames order; the comment comes from a generic field
     * lookup by name rather than a dedicated getter.
     */
    private Vector<String> getRowVector(License lic) {
        Vector<String> v = new Vector<>();
        v.add(lic.getSoftware());
        v.add(lic.getValidationState().getText());
        v.add(lic.getLicenseTerm());
        v.add(lic.getLicensee());
        v.add(lic.getExpirationDate());
        v.add(lic.getSupportExpirationDate());
        v.add(lic.getRestrictions());
        v.add(lic.getLicensedUnitCount());
        v.add(lic.getFieldValue("Comment"));
        return v;
    }


    public void updateLicenseOverviewTable() {
        updateLicenseOverviewTable(LicenseProvider.getAvailableLicenses(), licenseOverviewTable);
    }

    public void updateLicenseOverviewTable(Collection<License> licenses, JTable table) {
        ColoredDefaultTableModel model = (ColoredDefaultTableModel) table.getModel();
        // Colors are keyed by row index, so they are cleared together with the rows; otherwise old
        // tints would stick to whichever new license lands on the same row.
        model.getDataVector().clear();
        model.clearColoring();
        for (License lic : licenses) {
            Vector<String> licenseData = getRowVector(lic);
            model.getDataVector().add(licenseData);
            // Today's date in zero-padded yyyy-MM-dd form, where string order matches date order,
            // so a plain compareTo works as long as the support date uses the same format.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String supportExpirationDate = lic.getSupportExpirationDate();
            // Index of the row just appended.
            int currentRow = model.getRowCount() - 1;
            // A support date earlier than today turns column 5 red; a date equal to today is left
            // white.
            if (supportExpirationDate.compareTo(currentDate) < 0) {
                model.setBackgroundColor(currentRow, 5, ColoredDefaultTableModel.ERROR_COLOR);
            }
            // Column 4 is red for EXPIRED and yellow for ABOUT_TO_EXPIRE; any other state keeps
            // the default white.
            if (lic.getValidationState() == LicenseValidationState.EXPIRED) {
                model.setBackgroundColor(currentRow, 4, ColoredDefaultTableModel.ERROR_COLOR);
            } else if (lic.getValidationState() == LicenseValidationState.ABOUT_TO_EXPIRE) {
                model.setBackgroundColor(currentRow, 4, ColoredDefaultTableModel.SOON_TO_BE_EXPIRED);
            }
        }
        table.setModel(model);
        // The data vector was edited directly above, so the table is asked to lay out and draw
        // again.
        table.revalidate();
        table.repaint();
    }

    /**
     * Overwrites the Status column (index 1) of every row with the same text and leaves cell
     * colors unchanged.
     */
    public void setCustomLicenseState(JTable table, String state) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        Vector<Vector> rows = model.getDataVector();
        for (Vector rowVector : rows) {
            // Removing and then inserting at index 1 keeps every other column in its position.
            rowVector.remove(1);
            rowVector.add(1, state);
        }
        table.setModel(model);
        table.revalidate();
        table.repaint();
    }

    /**
     * A JTextArea that wraps long values at word boundaries inside the enlarged row height; one
     * instance is reused for every cell.
     */
    private static class ColouredMultiLineCellRenderer extends JTextArea implements TableCellRenderer {

        ColouredMultiLineCellRenderer() {
            setLineWrap(true);
            setWrapStyleWord(true);
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // A fresh default renderer is used only to borrow the border it would draw for this
            // cell's focus and selection state.
            Component defaultRenderer = new DefaultTableCellRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (defaultRenderer instanceof JComponent jComp) {
                setBorder(jComp.getBorder());
            }
            setText((value == null) ? "" : value.toString());
            // The cast means this renderer only works with tables whose model is a
            // ColoredDefaultTableModel, and the background always comes from the model's cell
            // color.
            ColoredDefaultTableModel model = (ColoredDefaultTableModel) table.getModel();
            setBackground(model.getBackgroundColor(row, column));
            return this;
        }
    }

    private static class ColoredDefaultTableModel extends DefaultTableModel {
        /**
         * A record gives value-based equals and hashCode, so a newly built Cell with the same row
         * and column finds the stored color.
         */
        private record Cell(int row, int column) {}

        private static final Color ERROR_COLOR = new Color(0xf78181);
        private static final Color SOON_TO_BE_EXPIRED = new Color(0xf7e652);
        private static final Color DEFAULT_COLOR = Color.WHITE;

        /**
         * Marked transient, so the colors are left out when the model is serialized.
         */
        private final transient Map<Cell, Color> cellColors = new HashMap<>();

        public Color getBackgroundColor(int row, int column) {
            Color color = cellColors.get(new Cell(row, column));
            // Cells without an entry are drawn white.
            return (color == null) ? DEFAULT_COLOR : color;
        }

        public void setBackgroundColor(int row, int column, Color color) {
            cellColors.put(new Cell(row, column), color);
        }

        public void clearColoring() {
            cellColors.clear();
        }
    }
}
