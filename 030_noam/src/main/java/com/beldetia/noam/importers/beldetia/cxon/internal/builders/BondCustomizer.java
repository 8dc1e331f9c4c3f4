/*
 * Applies per-bond display settings from CXON to a bond that already exists in the document. The
 * setters only store values. build finds the bond by refId through ModelElementFinder and writes
 * each value that was set into the document's BondDisplayProperties, keyed by that bond. The bond
 * must be added to the document before this build runs; otherwise the settings are dropped with a
 * warning. No bond is created here: the one found is returned.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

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
 * Collects properties of individual bond.
 */

public class BondCustomizer implements Builder<Bond>, HavingRefId, HavingColor, HavingStereo {
    private final static Logger LOGGER = LoggerFactory.getLogger(BondCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;

    private String refId;
    private Color color;
    private BondAlignment bondAlignment;
    private Point stereoLabelLocation;
    private BondStyle bondStyle;

    /**
     * Create a builder operating on the given <code>document</code>.
     *
     * @param document its display properties
     */
    public BondCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
    }


    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    public void setBondAlignment(BondAlignment bondAlignment) {
        this.bondAlignment = bondAlignment;
    }

    @Override
    public void setStereoLabelLocation(Point stereoLabelLocation) {
        this.stereoLabelLocation = stereoLabelLocation;
    }

    public void setBondStyle(BondStyle style) {
        this.bondStyle = style;
    }

    @Override
    public Optional<Bond> build() {
        // A refId is required for the lookup; without one a warning is logged and nothing is
        // written.
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to bond.");
            return Optional.empty();
        }

        // A bond that is not found is only logged; an empty result is returned and no settings are
        // written.
        Optional<Bond> optBond = elementFinder.findBond(document, refId);
        if (!optBond.isPresent()) {
            LOGGER.warn("No bond previously defined with reference id \"{}\""
                    + ". The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        BondDisplayProperties bondDisplayProperties = document.getDisplayProperties().getBondDisplayProperties();
        Bond bond = optBond.get();
        // Each value is written only when it was set, so unset fields do not clear settings the
        // bond already has.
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
        // Returns the bond that the settings were keyed to.
        return Optional.of(bond);
    }

}
