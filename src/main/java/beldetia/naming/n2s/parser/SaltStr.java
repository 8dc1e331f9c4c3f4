/*
 * Stands for the ending of a salt as a separate Str: it is named from the source Str's name plus
 * "ide" and takes its element symbol from the source's value. createParentMolecule builds one atom
 * of that element, charged -1 unless hydro. Before the inherited connection, connectToParent gives
 * a sulfide a radical bond of 2 and a neutral atom.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

public class SaltStr extends Str {
    private final String atom;
    private final boolean hydro;

    /**
     * Constructs the structure from the salt name. It derives the anion from the
     * salt name.
     */
    public SaltStr(Str s, boolean hasHydro) {
        super(s.getName() + "ide");
        this.atom = s.getValue();
        this.hydro = hasHydro;
    }

    @Override
    public Str clone() {
        // Returns this very object, so a "clone" shares all its state with the original.
        return this;
    }

    String getAtom() {
        return this.atom;
    }

    public MolAtom getMolAtom() {
        return N2SUtil.newMolAtom(PeriodicSystem.findAtomicNumber(atom));
    }

    @Override
    public Molecule createParentMolecule() {
        Molecule m = N2SUtil.newMolecule();
        MolAtom a = getMolAtom();
        if (!hydro) {
            a.setCharge(-1);
        }
        m.add(a);
        a.valenceCheck();
        return m;
    }

    @Override
    public void connectToParent(Str parent) {
        if(is("sulfide")) {
            // Only a sulfide changes: radical bond 2, and the -1 charge from createParentMolecule
            // is reset to 0 before connecting.
            this.setRadicalBond(2);
            this.getParentMol().getAtom(0).setCharge(0);
        }
        super.connectToParent(parent);
    }

    @Override
    public boolean isSalt() {
        return true;
    }

    @Override
    public boolean isSeparateFragment() {
        return false;
    }

    public boolean hasHydro() {
        return this.hydro;
    }
}
