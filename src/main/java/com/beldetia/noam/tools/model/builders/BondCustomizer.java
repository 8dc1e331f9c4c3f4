/*
 * Attaches per-bond display settings (color, alignment, stereo label location and style) to a bond
 * that already exists in the document. The setters only record values. build then finds the bond
 * by refId through the ModelElementFinder and writes each recorded non-null value into the
 * document's bond display properties, changing the shared document in place. Nothing is cleared
 * after build, so a reused customizer applies its earlier values again unless they are
 * overwritten.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.utility.ModelElementFinder;

import java.util.Optional;

/**
 * Customizes the existing bonds adding {@link BondDisplayProperties} to them.
 */
public class BondCustomizer implements Builder<Bond>, HavingRefId, HavingColor, HavingStereo {

    private static final Logger LOGGER = LoggerFactory.getLogger(BondCustomizer.class);

    /**
     * The document is searched to find the bond and is also the object whose display properties
     * build changes.
     */
    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;

    private String refId;
    private Color color;
    private BondAlignment bondAlignment;
    private Point stereoLabelLocation;
    private BondStyle bondStyle;

    public BondCustomizer(final ChemicalDocument document, final ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
    }

    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public void setColor(final Color color) {
        this.color = color;
    }

    public void setBondAlignment(final BondAlignment bondAlignment) {
        this.bondAlignment = bondAlignment;
    }

    @Override
    public void setStereoLabelLocation(final Point stereoLabelLocation) {
        this.stereoLabelLocation = stereoLabelLocation;
    }

    public void setBondStyle(final BondStyle style) {
        this.bondStyle = style;
    }

    @Override
    public Optional<Bond> build() {
        // Without a refId no lookup is possible, so build returns empty and leaves the document
        // untouched.
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to bond.");
            return Optional.empty();
        }

        // The customizer never creates a bond. An unknown refId is logged and ignored, again with
        // no change to the document.
        final Optional<Bond> optBond = elementFinder.findBond(document, refId);
        if (!optBond.isPresent()) {
            LOGGER.warn("No bond previously defined with reference id \"{}\". The individual display properties "
                    + "are ignored for this refId.", refId);
            return Optional.empty();
        }

        final BondDisplayProperties bondDisplayProperties = document.getDisplayProperties().getBondDisplayProperties();
        final Bond bond = optBond.get();
        // Each property is written only when its value was set. A property left null keeps
        // whatever display value the bond already had; it is neither reset nor overwritten.
        if (null != color) {
            document.getDisplayProperties().getBondDisplayProperties().setBondColor(bond, color);
        }
        if (null != bondAlignment) {
            bondDisplayProperties.setBondAlignment(bond, bondAlignment);
        }
        if (null != stereoLabelLocation) {
            bondDisplayProperties.setStereoLocation(bond, stereoLabelLocation);
        }
        if (bondStyle != null) {
            bondDisplayProperties.setBondStyle(bond, bondStyle);
        }

        // This is the same bond instance found in the document, now carrying the updated display
        // properties.
        return Optional.of(bond);
    }
}
