package beldetia.marvin.alignment;

import beldetia.marvin.alignment.AlignmentProperties.ColoringScheme;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A thin data wrapper class of the shape without any rotation or shifting.
 * <p>
 * Only classes in the marvin.alignment package can create it. Standardized indexation differs
 * from the original indexation (see documentation of read-through methods like getCoordinates).
 * </p>
 */
@PublicApi
public class ShapeData implements Serializable{

    private static final double BOND_LIMIT = 1.2;


    private static final long serialVersionUID = 1L;

    final BitSet shapeEnabledAtoms;


    /**
     * Indicate the type of the a bond.
     */
    static enum BondType implements Serializable{
        /** Single bond. */
        SINGLE(1) ,
        /** Double bond. */
        DOUBLE(2),
        /** Triple bond. */
        TRIPLE(3),
        /** Aromatic bond. */
        AROMATIC(4);

        private final int bondType;

        BondType(int bondType){
            this.bondType = bondType;
        }

        /**
         * Integer constant representation of the bond type.
         *
         * @return the integer value of the bond type.
         * @see beldetia.struc.MolBond
         */
        public int getBondType(){
            return bondType;
        }
    }

    /**
     * Immutable bond data.
     */
    static class Bond implements Serializable{

        private static final long serialVersionUID = 1L;

        private final BondType bondType;
        private final Atom atom1;
        private final Atom atom2;

        Bond(BondType bondType, Atom atom1, Atom atom2){
            this.bondType = bondType;
            this.atom1 = atom1;
            this.atom2 = atom2;
        }

        /**
         * Get the bond type.
         *
         * @return the bond type.
         */
        public BondType getBondType() {
            return bondType;
        }

        /**
         * Get the first atom of the bond.
         *
         * @return the first atom.
         */
        public Atom getAtom1() {
            return atom1;
        }

        /**
         * Get the second atom.
         *
         * @return the second atom.
         */
        public Atom getAtom2() {
            return atom2;
        }

        /**
         * Calculates the bond length.
         *
         * @return the length of the bond (in angstrom).
         */
        public double length(){
            return MolGeom.getLength(atom1.getCrd(), atom2.getCrd());
        }

    }

    /**
     * Immutable atom data.
     */
    static class Atom implements Serializable{

        private static final long serialVersionUID = 1L;

        private final int atomType;
        private final int atomicNumber;
        private final int charge;

        final private double crd[];

        Atom(int atomicNumber, int atomType, double[] crd, int charge){
            this.atomType = atomType;
            this.atomicNumber = atomicNumber;
            this.crd = crd;
            this.charge = charge;
        }

        Atom(Atom atom){
            this(atom.atomicNumber, atom.atomType, (double[]) atom.crd.clone(), atom.charge);
        }

        /**
         * Get the atomic number of the atom.
         *
         * @return the atomic number of the atom.
         */
        public int getAtomicNumber() {
            return atomicNumber;
        }

        /**
         * Get the atom type of the atom. See marvin.alignment package description for more detail.
         *
         * @return the atom type.
         */
        public int getAtomType(){
            return atomType;
        }

        /**
         * Get the coordinates of this atom into a 3 long array (x, y, z).
         *
         * @return a 3 long double array.
         */
        public double[] getCrd(){
            return crd;
        }

        /**
         * Get the charge of this atom.
         *
         * @return the charge of this atom.
         */
        public int getCharge() {
            return charge;
        }
    }

    /**
     * Immutable reference to the atoms of the compound.
     */
    final Atom atoms[];

    /**
     * Immutable reference to the bonds of the compound.
     */
    final Bond bonds[];

    /**
     * Coloring scheme of the atoms. See {@link ColoringScheme}.
     */
    final ColoringScheme coloringScheme;

    private transient Map<Atom, Integer> atomMap;

    private double[] mins;
    private double[] maxs;

    private transient int usi[];
    private transient int sui[];
    private transient double crd[][];

    ShapeData(Atom[] atoms, Bond[] bonds, BitSet shapeEnabledAtoms, ColoringScheme scheme){
        this.atoms = atoms;
        this.bonds = bonds;
        this.shapeEnabledAtoms = shapeEnabledAtoms;
        coloringScheme = scheme;
        createMap();
    }

    static BondType bondTypeOf(int bondType){
        BondType[] values = BondType.values();
        for (int i = 0; i < values.length; i++){
            if (values[i].getBondType() == bondType){
                return values[i];
            }
        }
        throw new IllegalArgumentException("Illegal bond type: " + bondType);
    }

    void createMap(){
        Map<Atom, Integer> map = new IdentityHashMap<Atom, Integer>();
        for (int i = 0; i < atoms.length; i++){
            map.put(atoms[i], i);
        }
        atomMap = Collections.unmodifiableMap(map);
    }

    /**
     * Recreates a molecule equivalent to this structure. The following properties of bonds and atoms
     * are preserved: bond type, coordinates, element and charge.
     *
     * @return the molecule.
     */
    public Molecule toMolecule() {
        Molecule ret = new Molecule();
        for (int i = 0; i < atoms.length; i++){
            Atom ai = atoms[i];
            MolAtom a = new MolAtom(ai.getAtomicNumber());
            double[] c = ai.getCrd();
            a.setXYZ(c[0], c[1], c[2]);
            a.setCharge(ai.getCharge());
            ret.add(a);
        }
        for (int i = 0; i < bonds.length; i++){
            Bond bi = bonds[i];
            MolAtom a1 = ret.getAtom(atomMap.get(bi.getAtom1()));
            MolAtom a2 = ret.getAtom(atomMap.get(bi.getAtom2()));
            MolBond b = new MolBond(a1, a2, bi.getBondType().getBondType());
            ret.add(b);
        }
        ret.setDim(3);
        return ret;
    }

