package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondType;

import java.util.Objects;

/**
 * Determines the {@link BondType} based on the {@code Order} and {@code Display} properties of the bond.
 */
class CdxmlBondTypeConverter {

    /**
     * Defaults: a bond with neither attribute set converts to SINGLE.
     */
    private String order = "1";
    private String display = "";

    /**
     * Sets the {@code Order} attribute of the bond.
     * @param order the bond order value, e.g. '1', '2', '3', '1.5', '1 2', 'dative' or 'any'
     */
    public void setOrder(String order) {
        Objects.requireNonNull(order, "order cannot be null");
        this.order = order;
    }

    /**
     * Sets the {@code Display} attribute of the bond.
     * @param display the bond display value, e.g. '', 'wavy', 'wedgebegin' or 'wedgedhashbegin'
     */
    public void setDisplay(String display) {
        Objects.requireNonNull(display, "display cannot be null");
        this.display = display;
    }

    /**
     * Determines the {@link BondType} based on the {@code Order} and {@code Display} properties.
     * @return the determined bond type
     * @throws IllegalArgumentException if the order cannot be converted
     */
    public BondType convert() {
        var lcDisplay = display.toLowerCase();
        // Both values are matched case-insensitively. Display only matters for orders "1" and "2".
        // Two-order values match in either order, with exactly one space between them.
        return switch (order.toLowerCase()) {
            case "1" -> switch (lcDisplay) {
                case "wavy" -> BondType.UP_OR_DOWN;
                case "wedgebegin" -> BondType.UP;
                case "wedgedhashbegin" -> BondType.DOWN;
                default -> BondType.SINGLE;
            };
            case "2" -> lcDisplay.equals("wavy") ? BondType.CIS_OR_TRANS : BondType.DOUBLE;
            case "1 2", "2 1" -> BondType.SINGLE_OR_DOUBLE;
            case "3" -> BondType.TRIPLE;
            case "1.5" -> BondType.AROMATIC;
            case "1 1.5", "1.5 1" -> BondType.SINGLE_OR_AROMATIC;
            case "2 1.5", "1.5 2" -> BondType.DOUBLE_OR_AROMATIC;
            case "dative" -> BondType.COORDINATE;
            case "any" -> BondType.ANY;
            // The message shows the order as given, not lower-cased.
            default -> throw new IllegalArgumentException(String.format("Unknown order [\"%s\"], cannot be converted", order));
        };
    }
}
