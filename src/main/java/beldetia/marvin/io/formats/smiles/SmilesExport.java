package beldetia.marvin.io.formats.smiles;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.isomorphism.matchers.Expr;
import org.openscience.cdk.isomorphism.matchers.QueryAtom;
import org.openscience.cdk.isomorphism.matchers.QueryAtomContainer;
import org.openscience.cdk.isomorphism.matchers.QueryBond;
import org.openscience.cdk.smarts.Smarts;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Exports molecules as SMILES, CXSMILES, SMARTS or CXSMARTS, one line each. Options: {@code u}
 * unique (canonical) SMILES, {@code 0} no stereo, {@code a}/{@code -a} aromatic or Kekule form
 * (done on the molecule by the base module), {@code n} no name after the string. Aromatic bonds
 * are written with lower case atoms. A query molecule is written as SMARTS through CDK's SMARTS
 * writer; an ordinary molecule's SMILES is its SMARTS too. A reaction is written as a reaction
 * SMILES, {@code reactants>agents>products}.
 */
public class SmilesExport extends MolExportModule {

    private boolean unique = false;
    private boolean noStereo = false;
    private boolean noName = false;

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        unique = false;
        noStereo = false;
        noName = false;
        return super.open(fmtopts, ggp);
    }

    @Override
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        char c = opts.charAt(i);
        if (c == 'u') {
            unique = true;
            return i + 1;
        }
        if (c == '0') {
            noStereo = true;
            return i + 1;
        }
        if (c == 'n') {
            noName = true;
            return i + 1;
        }
        return super.parseOption(opts, i);
    }

    /** Tells whether the CX extension is written: the format is cxsmiles or cxsmarts. */
    protected boolean isExtended() {
        return getFormat() != null && getFormat().startsWith("cx");
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        String fmt = getFormat() == null ? "smiles" : getFormat();
        Molecule m = preconvert(mol);
        String s;
        try {
            if (fmt.endsWith("smarts")
                    && (m.isQuery() || m.atoms().stream().anyMatch(a -> a.getQueryAromaticity() != 0))) {
                s = Smarts.generate(toQuery(m));
            } else {
                int flavor = SmiFlavor.AtomicMass | SmiFlavor.AtomAtomMap;
                if (!noStereo) {
                    flavor |= SmiFlavor.Stereo;
                }
                if (isExtended()) {
                    flavor |= SmiFlavor.CxSmilesWithCoords;
                }
                for (MolBond b : m.bonds()) {
                    if (b.getType() == MolBond.AROMATIC) {
                        flavor |= SmiFlavor.UseAromaticSymbols;
                        break;
                    }
                }
                if (m instanceof RxnMolecule) {
                    RxnMolecule rxn = (RxnMolecule) m;
                    IReaction r = CdkMolecules.builder().newInstance(IReaction.class);
                    for (Molecule c : rxn.getReactants()) {
                        r.addReactant(container(c));
                    }
                    for (Molecule c : rxn.getAgents()) {
                        r.addAgent(container(c));
                    }
                    for (Molecule c : rxn.getProducts()) {
                        r.addProduct(container(c));
                    }
                    s = new SmilesGenerator(flavor).create(r);
                } else {
                    s = new SmilesGenerator(flavor).create(container(m));
                }
            }
        } catch (CDKException | RuntimeException e) {
            throw new MolExportException("Cannot write " + fmt + ": " + e.getMessage(), e);
        }
        if (!noName && mol.getName() != null && !mol.getName().isEmpty()) {
            s = s + (isExtended() ? " " : "\t") + mol.getName();
        }
        return s + "\n";
    }

    private IAtomContainer container(Molecule m) throws CDKException {
        IAtomContainer ac = CdkMolecules.toAtomContainer(m);
        if (unique) {
            canonicalOrder(ac);
        }
        return ac;
    }

    /**
     * Puts the atoms and bonds of a container into canonical order (from CDK's canonical SMILES
     * without stereo), so that the SMILES written from it is the same for the same structure
     * however its atoms were numbered; the stereo marks then follow that order.
     */
    private static void canonicalOrder(IAtomContainer ac) throws CDKException {
        int n = ac.getAtomCount();
        int[] order = new int[n];
        new SmilesGenerator(SmiFlavor.Canonical).create(ac, order);
        IAtom[] atoms = new IAtom[n];
        for (int i = 0; i < n; i++) {
            atoms[order[i]] = ac.getAtom(i);
        }
        IBond[] bonds = new IBond[ac.getBondCount()];
        for (int i = 0; i < bonds.length; i++) {
            bonds[i] = ac.getBond(i);
        }
        ac.setAtoms(atoms);
        Arrays.sort(bonds, Comparator.<IBond>comparingInt(b -> Math.min(ac.indexOf(b.getBegin()), ac.indexOf(b.getEnd())))
                .thenComparingInt(b -> Math.max(ac.indexOf(b.getBegin()), ac.indexOf(b.getEnd()))));
        ac.setBonds(bonds);
    }

    /** A CDK query of a query molecule: elements with their charges, atom lists, "any" atoms, query bond types. */
    private static QueryAtomContainer toQuery(Molecule m) {
        QueryAtomContainer q = new QueryAtomContainer(CdkMolecules.builder());
        for (MolAtom a : m.atoms()) {
            Expr e;
            if (a.isElement()) {
                boolean arom = a.getQueryAromaticity() == MolAtom.QUERY_AROMATIC
                        || a.getQueryAromaticity() == 0 && a.hasAromaticBond();
                e = new Expr(arom ? Expr.Type.AROMATIC_ELEMENT : Expr.Type.ALIPHATIC_ELEMENT, a.getAtno());
                if (a.getCharge() != 0) {
                    e = e.and(new Expr(Expr.Type.FORMAL_CHARGE, a.getCharge()));
                }
                if (a.getMassno() > 0) {
                    e = e.and(new Expr(Expr.Type.ISOTOPE, a.getMassno()));
                }
            } else {
                Expr list = CdkMolecules.listExpression(a);
                e = list != null ? list : new Expr(Expr.Type.TRUE);
            }
            QueryAtom qa = new QueryAtom(e);
            qa.setMapIdx(a.getAtomMap());
            q.addAtom(qa);
        }
        for (MolBond b : m.bonds()) {
            Expr e;
            switch (b.getType()) {
                case MolBond.SINGLE:
                case MolBond.DOUBLE:
                case MolBond.TRIPLE:
                    e = new Expr(Expr.Type.ALIPHATIC_ORDER, b.getType());
                    break;
                case MolBond.AROMATIC:
                    e = new Expr(Expr.Type.IS_AROMATIC);
                    break;
                case MolBond.SINGLE_OR_AROMATIC:
                    e = new Expr(Expr.Type.SINGLE_OR_AROMATIC);
                    break;
                case MolBond.DOUBLE_OR_AROMATIC:
                    e = new Expr(Expr.Type.DOUBLE_OR_AROMATIC);
                    break;
                case MolBond.SINGLE_OR_DOUBLE:
                    e = new Expr(Expr.Type.SINGLE_OR_DOUBLE);
                    break;
                default:
                    e = new Expr(Expr.Type.TRUE);
            }
            QueryBond qb = new QueryBond(q.getAtom(m.indexOf(b.getAtom1())), q.getAtom(m.indexOf(b.getAtom2())), e);
            q.addBond(qb);
        }
        for (MolBond b : m.bonds()) {
            // cis/trans of a double bond: the condition on the bond (1 opposite, 2 together), relative
            // to the first other bond of each end
            int ct = m.getStereo2(b);
            if (ct == MolBond.CIS || ct == MolBond.TRANS) {
                QueryBond qb = (QueryBond) q.getBond(m.indexOf(b));
                qb.setExpression(qb.getExpression().and(
                        new Expr(Expr.Type.STEREOCHEMISTRY, ct == MolBond.CIS ? 2 : 1)));
                IBond[] refs = new IBond[2];
                for (int k = 0; k < 2; k++) {
                    MolAtom end = k == 0 ? b.getAtom1() : b.getAtom2();
                    refs[k] = q.getBond(m.indexOf(end.bonds().get(end.bonds().get(0) == b ? 1 : 0)));
                }
                q.addStereoElement(new org.openscience.cdk.stereo.DoubleBondStereochemistry(qb, refs, ct == MolBond.CIS
                        ? org.openscience.cdk.interfaces.IDoubleBondStereochemistry.Conformation.TOGETHER
                        : org.openscience.cdk.interfaces.IDoubleBondStereochemistry.Conformation.OPPOSITE));
            }
        }
        return q;
    }
}
