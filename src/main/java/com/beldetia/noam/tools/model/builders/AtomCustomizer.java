/*
 * Applies per-atom display settings to an atom that already exists in a ChemicalDocument, found by
 * refId through the ModelElementFinder. Setters only record values. build() looks the atom up and
 * writes each value that was set into the document's AtomDisplayProperties for that atom, leaving
 * unset ones as they are. The atom therefore has to be in the document before build() runs. A
 * missing or unknown refId logs a warning, writes nothing and returns empty, and otherwise the
 * atom found in the document is returned.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * @hidden
 */
public final class AtomCustomizer implements Builder<Atom>, HavingRefId, HavingGroupOfAtomProperties,
        HavingColor, HavingSections, HavingStereo {


    private static final Logger LOGGER = LoggerFactory.getLogger(AtomCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;
    /**
     * Label sections kept in the order addSection received them; an empty list means no formatted
     * label is written.
     */
    private final List<FormattedText> formattedLabel;

    private String refId;
    /**
     * Copied attribute by attribute into the atom's own font in build(), not stored by reference.
     */
    private NoamFont labelFont;
    private Color color;

    private Color chargeColor;
    private Color mapColor;
    private Color stereoColor;

    private Point atomMappingLocation;
    private Point chargeLocation;

    private Point stereoLabelLocation;


    /**
     * @hidden
     */
    public AtomCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
        formattedLabel = new ArrayList<>();
    }

    /**
     * @hidden
     */
    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * @hidden
     */
    @Override
    public String getRefId() {
        return this.refId;
    }

    /**
     * @hidden
     */
    @Override
    public void setLabelFont(NoamFont labelFont) {
        this.labelFont = labelFont;
    }

    /**
     * @hidden
     */
    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @hidden
     */
    public void setAtomMappingLocation(Point location) {
        this.atomMappingLocation = location;
    }

    /**
     * @hidden
     */
    @Override
    public void addSection(FormattedText section) {
        formattedLabel.add(section);
    }

    /**
     * @hidden
     */
    public void setChargeLocation(Point chargeLocation) {
        this.chargeLocation = chargeLocation;
    }

    /**
     * @hidden
     */
    @Override
    public void setStereoLabelLocation(Point stereoLabelLocation) {
        this.stereoLabelLocation = stereoLabelLocation;
    }

    /**
     * @hidden
     */
    @Override
    public void setChargeColor(Color color) {
        this.chargeColor = color;
    }
    /**
     * @hidden
     */
    @Override
    public void setMapColor(Color color) {
        this.mapColor = color;
    }
    /**
     * @hidden
     */
    @Override
    public void setStereoColor(Color color) {
        this.stereoColor = color;
    }

    /**
     * Returns an Atom which has a refId, otherwise returns empty
     */
    @Override
    public Optional<Atom> build() {
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to atom.");
            return Optional.empty();
        }

        // The lookup happens at build time, so only the document's contents at that moment matter,
        // not its contents when the setters ran.
        Optional<Atom> optAtom = elementFinder.findAtom(document, refId);
        if (!optAtom.isPresent()) {
            LOGGER.warn("No atom previously defined with reference id \"{}\". The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        // Everything below writes straight into the document's shared display properties; no
        // separate result object is built.
        AtomDisplayProperties atomDisplayProperties = document.getDisplayProperties().getAtomDisplayProperties();
        Atom atom = optAtom.get();

        if (null != color) {
            atomDisplayProperties.setAtomColor(atom, color);
        }

        if (null != chargeLocation) {
            atomDisplayProperties.setChargeLocation(atom, chargeLocation);
        }

        if (null != stereoLabelLocation) {
            atomDisplayProperties.setStereoLocation(atom, stereoLabelLocation);
        }

        if (null != labelFont) {
            // Turns on an individual font for this atom and copies the six font attributes into
            // it.
            new AtomDisplayPropertyLabelFontCustomizer(atomDisplayProperties).setIndividualAtomFont(atom, labelFont);
        }

        if (!formattedLabel.isEmpty()) {
            // Passes all collected sections at once, in their order.
            atomDisplayProperties.setFormattedLabel(atom, formattedLabel);
        }

        if (atomMappingLocation != null) {
            atomDisplayProperties.setMapLocation(atom, atomMappingLocation);
        }

        if (chargeColor != null) {
            atomDisplayProperties.setChargeColor(atom, chargeColor);
        }

        if (mapColor != null) {
            atomDisplayProperties.setMapColor(atom, mapColor);
        }

        if (stereoColor != null) {
            atomDisplayProperties.setStereoLabelColor(atom, stereoColor);
        }

        // Calling build() again reapplies the same values to the same atom.
        return optAtom;
    }

}