    /**
     * Gets the structure containing only the atoms enabled for the shape calculations.
     */
    Molecule getUsedForCalc(){
        Molecule ret = toMolecule();
        int atomCount = atoms.length;
        for (int i = atomCount - 1; i >= 0; i--){
            if (!shapeEnabledAtoms.get(i)){
                ret.removeAtom(i);
            }
        }
        return ret;
    }

    /**
     * Method to get the only those atom indices are used for standardized calculations.
     */
    int[] getUsedStandardizedIndex(){
        if (usi == null){
            usi = new int[shapeEnabledAtoms.cardinality()];
            int c = 0; // counter on valid atoms
            int i = 0; // counter on all atoms
            while ( c < usi.length){
                if (shapeEnabledAtoms.get(i)){
                    usi[c++] = i;
                }
                i++;
            }
        }
        return usi;
    }

    int[] getStandardizedUsedIndex() {
        if (sui == null){
            sui = new int[atoms.length];
            Arrays.fill(sui, -1);
            int[] usi = getUsedStandardizedIndex();
            for (int i = 0; i < usi.length; i++){
                sui[usi[i]] = i;
            }
        }
        return sui;
    }

    /**
     * Returns the coordinate arrays of all atoms, indexed like the atoms.
     */
    double[][] getCoordinates() {
        if (crd == null){
            crd = new double[atoms.length][];
            for (int i = 0; i < atoms.length; i++) {
                crd[i] = atoms[i].crd;
            }
        }
        return crd;
    }

    int getAtomicNumber(int atomIndex){
        return atoms[atomIndex].getAtomicNumber();
    }

    int getAtomType(int atomIndex){
        return atoms[atomIndex].getAtomType();
    }

    int getAtomCount(){
        return atoms.length;
    }
    /**
     * Returns the coloring scheme of the atoms.
     *
     * @return the coloring scheme
     */
    public ColoringScheme getColoringScheme() {
        return coloringScheme;
    }

    double[] getCoordinate(int i){
        return atoms[i].getCrd();
    }

    boolean isEnabled(int i){
        return shapeEnabledAtoms.get(i);
    }

    void bondLengthCheck(double[][] crd) throws AlignmentException{
        for (int i = 0; i < bonds.length; i++){
            int index1 = atomMap.get(bonds[i].getAtom1());
            int index2 = atomMap.get(bonds[i].getAtom2());
            double actualLength = MolGeom.getLength(crd[index1], crd[index2]);
            double origLength = bonds[i].length();
            if (actualLength * BOND_LIMIT < origLength || actualLength > origLength * BOND_LIMIT){
                throw new AlignmentException("Bond length mismatch between: "
                        + index1 + " " + index2 + " Expected: " + origLength + " Found: " + actualLength);
            }
        }
    }


    /**
     * Creates a byte array representation of this object.
     * It can be restored via {@link ShapeDataFactory#create(byte[])}.
     *
     * @return byte array containing this ShapeData
     * @throws IOException
     * @see ShapeDataFactory#create(byte[])
     */
    public byte[] toData() throws IOException{
        ByteArrayOutputStream bos = null;
        ObjectOutput out = null;
        try {
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(this);
        } finally {
            if (out != null){
                out.close();
            }
        }
        return bos.toByteArray(); // according to the docs, close() is not needed for ByteArrayOutputStream
    }

    void setDistanceData(double[] mins, double[] maxs) {
        this.mins = mins;
        this.maxs = maxs;
    }

    /**
     * Returns an array containing lower bounds of the distance ranges between each atom pairs.
     *
     * @return array containing lower bounds, or {@code null} if distance ranges are not set in the object
     * @see #hasDistanceRanges()
     * @see #getMaxs()
     */
    public double[] getMins(){
        return mins;
    }

    /**
     * Returns an array containing upper bounds of the distance ranges between each atom pair.
     *
     * @return array containing upper bounds, or {@code null} if distance ranges are not set in the object
     * @see #hasDistanceRanges()
     * @see #getMins()
     */
    public double[] getMaxs(){
        return maxs;
    }

    /**
     * Indicates whether distance range data is stored in this object.
     *
     * @return {@code true} if distance range data is stored, {@code false} otherwise
     */
    public boolean hasDistanceRanges() {
        return mins != null;
    }

    /**
     * Creates an identical, mutually independent copy (deep copy) of ShapeData.
     *
     * @param shapeData the ShapeData to be copied.
     * @return a deep copy of the input ShapeData
     */
    public static ShapeData copyOf(ShapeData shapeData) {
        Atom[] atoms = new Atom[shapeData.atoms.length];
        for (int i = 0; i < atoms.length; i++){
            atoms[i] = new Atom(shapeData.atoms[i]);
        }
        Bond[] bonds = new Bond[shapeData.bonds.length];
        for (int i = 0; i < bonds.length; i++){
            Bond b = shapeData.bonds[i];
            Atom a1 = atoms[shapeData.atomMap.get(b.getAtom1())];
            Atom a2 = atoms[shapeData.atomMap.get(b.getAtom2())];
            bonds[i] = new Bond(b.getBondType(), a1, a2);
        }
        ShapeData ret = new ShapeData(atoms, bonds, (BitSet) shapeData.shapeEnabledAtoms.clone(), shapeData.coloringScheme);
        if (shapeData.hasDistanceRanges()){
            ret.setDistanceData(shapeData.getMins().clone(), shapeData.getMaxs().clone());
        }
        return ret;
    }
}
