package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.Rectangle;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;
import com.beldetia.noam.model.stereo.Configuration;
import com.beldetia.noam.model.stereo.DoubleBondStereo;
import com.beldetia.noam.model.stereo.Rotation;
import com.beldetia.noam.model.stereo.TetrahedralStereo;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultDocumentTest {

    private final ComponentFactory factory = DefaultComponentFactory.INSTANCE;

    @Test
    void factoryBuildsAMoleculeInADocument() {
        ChemicalDocument document = factory.createChemicalDocument();
        Molecule molecule = factory.createEmptyMolecule("m1");
        assertTrue(molecule.isEmpty());
        Atom carbon = factory.createAtom("a1");
        Atom chlorine = factory.createAtom("a2", ElementEnum.CHLORINE);
        molecule.addAtom(carbon);
        molecule.addAtom(chlorine);
        Bond bond = factory.createBond("b1", carbon, chlorine);
        molecule.addBond(bond);
        document.addMolecule(molecule);

        assertSame(ElementEnum.CARBON, carbon.getElement());
        assertEquals(BondType.SINGLE, bond.getType());
        assertFalse(molecule.isEmpty());
        assertEquals(List.of(chlorine), molecule.getNeighboursOf(carbon));
        assertSame(bond, molecule.getBondOf(chlorine, carbon).orElseThrow());
        assertSame(molecule, document.findMolecule("m1").orElseThrow());
    }

    @Test
    void stereoIsFoundByItsAtomAndBond() {
        ChemicalDocument document = factory.createChemicalDocument();
        Atom center = factory.createAtom("a1");
        Atom other = factory.createAtom("a2");
        Bond bond = factory.createBond("b1", center, other, BondType.DOUBLE);
        document.getStereoChemistry().add(new TetrahedralStereo(center, List.of(other), Rotation.S));
        document.getStereoChemistry().add(new DoubleBondStereo(bond, center, other, Configuration.TRANS));

        assertEquals(Rotation.S, document.getStereoChemistry().getTetrahedralStereo(center).orElseThrow().getRotation());
        assertTrue(document.getStereoChemistry().getTetrahedralStereo(other).isEmpty());
        assertEquals(Configuration.TRANS, document.getStereoChemistry().getDoubleBondStereo(bond).orElseThrow().getConfiguration());
        assertTrue(document.getStereoChemistry().getAllenicStereo(center).isEmpty());
    }

    @Test
    void extraPropertiesAndCalculationBoxesBelongToTheirOwners() {
        ChemicalDocument document = factory.createChemicalDocument();
        Atom atom = factory.createAtom("a1");
        Atom otherAtom = factory.createAtom("a2");
        document.getExtraProperties().add(atom, "key", "value");

        assertEquals(Map.of("key", "value"), document.getExtraProperties(atom));
        assertEquals(Map.of("key", "value"), document.getExtraPropertiesContainer().getExtraProperties(atom));
        assertTrue(document.getExtraProperties(otherAtom).isEmpty());

        CalculationBox box = factory.createCalculationBox("c1", new Bounds(), List.of(), List.of(atom),
                List.of(factory.createCalculation("logP", "1.2")));
        document.addCalculationBox(box);
        assertEquals(List.of(box), document.getCalculationBoxes());
        assertEquals("logP", box.getCalculations().get(0).getResults().findFirst().orElseThrow().name());
        assertThrows(UnsupportedOperationException.class, () -> document.getCalculationBoxes().clear());
    }

    @Test
    void reactionIsEmptyUntilItHasAMolecule() {
        Reaction reaction = factory.createEmptyReaction("r1");
        assertTrue(reaction.isEmpty());
        reaction.addAgent(factory.createEmptyMolecule("m1"));
        assertFalse(reaction.isEmpty());
    }

    @Test
    void allGroupsIncludeNestedGroups() {
        Molecule molecule = factory.createEmptyMolecule("m1");
        Abbreviation outer = molecule.createGroup("g1", Abbreviation.class);
        GeneralGroup inner = outer.createGroup("g2", GeneralGroup.class);
        molecule.createGroup("g3", GeneralGroup.class);

        List<String> ids = molecule.getAllGroups().map(g -> g.getReferenceId()).collect(Collectors.toList());
        assertEquals(3, ids.size());
        assertTrue(ids.indexOf("g1") < ids.indexOf("g2"));
        assertSame(inner, outer.getAllGroups().findFirst().orElseThrow());
    }

    @Test
    void rectangleCornersComeFromItsBoundsAndCompositesKeepVariableParts() {
        GraphicalElementFactory graphics = DefaultGraphicalElementFactory.INSTANCE;
        Bounds bounds = new Bounds(new Point(0, 2), new Point(3, 0));
        Rectangle rectangle = graphics.createRectangle("r1", bounds);
        assertEquals(new Point(3, 2), rectangle.getTopRight());
        assertEquals(new Point(0, 0), rectangle.getBottomLeft());

        CompositeGraphicalElement composite = graphics.createComposite("c1", List.<GraphicalElement>of(rectangle));
        composite.addVariableBackgroundElement(rectangle);
        assertEquals(List.of(rectangle), composite.getVariableBackgroundElements());
        assertTrue(composite.getVariableBorderElements().isEmpty());
    }
}
