package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.Optional;

/**
 * Specialized builder to set bond individual graphical properties later than the canonical properties.
 */
public final class BondLikeCustomizer
        implements Builder<BondLike>, HavingRefId, HavingColor, HavingStereo, HavingEndpointLocations {
    /**
     * Runs after bonds exist: it only decorates a bond already in the document and never creates
     * one.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(BondLikeCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;

    /**
     * Every field except refId is optional; only the non-null ones are written in build.
     */
    private String refId;
    private Color color;
    private BondAlignment bondAlignment;
    private Point stereoLabelLocation;
    private BondStyle bondStyle;
    private Point startLocation;
    private Point endLocation;

    /**
     * Constructor for the bond individual graphical properties builder.
     *
     * @param document     The document to set the properties on
     * @param elementFinder the finder to locate model elements in the document
     */
    public BondLikeCustomizer(final ChemicalDocument document, final ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
    }

    /**
     * Sets the bond refId.
     *
     * @param refId bond refId
     */
    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    /**
     * Sets the color of the bond.
     *
     * @param color The color of the bond
     */
    @Override
    public void setColor(final Color color) {
        this.color = color;
    }

    /**
     * Sets the bond alignment of the bond.
     *
     * @param bondAlignment The alignment of the bond
     */
    public void setBondAlignment(final BondAlignment bondAlignment) {
        this.bondAlignment = bondAlignment;
    }

    /**
     * Sets the location of the stereo label of the bond.
     *
     * @param stereoLabelLocation The location of the stereo label of the bond
     */
    @Override
    public void setStereoLabelLocation(final Point stereoLabelLocation) {
        this.stereoLabelLocation = stereoLabelLocation;
    }

    /**
     * Sets the style of the bond.
     *
     * @param style The style of the bond
     */
    public void setBondStyle(final BondStyle style) {
        bondStyle = style;
    }

    /**
     * Builds the bond based on the attributes set by the builder.
     *
     * @return optional containing the bond if built successfully
     */
    @Override
    public Optional<BondLike> build() {
        // Without a refId nothing can be looked up, so the collected properties are dropped.
        if (refId == null) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to bond.");
            return Optional.empty();
        }

        // The bond must already be in the document; properties for an unknown ID are ignored with
        // a warning.
        final Optional<BondLike> optBond = elementFinder.findBondLike(document, refId);
        if (!optBond.isPresent()) {
            LOGGER.warn("No bond previously defined with reference id \"{}\". The individual display properties are ignored for this refId.",
                    refId
            );
            return Optional.empty();
        }

        final BondDisplayProperties bondDisplayProperties = document.getDisplayProperties()
                .getBondDisplayProperties();
        final BondLike bond = optBond.get();

        // Each property is applied only when set, so unset ones keep their current display values.
        if (color != null) {
            document.getDisplayProperties().getBondDisplayProperties().setBondColor(bond, color);
        }

        if (bondAlignment != null) {
            bondDisplayProperties.setBondAlignment(bond, bondAlignment);
        }

        if (stereoLabelLocation != null) {
            bondDisplayProperties.setStereoLocation(bond, stereoLabelLocation);
        }

        if (bondStyle != null) {
            bondDisplayProperties.setBondStyle(bond, bondStyle);
        }

        if (startLocation != null) {
            bondDisplayProperties.setStartLocation(bond, startLocation);
        }

        if (endLocation != null) {
            bondDisplayProperties.setEndLocation(bond, endLocation);
        }

        // Returns the bond found in the document; no new element is created.
        return Optional.of(bond);
    }

    @Override
    public void setStartLocation(final Point location) {
        startLocation = location;
    }

    @Override
    public void setEndLocation(final Point location) {
        endLocation = location;
    }
}
