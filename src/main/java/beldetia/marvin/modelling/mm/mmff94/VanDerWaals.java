/*
 * Sums a buffered van der Waals pair energy over atom pairs that are not flagged in the close-atom
 * BitSets of the internal coordinate system. readParameters fills static per-atom-type tables that
 * every instance shares, and it must run before any evaluation. initAtomArray splits the eligible
 * pairs into two groups. Pairs touching an active atom are evaluated with gradient by calc on
 * every call; pairs between two inactive atoms contribute an energy only, summed without gradient
 * by calcFrozenEnergy. getE and getdE evaluate a single pair on demand, outside that split.
 */
package beldetia.marvin.modelling.mm.mmff94;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VanDerWaals extends NonBondedComponent {
	/**
	 * Indexed by atom type number; entries for types absent from the XML stay 0.
	 */
	private static double[] alpha, N, A, G, R, aN;
	private static char[] DA;
    private int iType, jType;
	/**
	 * Distance below which, in every evaluation path, the pair function is set up at this limit
	 * and its scaled variant is evaluated at the real distance.
	 */
	private final double vdwLimit = 0.7;
    private double e, der;
    private int[][] vdwAtoms;
    private int[][] frozenAtoms;

    /**
     * Each call replaces all seven tables, so types present only in an earlier file are lost. An
     * atomtype of 100 or more throws ArrayIndexOutOfBoundsException, and a repeated type keeps its
     * last entry.
     */
    public static void readParameters(XMLParser xml) {
        NodeList nl = xml.readParameters("van-der-waals");
        alpha = new double[100];
        N = new double[100];
        A = new double[100];
        G = new double[100];
        R = new double[100];
        aN = new double[100];
        DA = new char[100];
        for (int i=0; i<nl.getLength(); i++) {
            int type = Integer.parseInt(((Element)nl.item(i)).getAttribute("atomtype"));
            alpha[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("alpha"));
            N[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("N"));
            A[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("A"));
            G[type] = Double.parseDouble(((Element)nl.item(i)).getAttribute("G"));
            // Only the first character of DA is kept; an empty DA attribute throws
            // StringIndexOutOfBoundsException.
            DA[type] = ((Element)nl.item(i)).getAttribute("DA").charAt(0);
            // Derived per type: with alpha 16, A 2 and N 4, R = 2*16^0.25 = 4 and aN = sqrt(16/4)
            // = 2.
            R[type] = A[type]*Math.pow(alpha[type], 0.25);
            aN[type] = Math.sqrt(alpha[type]/N[type]);
        }
    }

    public double getE(int i, int j) {
        calcIJ(i, j);
        return e;
    }
    public double getdE(int i, int j) {
        calcIJ(i, j);
        return der;
    }
    /**
     * Shared by getE and getdE, so asking for both recomputes the pair twice; close pairs leave e
     * and der at 0. Atom types come from Tools.getAtomType here, not from mol.getAtomTypes as in
     * calc.
     */
    private void calcIJ(int i, int j) {
        crd = mol.getIntCoordSystem().getCartesianCoordinates();
        BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        e = 0;
        der = 0;
        if (!closeAtoms[i].get(j)) {
            iType = Tools.getAtomType(i, mol);
            jType = Tools.getAtomType(j, mol);
            r = getDist(i, j);
            if (r < vdwLimit) {
                function.initVanDerWaals(vdwLimit,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                e = function.scaledVanDerWaals(r);
                der = function.scaledVanDerWaalsDer(r);
            }
            else {
                function.initVanDerWaals(r,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                e = function.vanDerWaals();
                der = function.vanDerWaalsDer();
            }
        }
    }

    @Override
    public void initAtomArray(List<Integer> activeAtoms) {
        BitSet[] closeAtoms = mol.getIntCoordSystem().getCloseAtoms();
        int max = mol.getMolecule().getAtomCount();
        Vector<int[]> atoms = new Vector<int[]>();
        Vector<int[]> frozen = new Vector<int[]>();
        // Visits each unordered pair once, with i<j. For three atoms with only atom 2 active and
        // no close pairs, (0,1) becomes frozen and (0,2) and (1,2) become active. Each
        // activeAtoms.contains call scans the list, so this step costs the number of pairs times
        // the list length.
        for (int i = 0; i < max; i++)
            for (int j = i+1; j < max; j++)
                if (!closeAtoms[i].get(j)) {
                    int [] pair = {i, j};
                    if (!activeAtoms.contains(i) && !activeAtoms.contains(j))
                        frozen.add(pair);
                    else 
                        atoms.add(pair);
                }
        vdwAtoms = new int[atoms.size()][2];
        atoms.toArray(vdwAtoms);
        frozenAtoms = new int[frozen.size()][2];
        frozen.toArray(frozenAtoms);
    }

    protected double calcFrozenEnergy() {
        crd = mol.getIntCoordSystem().getCartesianCoordinates();
        double frozenEnergy = 0;
        int[] atomTypes = mol.getAtomTypes();
        for (int k=0; k<frozenAtoms.length; k++) {
            int i = frozenAtoms[k][0];
            int j = frozenAtoms[k][1];
            iType = atomTypes[i];
            jType = atomTypes[j];
            r = getDist(i, j);
            if (r < vdwLimit) {
                function.initVanDerWaals(vdwLimit,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                frozenEnergy += function.scaledVanDerWaals(r);
            }            
             else {
                function.initVanDerWaals(r,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                frozenEnergy += function.vanDerWaals();
             }
        }
        return frozenEnergy;
    }
    
    protected void calc() {
        int maxIndex = mol.getMolecule().getAtomCount();
        crd = mol.getIntCoordSystem().getCartesianCoordinates();
        int[] atomTypes = mol.getAtomTypes();
        energy = 0;
        // This local shadows the der field, which calc leaves untouched.
        double der = 0;
        // The gradient array is reused when its length already matches 3 per atom, and it is
        // zeroed on every call before the pairs are accumulated.
        if (gradient == null || gradient.length != 3*maxIndex)
            gradient = new double[3*maxIndex];
        Arrays.fill(gradient, 0);
        
        for (int k=0; k<vdwAtoms.length; k++) {
            int i = vdwAtoms[k][0];
            int j = vdwAtoms[k][1];
            iType = atomTypes[i];
            jType = atomTypes[j];
            r = getDist(i, j);
            if (r < vdwLimit) {
                function.initVanDerWaals(vdwLimit,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                // Frozen pairs are excluded here; their contribution comes only from
                // calcFrozenEnergy.
                energy += function.scaledVanDerWaals(r);
                der = function.scaledVanDerWaalsDer(r);
            }            
             else {
                function.initVanDerWaals(r,
                               alpha[iType], G[iType], DA[iType],
                               alpha[jType], G[jType], DA[jType],
                               R[iType], R[jType], aN[iType], aN[jType]);
                energy += function.vanDerWaals();
                der = function.vanDerWaalsDer();
             }
            addDerivative(der, i, j);
        }  
    }
    
    public int getType() {
        return 106;
    }
    
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int maxIndex = mol.getMolecule().getAtomCount();
        double e = 0;
        
        // Walks every pair, frozen ones included, through getE and lists only pairs with nonzero
        // energy, so close pairs never appear.
        for (int i = 0; i < maxIndex; i++)
            for (int j = i+1; j < maxIndex; j++) {
                e = getE(i,j);
                if (Math.abs(e)>0) {
                    sb.append("vdW: ");
					sb.append(i+" "+j+" = E: "+df.format(e));
					sb.append("\n");
                }
            }
        
		return sb.toString();
	}	
}
