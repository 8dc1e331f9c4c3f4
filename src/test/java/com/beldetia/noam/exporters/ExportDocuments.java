/*
 * Builds the fixed chemical documents that the exporter tests write and then inspect by position
 * and id. Each public method returns a new document or molecule made through one shared component
 * factory, so a test can change what it gets without affecting other tests. The private atom
 * helper adds atoms in call order, and that order fixes the atom indices the tests read back: in
 * alanine the nitrogen is index 2 and the anionic oxygen index 5.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

/**
 * The documents the exporter tests write: L-alanine as its zwitterion (two charges, one hashed wedge at
 * the stereo centre) and ethanol whose OH forms an abbreviation group, both built with the model's
 * component factory.
 */
public final class ExportDocuments {

    /**
     * Every model object built here comes from this one factory instance.
     */
    private static final ComponentFactory CF = DefaultComponentFactory.INSTANCE;

    private ExportDocuments() {
    }

    /**
     * Alanine is added before ethanol, so alanine is molecule 0 and ethanol molecule 1; the tests
     * also compare this exact title text.
     */
    public static ChemicalDocument alanineAndEthanol() {
        ChemicalDocument document = CF.createChemicalDocument();
        document.setTitle("alanine and ethanol");
        document.addMolecule(alanine());
        document.addMolecule(ethanol());
        return document;
    }

    /**
     * Holds only ethanol and sets no title.
     */
    public static ChemicalDocument ethanolOnly() {
        ChemicalDocument document = CF.createChemicalDocument();
        document.addMolecule(ethanol());
        return document;
    }

    public static Molecule alanine() {
        Molecule molecule = CF.createEmptyMolecule("m1");
        // All bonds are 1.5 long at 30 degree zigzag angles, e.g. from (0, 0) to (-1.299, -0.75)
        // is sqrt(1.687 + 0.5625), about 1.5.
        Atom cMethyl = atom(molecule, "a1", ElementEnum.CARBON, -1.299, -0.75);
        Atom cAlpha = atom(molecule, "a2", ElementEnum.CARBON, 0, 0);
        Atom n = atom(molecule, "a3", ElementEnum.NITROGEN, 0, 1.5);
        Atom cCarboxyl = atom(molecule, "a4", ElementEnum.CARBON, 1.299, -0.75);
        Atom oDouble = atom(molecule, "a5", ElementEnum.OXYGEN, 2.598, 0);
        Atom oMinus = atom(molecule, "a6", ElementEnum.OXYGEN, 1.299, -2.25);
        n.setCharge(1);
        oMinus.setCharge(-1);
        molecule.addBond(CF.createBond("b1", cAlpha, cMethyl, BondType.SINGLE));
        // The stereo centre a2 is the bond's start, so the narrow end of the hashed wedge sits on
        // it and the tests expect a2 as the start atom.
        molecule.addBond(CF.createBond("b2", cAlpha, n, BondType.DOWN));
        molecule.addBond(CF.createBond("b3", cAlpha, cCarboxyl, BondType.SINGLE));
        molecule.addBond(CF.createBond("b4", cCarboxyl, oDouble, BondType.DOUBLE));
        molecule.addBond(CF.createBond("b5", cCarboxyl, oMinus, BondType.SINGLE));
        return molecule;
    }

    public static Molecule ethanol() {
        Molecule molecule = CF.createEmptyMolecule("m2");
        // Ids continue from a7 so that no id repeats one of alanine's, and x starts at 5 to place
        // ethanol to the right of alanine.
        Atom c1 = atom(molecule, "a7", ElementEnum.CARBON, 5, 0);
        Atom c2 = atom(molecule, "a8", ElementEnum.CARBON, 6.299, 0.75);
        Atom o = atom(molecule, "a9", ElementEnum.OXYGEN, 7.598, 0);
        molecule.addBond(CF.createBond("b6", c1, c2, BondType.SINGLE));
        molecule.addBond(CF.createBond("b7", c2, o, BondType.SINGLE));
        // The abbreviation is created empty and then given only the oxygen, so the OH group covers
        // one atom.
        Abbreviation hydroxy = molecule.createGroup("g1", Abbreviation.class);
        hydroxy.setName("OH");
        hydroxy.addAtom(o);
        return molecule;
    }

    /**
     * z is always 0, and the atom is appended to the molecule before it is returned, so callers
     * can bond it at once.
     */
    private static Atom atom(Molecule molecule, String id, ElementEnum element, double x, double y) {
        Atom atom = CF.createAtom(id, element);
        atom.setLocation(new Point(x, y, 0));
        molecule.addAtom(atom);
        return atom;
    }
}
