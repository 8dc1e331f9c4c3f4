/*
 * Builds ShapeData from a Molecule or restores it from serialized bytes. Each scheme-specific
 * builder computes a per-atom type array and a BitSet of shape-enabled atoms, then passes them to
 * create(mol, atomTypes, enabled, scheme), which copies atoms and bonds into ShapeData's own
 * objects. The byte path deserializes and then rebuilds the transient atom index map that bond
 * lookups depend on.
 */
package beldetia.marvin.alignment;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.modelling.mm.Dreiding;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Contains methods to initialize ShapeData objects.
 */
public class ShapeDataFactory {

    /**
     * Creates a ShapeData object from a {@link Molecule}.
     *
     * @param m the compound the ShapeData is created from
     * @param coloring the color scheme of shape
     * @param useAllAtoms whether hydrogens and lone pairs are enabled for the shape too
     * @return new ShapeData object
     */
    public static ShapeData create(Molecule m, ColoringScheme coloring, boolean useAllAtoms){
        // Dispatches on the scheme; a scheme value with no case here fails with an AssertionError
        // rather than returning null.
        switch (coloring){
            case SAME:
                return createSimpleShape(m, useAllAtoms);
            case ATOM_TYPES:
                return createAtomicTypedShape(m, useAllAtoms);
            case EXTENDED_ATOMTYPES:
                return createDreidingTypedShape(m, useAllAtoms);
            case PHARMACOPHORE:
                return createPharmacophoreTypedShape(m, useAllAtoms);
            default:
                throw new AssertionError("Unknown atomtyping: " + coloring);
        }
    }

    /**
     * Enables every atom except those with atomic number 1 or 130; disabled atoms keep a clear
     * bit.
     */
    private static BitSet setTrueExceptLPandH(Molecule original){
        BitSet ret = new BitSet();
        for (int i = 0; i < original.getAtomCount(); i++){
            int atNo = original.getAtom(i).getAtno();
            ret.set(i, atNo != 1 && atNo != 130);
        }
        return ret;
    }

    private static BitSet setAllTrue(int length){
        BitSet ret = new BitSet();
        for (int i = 0; i < length; i++){
            ret.set(i, true);
        }
        return ret;
    }

    static ShapeData createSimpleShape(Molecule mol, boolean all){
        // Every atom gets type 0 from the zero-filled array, so all atoms share one color.
        BitSet enabled = all ? setAllTrue(mol.getAtomCount()) : setTrueExceptLPandH(mol);
        return create(mol, new int[mol.getAtomCount()], enabled, ColoringScheme.SAME);
    }

    static ShapeData createAtomicTypedShape(Molecule mol, boolean all){
        int atomTypes[] = new int[mol.getAtomCount()];
        for (int i = 0; i < atomTypes.length; i++){
            atomTypes[i] = mol.getAtom(i).getAtno();
        }
        BitSet enabled = all ? setAllTrue(mol.getAtomCount()) : setTrueExceptLPandH(mol);
        return create(mol, atomTypes, enabled, ColoringScheme.ATOM_TYPES);
    }

    static ShapeData createPharmacophoreTypedShape(Molecule mol, boolean all){
        Pharmacophore3DGenerator ph = new Pharmacophore3DGenerator(mol);
        BitSet enabled = all ? setAllTrue(mol.getAtomCount()) : setTrueExceptLPandH(mol);
        // The union adds every position the pharmacophore generator labels, even a hydrogen that
        // the choice above left disabled.
        enabled.or(ph.getAtomLabels());
        Pharmacophore3D ph3d = ph.getPharma();
        // The shape is built from the generated pharmacophore molecule and its colors, not from
        // mol, while the enabled bits come from mol's indices.
        return create(ph3d.getPharmacophore(), ph3d.getColors(),
                enabled, ColoringScheme.PHARMACOPHORE);
    }

