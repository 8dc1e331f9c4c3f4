/*
 * Applies per-atom display settings from CXON to an atom that already exists in the document. The
 * setters only store values. build looks the atom up by refId through ModelElementFinder and
 * writes each value that was set into the document's AtomDisplayProperties, keyed by that atom.
 * The atom must be built and added to the document before this build runs; otherwise the settings
 * are dropped with a warning. No atom is created here: the one found is returned.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.utility.ModelElementFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Collects properties of individual atom.
 */

public class AtomCustomizer implements Builder<Atom>, HavingRefId, HavingGroupOfAtomProperties, HavingColor,
    HavingSections, HavingStereo {
    private final static Logger LOGGER = LoggerFactory.getLogger(AtomCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder elementFinder;
    /**
     * Formatted label sections accumulate in the order addSection is called; an empty list means
     * no formatted label is written.
     */
    private final List<FormattedText> formattedLabel;
    private String refId;
    private FontWrapper labelFont;
    private Color color;
    private Color chargeColor;
    private Color mapColor;
    private Color stereoColor;
    private Point atomMappingLocation;
    private Point chargeLocation;
    private Point stereoLabelLocation;

    /**
     * Create a builder operating on the given <code>document</code>.
     *
     * @param document its display properties
     */
    public AtomCustomizer(ChemicalDocument document, ModelElementFinder elementFinder) {
        this.document = document;
        this.elementFinder = elementFinder;
        this.formattedLabel = new ArrayList<>();
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setLabelFont(FontWrapper labelFont) {
        this.labelFont = labelFont;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    public void setAtomMappingLocation(Point location) {
        this.atomMappingLocation = location;
    }

    @Override
    public void addSection(FormattedText section) {
        formattedLabel.add(section);
    }

    public void setChargeLocation(Point chargeLocation) {
        this.chargeLocation = chargeLocation;
    }

    @Override
    public void setStereoLabelLocation(Point stereoLabelLocation) {
        this.stereoLabelLocation = stereoLabelLocation;
    }

    @Override
    public void setChargeColor(Color color) {
        chargeColor = color;
    }

    @Override
    public void setMapColor(Color color) {
        mapColor = color;
    }

    @Override
    public void setStereoColor(Color color) {
        stereoColor = color;
    }

    @Override
    public Optional<Atom> build() {
        // The refId is checked first because the atom lookup depends on it; without one nothing is
        // written.
        if (null == refId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to atom.");
            return Optional.empty();
        }

        // A missing atom is not an error: it is logged and an empty result is returned with
        // nothing written.
        Optional<Atom> optAtom = elementFinder.findAtom(document, refId);
        if (!optAtom.isPresent()) {
            LOGGER.warn("No atom previously defined with reference id \"{}\""
                + ". The individual display properties are ignored for this refId.", refId);
            return Optional.empty();
        }

        // All settings go into the document-wide atom display store keyed by the atom, not onto
        // the atom object itself.
        AtomDisplayProperties atomDisplayProperties = document.getDisplayProperties().getAtomDisplayProperties();
        Atom atom = optAtom.get();
        // Each value is written only when it was set, so unset fields leave the atom's existing
        // display settings untouched.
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
            // Turning the individual font on first makes an atom-specific font available, which
            // then takes every attribute of the parsed font. The orElseThrow guards that
            // expectation and throws if toggling did not produce one.
            atomDisplayProperties.toggleIndividualAtomFont(atom, true);
            atomDisplayProperties.getAtomFont(atom)
                .orElseThrow(() -> new CodeShouldBeUnreachableException(
                    "Individual atom font is just toggled and still nonexistent"))
                .inheritAllAttributesFrom(labelFont);
        }
        // The formatted label is set only when at least one section was added.
        if (!formattedLabel.isEmpty()) {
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
        // Returns the same atom that the settings were keyed to.
        return optAtom;
    }
}
