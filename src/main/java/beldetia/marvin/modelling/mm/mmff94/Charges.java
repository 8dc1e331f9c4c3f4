/*
 * Computes MMFF94-style electrostatics. It builds per-atom partial charges from formal charges,
 * theta-weighted sharing with bonded neighbours and bond charge increments, then sums Coulomb
 * energy and gradient over atom pairs. readParameters must run first, because it fills the static
 * parameter tables that every instance shares. getPartialAtomCharges must run before any energy
 * call, since calcIJ, calc and calcFrozenEnergy read the charge array it stores. initAtomArray
 * sorts the pairs not flagged close into active 1-4, active other and frozen lists, which calc and
 * calcFrozenEnergy then walk; close pairs contribute nothing anywhere.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Charges extends NonBondedComponent {

    /**
     * Looked up by getBondCharge with the key "bt iType jType", so BondCharge.getKey must build
     * that same form for lookups to hit; a duplicate row replaces the earlier one.
     */
    private static HashMap<String, BondCharge> bondCharges;
    /**
     * These three tables are indexed directly by atom type, 0 to 99, and a type with no parameter
     * row stays 0.
     */
    private static double[] partBondCharges;
    private static double[] primCharges;
    private static double[] theta;
    /**
     * Stays null until getPartialAtomCharges runs, and the energy methods read it without a check.
     */
    private double[] partAtomCharges = null;

    private static final double SCALE_CUTOFF = 0.7;

    /**
     * Energy and derivative of the last pair given to calcIJ; each getE or getdE call overwrites
     * both.
     */
    private double e;
    private double de;

    /**
     * Gets the partial atom charge array in mmff for the molecule.
     *
     * @return double[] array of partial atomic charges
     */
    public double[] getPartialAtomCharges() {
        // Rebuilt from zeros on each call and kept in the field, so it replaces the charges the
        // energy methods use.
        partAtomCharges = new double[mol.getMolecule().getAtomCount()];

        Molecule m = mol.getMolecule();
        int[][] ctab = m.getCtab();
        int iType, k;
        for (int i = 0; i < partAtomCharges.length; i++) {
            iType = Tools.getAtomType(i, mol);

            partAtomCharges[i] += mol.getFormalCharge(i);
            // Each bond moves theta[iType] times i's formal charge from i to the neighbour k. For
            // example, a formal charge of +1, theta 0.25 and two neighbours leave 0.5 on i and add
            // 0.25 to each neighbour.
            for (int j = 0; j < ctab[i].length; j++) {
                k = ctab[i][j];
                partAtomCharges[i] -= theta[iType] * mol.getFormalCharge(i);
                partAtomCharges[k] += theta[iType] * mol.getFormalCharge(i);
            }
        }

        // This second pass adds bond charge increments: for each neighbour k, getOmega(k, i) gives
        // the amount that bond adds to atom i.
        for (int i = 0; i < partAtomCharges.length; i++) {
            double sumOmega = 0.0;
            for (int j = 0; j < ctab[i].length; j++) {
                sumOmega += getOmega(ctab[i][j], i);
            }

            partAtomCharges[i] += sumOmega;
        }
        return partAtomCharges;
    }

    /**
     * Static, so one call fills tables shared by every instance, and a later call replaces them.
     * An atomtype of 100 or more throws ArrayIndexOutOfBoundsException, and an empty or
     * non-numeric attribute throws NumberFormatException.
     */
    public static void readParameters(XMLParser xml){
        bondCharges = new HashMap<String, BondCharge>();
        NodeList nl = xml.readParameters("electrostatic-bond-charge-increments");
        for(int i=0;i<nl.getLength();i++){
            BondCharge bc = new BondCharge();
            bc.setBT(Integer.parseInt(((Element)nl.item(i)).getAttribute("bt")));
            bc.setIType(Integer.parseInt(((Element)nl.item(i)).getAttribute("i")));
            bc.setJType(Integer.parseInt(((Element)nl.item(i)).getAttribute("j")));
            bc.setCharge(Double.parseDouble(((Element)nl.item(i)).getAttribute("bci")));
            bc.setSource(((Element)nl.item(i)).getAttribute("source"));
            bondCharges.put(bc.getKey(), bc);
        }

        nl = xml.readParameters("electrostatic-partial-bond-charge");
        partBondCharges = new double[100];
        theta = new double[100];
        primCharges = new double[100];
        for(int i=0;i<nl.getLength();i++){            
            int type = Integer.parseInt(((Element)nl.item(i)).getAttribute("atomtype"));
            partBondCharges[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("pbc"));
            theta[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("theta"));
            primCharges[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("pcharge"));
        }

    }

    /**
     * Gets bond charge increment.
     */
    private BondCharge getBondCharge(int bt, int iType, int jType) {
        // Returns null when no row has this key, which lets getOmega try the reversed type order.
        return bondCharges.get(bt +" "+ iType + " " + jType);
    }

    /**
     * Gets the bond charge increment.
     * @param kAtom the k atom
     * @param iAtom the i atom
     * @return the bond charge increment
     */
    private double getOmega(int kAtom, int iAtom) {
        int[] atomIndeces = {kAtom,iAtom};

        int kType = Tools.getAtomType(kAtom, mol);
        int iType = Tools.getAtomType(iAtom, mol);
        int bondType = Tools.getBondType(atomIndeces, mol);

        // Tries the row with k's type first and returns its value as is. Failing that, it uses the
        // reversed type order with the sign flipped. Failing both, it uses the difference of the
        // two types' partial bond charges: with pbc 0.1 for i's type and 0.3 for k's, i gets -0.2.
        if (getBondCharge(bondType, kType, iType) != null) {
            return getBondCharge(bondType, kType, iType).getCharge();
        } else if(getBondCharge(bondType, iType, kType) != null){
            return -getBondCharge(bondType, iType, kType).getCharge();
        }else {
            return partBondCharges[iType] - partBondCharges[kType];
        }
    }

    /**
     * Each call reruns calcIJ, so reading both the energy and the derivative of a pair costs two
     * evaluations.
     */
    public double getE(int i, int j) {
        calcIJ(i, j);
        return e;
    }

    public double getdE(int i, int j) {
        calcIJ(i, j);
        return de;
    }

    private void calcIJ(int i, int j) {
        // Loads the current coordinates into the inherited crd before getDist reads them.
        crd = mol.getIntCoordSystem().getCartesianCoordinates();
        final BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        final BitSet[] close14Atoms = mol.getIntCoordSystem().getClose14Atoms();

        // Pairs marked close get no energy. 1-4 pairs are scaled by 0.75, and below
        // SCALE_CUTOFF the scaled form replaces the plain Coulomb form.
        e = 0;
        de = 0;
        if (!closeAtoms[i].get(j)) {
            if (close14Atoms[i].get(j)) {
                r = getDist(i, j);
                if (r < SCALE_CUTOFF) {
                    e = .75 * function.scaledElectr(r, SCALE_CUTOFF, partAtomCharges[i], partAtomCharges[j]);
                    de = .75 * function.scaledElectrDer(r);
                } else {
                    e = .75 * function.electr(r, partAtomCharges[i], partAtomCharges[j]);
                    de = .75 * function.electrDer();
                }
            } else {
                r = getDist(i, j);
                if (r < SCALE_CUTOFF) {
                    e = function.scaledElectr(r, SCALE_CUTOFF, partAtomCharges[i], partAtomCharges[j]);
                    de = function.scaledElectrDer(r);                
                } else {
                    e = function.electr(r, partAtomCharges[i], partAtomCharges[j]);
                    de = function.electrDer();
                }
                
            }
        }
    }

    /**
     * Filled by initAtomArray with {i, j} pairs where i < j, so each pair appears once.
     */
    private int[][] coulombAtoms;
    private int[][] coulomb14Atoms;
    private int[][] frozenAtoms;

    /**
     * A pair is active when either atom is in activeAtoms; active pairs are split into 1-4 and
     * other lists. Pairs with neither atom active go to frozen whatever their 1-4 status, so
     * calcFrozenEnergy rechecks the 1-4 bit. List.contains makes each check linear in the number
     * of active atoms.
     */
    @Override
    protected void initAtomArray(List<Integer> activeAtoms) {
        final BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        final BitSet[] close14AtomsBit = mol.getIntCoordSystem().getClose14Atoms();

        final int max = mol.getMolecule().getAtomCount();

        Vector<int[]> atoms = new Vector<int[]>();
        Vector<int[]> atoms14 = new Vector<int[]>();
        Vector<int[]> frozen = new Vector<int[]>();

        for (int i = 0; i < max; i++) {
            for (int j = i + 1; j < max; j++) {
                if (!closeAtoms[i].get(j)) {
                    int[] pair = {i, j};
                    if(activeAtoms.contains(i) || activeAtoms.contains(j)){
                        if (close14AtomsBit[i].get(j)) {
                            atoms14.add(pair);
                        } else {
                            atoms.add(pair);
                        }
                    }else{
                        frozen.add(pair);
                    }
                }
            }
        }

        coulomb14Atoms = new int[atoms14.size()][];
        coulombAtoms = new int[atoms.size()][];
        frozenAtoms = new int[frozen.size()][];
        atoms14.toArray(coulomb14Atoms);
        atoms.toArray(coulombAtoms);
        frozen.toArray(frozenAtoms);        
    }

    /**
     * Sums only pairs with no active atom and adds no gradient, using the same SCALE_CUTOFF switch
     * as calc.
     */
    @Override
    protected double calcFrozenEnergy() {
        crd = mol.getIntCoordSystem().getCartesianCoordinates();

        double frozenEnergy = 0.0;

        // calculation of frozen energy, 1-4 pairs scaled by 0.75
        final BitSet[] close14AtomsBit = mol.getIntCoordSystem().getClose14Atoms();
        for (int k = 0; k < frozenAtoms.length; k++) {
            int i = frozenAtoms[k][0];
            int j = frozenAtoms[k][1];
            r = getDist(i, j);
            if (r < SCALE_CUTOFF) {
                double E = function.scaledElectr(r, SCALE_CUTOFF, partAtomCharges[i], partAtomCharges[j]);
                if (close14AtomsBit[i].get(j)) {
                    E *= .75;
                }
                frozenEnergy += E;
            } else {
                double E = function.electr(r, partAtomCharges[i], partAtomCharges[j]);
                if (close14AtomsBit[i].get(j)) {
                    E *= .75;
                }
                frozenEnergy += E;
            }
        }
        return frozenEnergy;
    }

    /**
     * Resets energy and gradient, then accumulates only the two active pair lists; frozen pairs
     * are left to calcFrozenEnergy. The local de shadows the field, so values read through getE
     * and getdE are untouched.
     */
    @Override
    protected void calc() {
        int maxIndex = mol.getMolecule().getAtomCount();        
        crd = mol.getIntCoordSystem().getCartesianCoordinates();
        energy = 0;
        double de = 0;
        // Holds x, y and z per atom; it is reallocated only when missing or sized for another atom
        // count, and it is zeroed on every call.
        if (gradient == null || gradient.length != 3 * maxIndex) {
            gradient = new double[3 * maxIndex];
        }
        Arrays.fill(gradient, 0);

        for (int k = 0; k < coulomb14Atoms.length; k++) {
            int i = coulomb14Atoms[k][0];
            int j = coulomb14Atoms[k][1];
            r = getDist(i, j);
            if (r < SCALE_CUTOFF) {
                energy += .75 * function.scaledElectr(r, SCALE_CUTOFF, partAtomCharges[i], partAtomCharges[j]);
                de = .75 * function.scaledElectrDer(r);
            } else {
                energy += .75 * function.electr(r, partAtomCharges[i], partAtomCharges[j]);
                de = .75 * function.electrDer();
            }
            addDerivative(de, i, j);
        }

        for (int k = 0; k < coulombAtoms.length; k++) {
            int i = coulombAtoms[k][0];
            int j = coulombAtoms[k][1];
            r = getDist(i, j);
            if (r < SCALE_CUTOFF) {
                energy += function.scaledElectr(r, SCALE_CUTOFF, partAtomCharges[i], partAtomCharges[j]);
                de = function.scaledElectrDer(r);
            } else {
                energy += function.electr(r, partAtomCharges[i], partAtomCharges[j]);
                de = function.electrDer();
            }
            addDerivative(de, i, j);
        }
    }

    @Override
    public int getType() {
        return 105;
    }

    /**
     * Evaluates every pair i < j through getE, which reloads coordinates and overwrites the e and
     * de fields each time. Close pairs give 0 and are left out, as is any pair whose energy is
     * exactly zero.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        final int maxIndex = mol.getMolecule().getAtomCount();
        double e = 0;

        for (int i = 0; i < maxIndex; i++) {
            for (int j = i + 1; j < maxIndex; j++) {
                e = getE(i, j);

                if (Math.abs(e) > 0) {
                    sb.append("Coulomb: ");
                    sb.append(i + " " + j + " = " + "E: " + df.format(e));
                    sb.append("\n");
                }
            }
        }


        return sb.toString();
    }
}
