/*
 * Gives the element ending of a salt name a one-atom molecule of its element and chooses how that
 * atom joins the parent. connect either bonds a fresh atom of this element to each radical atom of
 * the parent, or falls back to the inherited connection. The two-argument connect replaces
 * esterification points of an acid parent with this element. doNotConnect combines the hydro flag,
 * a flag set when the connect atom cannot be substituted, a multiplied parent, and charge signs;
 * when it holds, getRadical returns -1 and a plain "ide" atom is charged -1.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.naming.s2n.Chem;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;

import java.util.List;

public class SaltEnding extends Suffix implements Cloneable {
    private final int atno;
    private boolean hydro = false;
    private boolean doNotConnect = false;

    public SaltEnding(String name, String val, int mul, String atomSymbol, boolean hydro) {
        super(name, val, null, mul, 3);
        this.atno = PeriodicSystem.findAtomicNumber(atomSymbol);
        this.hydro = hydro;
    }

    public boolean hasHydro() {
        return this.hydro;
    }

    @Override
    public String toString() {
        return super.toString() + " atom:" + PeriodicSystem.getSymbol(atno) + (hydro ? " hydro" : "");
    }

    @Override
    public boolean is(String str) {
        // "sulfide" is matched by element number 16, whatever the name; other queries go to the
        // superclass.
        if ("sulfide".equals(str)) {
            return atno == 16;
        }
        return super.is(str);
    }

    @Override
    protected Molecule buildMol() {
        Molecule res = N2SUtil.newMolecule();
        MolAtom a = getMolAtom();
        res.add(a);
        // Every element other than oxygen sets radical to the value Chem.standardValence gives for
        // its atomic number.
        if (a.getAtno() == 8) {
            // oxide is neutral, no radical is needed, see connect(Str)
        } else {
            this.radical = Chem.standardValence(a.getAtno());
        }
        return res;
    }

    public MolAtom getMolAtom() {
        return N2SUtil.newMolAtom(atno);
    }

    @Override
    public MolAtom getRadicalAtom() {
        // Atom 0 is the single atom that buildMol created.
        return getMol().getAtom(0);
    }

    @Override
    public int getRadical(Str parent) {
        // When no connection applies, a non-hydro "ide" atom gets charge -1 and -1 is returned in
        // place of the inherited value.
        if (doNotConnect(parent)) {
            if (!hydro && is("ide")) {
                getMol().getAtom(0).setCharge(-1);
            }
            return -1;
        }
        return super.getRadical(parent);
    }

    @Override
    public boolean connect(Str parent) {
        // With multiplicity -1 and a non-sulfur element, a lone unsubstituted metal parent sets
        // multiplicity to Chem.minValence of the metal. A minimum valence of 2 then yields two
        // atoms bonded to the one radical atom below.
        if (multiplicity == -1 && this.atno != 16) {
            if (parent.isMonoAtomic() && parent.substituentCount() == 0) {
                MolAtom a = parent.getParentMol().getAtom(0);
                int atno = a.getAtno();
                if (PeriodicSystem.isMetal(atno)) {
                    multiplicity = Chem.minValence(atno);
                }
            }
        }
        // Each parent atom that carries a radical gets its own new atom. If exactly one was found,
        // that atom gets more until multiplicity is reached; with multiplicity 3 it ends up bonded
        // to three atoms.
        int done = 0;
        MolAtom radical = null;
        for (MolAtom a : parent.getMol().getAtomArray()) {
            if (a.getRadicalValue() != AtomProperty.Radical.NO_RADICAL) {
                radical = a;
                connectTo(a, parent);
                done++;
            }
        }
        if (done == 1) {
            while (done < multiplicity) {
                connectTo(radical, parent);
                done++;
            }
        }
        // If any atom was attached this way, returns false; otherwise the inherited connect runs.
        if (done > 0) {
            return false;
        }
        return super.connect(parent);
    }

    /**
     * Connects an atom of this salt to a radicaled atom
     */
    private void connectTo(MolAtom a, Str parent) {
        // The radical is cleared so the atom is no longer found as a radical, and a new atom is
        // made on each call so each bond has its own atom.
        a.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
        MolAtom ours = getMolAtom();
        parent.getMol().add(ours);
        parent.getMol().add(new MolBond(a, ours));
    }

    /**
     * hydro=true means no ionic bond, it's a covalent one
     * doNotConnect=true means that connection is impossible, nothing to do
     * if a charged parent atom's sign differs from that of our atom, then no covalent connection
     */
    private boolean doNotConnect(Str parent) {
        // Checks run in order: hydro, the stored flag, a multiplied parent, then charge signs. Our
        // atom counts as positive only when its charge is above 0. With our atom neutral, a +1
        // parent atom gives true != false and blocks the connection, while a -1 parent atom gives
        // false != false and does not.
        if (hydro) {
            return true;
        }
        if (doNotConnect) {
            return true;
        }
        if(parent.isMultipliedStructure()) {
            return true;
        }
        Molecule parentM = parent.getParentMol();
        return parentM.atoms().stream().anyMatch(a ->
            a.getCharge() != 0 &&
            (a.getCharge() > 0) != (getRadicalAtom().getCharge() > 0));
    }

    @Override
    public void connect(Str parent, MolAtom connectAtom) {
        // For an acid with esterification points, each visited point is removed and turned into
        // this element. The loop stops after the first point when multiplicity exceeds 1 or the
        // parent has two or more SaltEndings; otherwise it replaces every point. Then it returns
        // without the inherited connect. A null or empty list falls through.
        if(parent.isAcid()) {
            List<MolAtom> ohs = parent.getAllEsterificationPoints();
            if (ohs == null || ohs.size() <= 0) {
                // Connect normally if no esterification points
            } else {
                for(MolAtom a : ohs) {
                    parent.removeEsterificationPoint(a);
                    a.setAtno(atno);
                    if(multiplicity > 1 || hasSeveralHalides(parent)) {
                        break;
                    }
                }
                return;
            }
        }
        // no connection if the connection point cannot be substituted
        if (connectAtom != null && !parent.canSubstitute(connectAtom, false)) {
            doNotConnect = true;
        }
        super.connect(parent, connectAtom);
    }

    /**
     * Counts every SaltEnding among the parent's suffixes, this one included, so two endings
     * already give true.
     */
    private boolean hasSeveralHalides(Str parent) {
        int count =0;
        for(Suffix suffix : parent.suffixes) {
            if(suffix instanceof SaltEnding) {
                count++;
            }
        }
        return count >= 2;
    }
}
