/*
 * Static helpers that render fingerprint paths, branches and rings as text and write debug output
 * to standard error. getPath, getBranch and getRing spell atoms by element symbol, joined by the
 * bond markers of getBondString. The print methods either list atom positions and bond types, or
 * copy the chosen atoms and bonds into a new molecule and export it as cxsmarts.
 */
package beldetia.sss.screen;

import beldetia.formats.MolExporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.SelectionMolecule;

import java.io.IOException;

public class ScreenMolDebug {

    /**
     * Atoms and bonds alternate, with bond i between atom i and atom i+1, so usedb needs
     * usedn_count-1 entries; e.g. atoms C, C, O with bond types 1 and 2 give "C-C=O". A count of
     * zero gives an empty buffer.
     */
    public static StringBuffer getPath(int usedn_count, MolAtom[] usedn, MolBond[] usedb) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < usedn_count - 1; i++) {
            sb.append(PeriodicSystem.getSymbol(usedn[i].getAtno()));
            sb.append(getBondString(usedb[i].getType()));
        }
        if (usedn_count > 0) {
            sb.append(PeriodicSystem.getSymbol(usedn[usedn_count - 1].getAtno()));
        }
        return sb;
    }

    public static StringBuffer getRing(MoleculeGraph mol, int[] ring) {
        StringBuffer sb = new StringBuffer("RING\t");
        for (int j = 0; j < ring.length; ++j) {
            // Each atom is followed by its bond to the previous ring atom, wrapping to the last
            // atom when j is 0, so the closing bond is written right after the first atom.
            int p = (j == 0) ? ring.length - 1 : j - 1;

            int ringAtomIdx = ring[j];
            MolAtom atom = mol.getAtom(ringAtomIdx);
            sb.append(PeriodicSystem.getSymbol(atom.getAtno()));
            MolAtom atom2 = mol.getAtom(ring[p]);
            MolBond bond = atom.getBondTo(atom2);
            sb.append(getBondString(bond.getType()));
        }
        return sb;
    }

    /**
     * Appends a side branch in parentheses and then the next step; e.g. path "C-C", branch bond 2
     * to atno 8, then bond 1 to atno 7 give "C-C(=O)-N".
     */
    public static StringBuffer getBranch(int usedn_count, MolAtom[] usedn, MolBond[] usedb, int atno1, int bondType1, int atno2, int bondType2) {
        StringBuffer printPath = getPath(usedn_count, usedn, usedb);
        printPath.append("(");
        printPath.append(getBondString(bondType1));
        printPath.append(PeriodicSystem.getSymbol(atno1));
        printPath.append(")");
        printPath.append(getBondString(bondType2));
        printPath.append(PeriodicSystem.getSymbol(atno2));
        return printPath;
    }

    /**
     * Maps bond type codes 0 to 9 to a marker; any other code gives an empty string, so the atoms
     * are printed side by side.
     */
    private static String getBondString(int bondType) {
        String s;
        switch (bondType) {
            case 0:
                s = "(any)";
                break;
            case 1:
                s = "-";
                break;
            case 2:
                s = "=";
                break;
            case 3:
                s = "#";
                break;
            case 4:
                s = "~";
                break;
            case 5:
                s = "(sd)";
                break;
            case 6:
                s = "(sa)";
                break;
            case 7:
                s = "(da)";
                break;
            case 8:
                s = "(conj)";
                break;
            case 9:
                s = "(coord)";
                break;
            default:
                s = "";
        }
        return s;
    }

    public static void printDebug(int usedn_count, MolAtom[] usedn, int usedb_count, MolBond[] usedb) {
        System.err.println();
        for (int i = 0; i < usedn_count; i++) {
            // Prints the 1-based position of each path atom within its parent molecule, then the
            // bond types on the next line.
            System.err.print((1 + usedn[i].getParent().indexOf(usedn[i])) + " ");
        }
        System.err.println();
        for (int i = 0; i < usedb_count; i++) {
            System.err.print(usedb[i].getType() + " ");
        }
        System.err.println();
    }

    //print ring-bonds and atoms for a ring
    public static void printDebugInfo(int[] ring, String debugStr, MoleculeGraph mol) {
        SelectionMolecule selectedPart = new SelectionMolecule();
        for (int j = 0; j < ring.length; j++) {
            MolAtom atom = mol.getAtom(ring[j]);
            selectedPart.add(atom);
            // Adds each ring bond between consecutive atoms, closing from the first atom back to
            // the last.
            int p = (j == 0) ? ring.length - 1 : j - 1;
            MolAtom atom2 = mol.getAtom(ring[p]);
            selectedPart.add(atom.getBondTo(atom2));
        }
        Molecule m = new Molecule();
        selectedPart.clonecopy(m);
        System.err.print(exportMol(m) + debugStr);
    }

    public static void printDebugMol(int usedn_count, MolAtom[] usedn, int usedb_count, MolBond[] usedb) {
        SelectionMolecule s = new SelectionMolecule();
        for (int i = 0; i < usedn_count; i++) {
            // Atoms or bonds that repeat in the path are added only once.
            if (!s.contains(usedn[i])) s.add(usedn[i]);
        }
        for (int i = 0; i < usedb_count; i++) {
            if (!s.contains(usedb[i])) s.add(usedb[i]);
        }
        Molecule m = new Molecule();
        s.clonecopy(m);
        System.err.print(exportMol(m) + " summ1 ");
    }

    public static String exportMol(Molecule m) {
        try {
            return MolExporter.exportToFormat(m, "cxsmarts");
        } catch (IOException e) {
            // Export failures surface as an unchecked IllegalArgumentException, so debug callers
            // need no IOException handling.
            throw new IllegalArgumentException(e);
        }
    }

    public static void printLogArom(int logarom, int usedn_count) {
        System.err.println("usedn_count: " + usedn_count + "  logarom: " + logarom);
    }

}