    static ShapeData createDreidingTypedShape(Molecule mol, boolean all){
        // Typing runs on a hydrogenized copy, but the shape is built from the aromatized molecule
        // without the added hydrogens, so its atom count equals mol's and matches atomTypes.
        Molecule aromatized = mol.clone();
        aromatized.aromatize(1);

        // explicit hydrogens are added to a copy, so the aromatized molecule keeps its original atoms
        Molecule hydrogenized = aromatized.clone();
        hydrogenized.valenceCheck();
        Hydrogenize.convertImplicitHToExplicit(hydrogenized);
        // Added explicit hydrogens are expected after the original atoms, which keeps indices 0 to
        // n-1 aligned with mol; this is checked only when Java assertions are enabled.
        assertHydrogens(hydrogenized, mol.getAtomCount(), hydrogenized.getAtomCount());

        Dreiding d = new Dreiding();
        d.setAromatize(false);
        d.calculateAtomTypes(hydrogenized);
        final int atomTypes[] = new int[mol.getAtomCount()];
        Arrays.fill(atomTypes, -1);
        // Each Dreiding type ID t becomes t+1; ID 61 instead becomes 61 + atomic number + 61 + 1,
        // so for carbon (6) it yields 129.
        for (int pos = 0; pos < atomTypes.length; pos++){
            atomTypes[pos] = d.getDreidingAtomTypeID(pos);
            if (atomTypes[pos] == 61){
                atomTypes[pos] += mol.getAtom(pos).getAtno() + 61;
            }
            atomTypes[pos]++;
        }
        BitSet enabled = all ? setAllTrue(mol.getAtomCount()) : setTrueExceptLPandH(mol);
        return create(aromatized, atomTypes, enabled, ColoringScheme.EXTENDED_ATOMTYPES);
    }

    static void assertHydrogens(Molecule m, int from, int to){
        for (int i = from; i < to; i++){
            int atno = m.getAtom(i).getAtno();
            assert atno == 1;
        }
    }

    /**
     * Recreates a shape data object from a byte array created by {@link ShapeData#toData()}. Note
     * that all instances of Atom, Bond, BitSet and other objects will be recreated, so references to them are
     * irrelevant and get lost.
     *
     * @param bytes the byte array
     * @return new shape data object restored from the byte array.
     * @throws IOException
     */
    public static ShapeData create(byte[] bytes) throws IOException{
        ObjectInputStream in = null;
        ShapeData ret = null;
        try{
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            ret = (ShapeData) in.readObject();
        } catch (ClassNotFoundException c) {
            throw new AssertionError(c);
        } finally {
            if (in != null){
                in.close();
            }
        }
        // atomMap is transient and null after deserialization, so it must be rebuilt before
        // toMolecule, bondLengthCheck or copyOf can resolve bond atoms.
        ret.createMap();
        return ret;
    }

    public static ShapeData create(Molecule mol, int[] atomTypes,
                                   BitSet shapeEnabledAtoms, ColoringScheme scheme){
        if (atomTypes.length != mol.getAtomCount()){
            throw new IllegalArgumentException();
        }
        ShapeData.Atom[] atoms = new ShapeData.Atom[mol.getAtomCount()];
        int bondCount = mol.getBondCount();
        ShapeData.Bond[] bonds = new ShapeData.Bond[bondCount];
        for (int i = 0; i < atomTypes.length; i++){
            MolAtom a = mol.getAtom(i);
            // Coordinates are copied into a fresh three-element array, so later moves of the
            // molecule's atoms do not change the shape.
            atoms[i] = new ShapeData.Atom(a.getAtno(), atomTypes[i],
                    new double[] {a.getX(), a.getY(), a.getZ()}, a.getCharge());
        }
        for (int i = 0; i < bondCount; i++){
            MolBond b = mol.getBond(i);
            int a1 = mol.indexOf(b.getAtom1());
            int a2 = mol.indexOf(b.getAtom2());
            ShapeData.BondType bt = ShapeData.bondTypeOf(b.getType());
            // Bonds reference the same Atom instances stored in the atoms array, which the
            // identity-based atom map in ShapeData needs; an unknown bond order makes bondTypeOf
            // throw IllegalArgumentException.
            bonds[i] = new ShapeData.Bond(bt, atoms[a1], atoms[a2]);
        }
        return new ShapeData(atoms, bonds, shapeEnabledAtoms, scheme);
    }
}
