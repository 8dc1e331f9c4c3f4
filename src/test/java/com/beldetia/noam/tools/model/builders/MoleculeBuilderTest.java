/*
 * Exercises builders that turn collected values into model objects. AtomBuilder, BondBuilder and
 * MoleculeBuilder share one document's property stores, and BoundsBuilder and ModelBuilderStack
 * are checked on their own. build returns an Optional, which is empty when a refId is missing or
 * when bounds lack a corner. A bond naming an unknown atom is dropped without failing the
 * molecule, and the stack checks the expected builder type when popping.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.tools.model.builders.graphical.BoundsBuilder;
import com.beldetia.noam.tools.model.builders.stack.ModelBuilderStack;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MoleculeBuilderTest {

    private final ComponentFactory factory = DefaultComponentFactory.INSTANCE;
    /**
     * The one document supplies the display and extra property stores that every builder below is
     * given.
     */
    private final ChemicalDocument document = factory.createChemicalDocument();

    /**
     * The nature is passed as the string "NATURAL". A null refId is allowed so that the skipping
     * case can be tested.
     */
    private AtomBuilder atom(String refId, String label, double x, double y) {
        AtomBuilder builder = new AtomBuilder(factory, document.getExtraProperties());
        builder.setRefId(refId);
        builder.setNature("NATURAL");
        builder.setLabel(label);
        builder.setX(x);
        builder.setY(y);
        return builder;
    }

    private MoleculeBuilder molecule() {
        // As the MRV and CXON listeners do when a molecule starts.
        MoleculeBuilder builder = new MoleculeBuilder(factory, document.getDisplayProperties(), document.getExtraProperties());
        builder.setChiralityInterpretation(ChiralityInterpretation.UNKNOWN);
        return builder;
    }

    /**
     * The bond names its atoms only by refId, and these are resolved when the molecule is built.
     */
    private BondBuilder bond(String refId, String start, String end, BondType type) {
        BondBuilder builder = new BondBuilder(factory, document.getExtraProperties());
        builder.setRefId(refId);
        builder.setStartAtomRefId(start);
        builder.setEndAtomRefId(end);
        builder.setType(type);
        return builder;
    }

    @Test
    void skipsBondsToUnknownAtomsAndBuildsNothingWithoutRefId() {
        MoleculeBuilder moleculeBuilder = molecule();
        moleculeBuilder.addAtomBuilder(atom("a1", "C", 0, 0));
        moleculeBuilder.addBondBuilder(bond("b1", "a1", "a9", BondType.SINGLE));
        // Without a refId on the molecule, nothing is built, even though it holds atoms.
        assertEquals(Optional.empty(), moleculeBuilder.build());

        // The same builder is reused after the empty result, and a second build succeeds once the
        // refId is set.
        moleculeBuilder.setRefId("m2");
        Molecule molecule = moleculeBuilder.build().orElseThrow();
        assertEquals(1, molecule.getAtoms().size());
        // b1 points to a9, which is not among the atoms, so it is left out.
        assertTrue(molecule.getBonds().isEmpty());
    }

    @Test
    void skipsAnAtomBuilderWithoutRefId() {
        MoleculeBuilder moleculeBuilder = molecule();
        moleculeBuilder.setRefId("m1");
        moleculeBuilder.addAtomBuilder(atom("a1", "C", 0, 0));
        // This atom has a null refId, so it is dropped and the molecule keeps only a1.
        moleculeBuilder.addAtomBuilder(atom(null, "O", 1, 0));
        assertEquals(1, moleculeBuilder.build().orElseThrow().getAtoms().size());
    }

    @Test
    void oldFormatPseudoAtomKeepsItsLabelAsAlias() {
        // A NATURAL atom labelled "Pseudo" keeps that label as its alias.
        Atom atom = atom("a1", "Pseudo", 0, 0).build().orElseThrow();
        assertEquals(Optional.of("Pseudo"), atom.getAlias());
    }

    @Test
    void boundsNeedExactlyFourCornersInTheirOrder() {
        Point topLeft = new Point(0, 2, 0);
        Point topRight = new Point(3, 2, 0);
        Point bottomRight = new Point(3, 0, 0);
        Point bottomLeft = new Point(0, 0, 0);

        // The corners must be given as top-left, top-right, bottom-right, bottom-left, and the
        // same Point instances are kept.
        Bounds bounds = new BoundsBuilder(List.of(topLeft, topRight, bottomRight, bottomLeft)).build().orElseThrow();
        assertSame(topLeft, bounds.getTopLeft());
        assertSame(topRight, bounds.getTopRight());
        assertSame(bottomRight, bounds.getBottomRight());
        assertSame(bottomLeft, bounds.getBottomLeft());

        // With only three corners, no Bounds is built.
        assertEquals(Optional.empty(), new BoundsBuilder(List.of(topLeft, topRight, bottomRight)).build());

        BoundsBuilder builder = new BoundsBuilder();
        // A null point is refused when it is added, not at build time.
        assertThrows(IllegalArgumentException.class, () -> builder.addPoint(null));
    }

    @Test
    void stackRefusesABuilderOfTheWrongType() {
        ModelBuilderStack stack = new ModelBuilderStack();
        stack.push(new PointBuilder());
        // A pop of the wrong type throws but leaves the builder on the stack, which is why the
        // next pop still finds it.
        assertThrows(IllegalStateException.class, () -> stack.pop(MoleculeBuilder.class));
        PointBuilder pointBuilder = stack.pop(PointBuilder.class);
        pointBuilder.setY(4.5);
        // X was never set and reads back as 0.0.
        Point point = pointBuilder.build().orElseThrow();
        assertEquals(0.0, point.getX());
        assertEquals(4.5, point.getY());
        assertTrue(stack.isEmpty());
    }
}
