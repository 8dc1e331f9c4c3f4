package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.Optional;

/**
 * Applies the individual molecule properties of a molecule. No molecule is returned
 * by {@link #build()} method. Only indirect effects are caused by calling it, by
 * modifying the targeted molecule.
 * The refID attribute and the properties supplied in the corresponding {@code <individual-molecule-properties>}
 * element is used by this Builder.
 */
public final class MoleculeCustomizer implements Builder<Molecule>, HavingRefId, HavingLocation {

    private static final Logger LOGGER = LoggerFactory.getLogger(MoleculeCustomizer.class);

    private final ChemicalDocument document;
    private final ModelElementFinder modelElementFinder;

    private String referenceId;
    private Point location;

    /**
     * Constructor.
     *
     * @param document           the document model.
     * @param modelElementFinder logic to find models in document.
     */
    public MoleculeCustomizer(ChemicalDocument document, ModelElementFinder modelElementFinder) {
        this.document = document;
        this.modelElementFinder = modelElementFinder;
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public void setX(double x) {
        // Each setter builds a new Point from the current one, so coordinates accumulate: setX(2)
        // then setY(3) gives (2, 3, Point.ORIGO's z). Unset coordinates come from Point.ORIGO.
        Point loc = (location != null) ? location : Point.ORIGO;
        location = new Point(x, loc.getY(), loc.getZ());
    }

    @Override
    public void setY(double y) {
        Point loc = (location != null) ? location : Point.ORIGO;
        location = new Point(loc.getX(), y, loc.getZ());
    }

    @Override
    public void setZ(double z) {
        Point loc = (location != null) ? location : Point.ORIGO;
        location = new Point(loc.getX(), loc.getY(), z);
    }

    @Override
    public void setRefId(String referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public String getRefId() {
        return this.referenceId;
    }

    /**
     * {@inheritDoc}
     * Sets the individual display properties of the molecule defined with the same refID attribute.
     *
     * @return always returns an empty {@link Optional}.
     */
    @Override
    public Optional<Molecule> build() {
        // Without a reference id there is no molecule to customize, so nothing in the document
        // changes.
        if (null == referenceId) {
            LOGGER.warn("No reference id was supplied. No individual display properties are added to molecule.");
            return Optional.empty();
        }
        // The molecule must already be in the document, so its definition has to be processed
        // before this customizer is built.
        Optional<Molecule> optionalMolecule = modelElementFinder.findMolecule(document, referenceId);
        if (optionalMolecule.isEmpty()) {
            LOGGER.warn("No molecule previously defined with reference id \"{}\". " + //
                    "The individual display properties are ignored for this refId.", referenceId);
            return Optional.empty();
        }

        MoleculeDisplayProperties moleculeDisplayProperties = document.getDisplayProperties()
                .getMoleculeDisplayProperties();
        Molecule molecule = optionalMolecule.get();

        // This is an identity comparison. Only the Point.ORIGO instance itself is skipped; a new
        // Point built by setX/setY/setZ is applied even if its coordinates match.
        if (null != location && location != Point.ORIGO) {
            moleculeDisplayProperties.setLocation(molecule, location);
        }

        // The only effect is the location written into the document's display properties above.
        return Optional.empty();
    }
}
