package beldetia.marvin.io.formats.smiles;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IReaction;
import org.openscience.cdk.interfaces.IDoubleBondStereochemistry;
import org.openscience.cdk.interfaces.IStereoElement;
import org.openscience.cdk.interfaces.ITetrahedralChirality;
import org.openscience.cdk.isomorphism.matchers.Expr;
import org.openscience.cdk.isomorphism.matchers.QueryAtom;
import org.openscience.cdk.isomorphism.matchers.QueryAtomContainer;
import org.openscience.cdk.isomorphism.matchers.QueryBond;
import org.openscience.cdk.smarts.Smarts;
import org.openscience.cdk.smiles.SmilesParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports SMILES and SMARTS strings, one structure a line, the name after the first blank; a
 * reaction SMILES ({@code reactants>agents>products}) gives a reaction.
 * CDK's SMILES parser (which also reads the CXSMILES extension after {@code |}) and SMARTS parser
 * read the strings. SMARTS atoms keep their element or element list ({@code [#7,#8]}, {@code [!#6]}),
 * charge, isotope, aromatic or aliphatic condition, map number, stereo and the H count, degree,
 * connectivity and ring primitives as query properties; other atom primitives are dropped (an atom
 * with none of these becomes "any atom"), and bond expressions become the nearest query bond type.
 */
public class SmilesImport extends MolImportModule {

    private MolInputStream mis;
    protected String format = "smiles";

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // options of the SMILES family need no handling on import: CDK reads the string as written
    }

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
        if (is.getFormat() != null) {
            format = is.getFormat();
        }
    }

    /**
     * A reaction for a reaction SMILES: the next line is peeked at and put back.
     */
    @Override
    public Molecule createMol() {
        try {
            String line = mis.readLine();
            mis.putBackLine();
            if (line != null && !format.endsWith("smarts") && line.trim().split("[\\s|]", 2)[0].indexOf('>') >= 0) {
                return new RxnMolecule();
            }
        } catch (IOException e) {
            // readMol meets the same error
        }
        return new Molecule();
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        String line;
        do {
            line = mis.readLine();
            if (line == null) {
                return false;
            }
        } while (line.trim().isEmpty());
        return readMol(line.trim(), mol);
    }

    /**
     * Reads one SMILES (or SMARTS, when this module imports SMARTS) string into a molecule.
     * @param s the string, optionally followed by a blank and the name
     * @param mol the molecule to fill; it is emptied first
     * @return true
     * @throws MolFormatException if the string cannot be parsed
     */
    public boolean readMol(String s, Molecule mol) throws MolFormatException {
        mol.clearForImport(format);
        try {
            if (format.endsWith("smarts")) {
                QueryAtomContainer q = new QueryAtomContainer(CdkMolecules.builder());
                if (!Smarts.parse(q, s)) {
                    throw new MolFormatException("Cannot read SMARTS \"" + s + "\": " + Smarts.getLastErrorMesg());
                }
                readQuery(q, mol);
                mol.setName(q.getProperty(CDKConstants.TITLE));
            } else if (mol instanceof RxnMolecule) {
                IReaction r = new SmilesParser(CdkMolecules.builder()).parseReactionSmiles(s);
                addComponents(r.getReactants(), (RxnMolecule) mol, RxnMolecule.REACTANTS);
                addComponents(r.getAgents(), (RxnMolecule) mol, RxnMolecule.AGENTS);
                addComponents(r.getProducts(), (RxnMolecule) mol, RxnMolecule.PRODUCTS);
                mol.setName(r.getProperty(CDKConstants.TITLE));
            } else {
                IAtomContainer ac = new SmilesParser(CdkMolecules.builder()).parseSmiles(s);
                CdkMolecules.toMolecule(ac, mol);
                // stereo written in SMILES is absolute configuration
                mol.setAbsStereo(ac.stereoElements().iterator().hasNext());
            }
        } catch (InvalidSmilesException | RuntimeException e) {
            throw new MolFormatException("Cannot read " + format + " \"" + s + "\": " + e.getMessage(), e);
        }
        return true;
    }

    private static void addComponents(IAtomContainerSet components, RxnMolecule rxn, int type) {
        for (IAtomContainer ac : components.atomContainers()) {
            Molecule m = CdkMolecules.toMolecule(ac);
            m.setName(null); // the name after the reaction SMILES is the reaction's
            m.setAbsStereo(ac.stereoElements().iterator().hasNext());
            rxn.addComponent(m, type);
        }
    }

    /**
     * Copies a parsed SMARTS query: elements or atom lists, charges, aromaticity, query properties,
     * atom maps and tetrahedral stereo of the atoms, query types and cis/trans of the bonds.
     */
    private static void readQuery(QueryAtomContainer q, Molecule mol) {
        for (IAtom a : q.atoms()) {
            Expr e = ((QueryAtom) a).getExpression();
            int z = find(e, Expr.Type.ELEMENT, Expr.Type.ALIPHATIC_ELEMENT, Expr.Type.AROMATIC_ELEMENT);
            int[] list = z > 0 ? null : elementList(e, Expr.Type.OR);
            boolean not = z <= 0 && list == null && (list = elementList(e, Expr.Type.AND)) != null;
            MolAtom ma = new MolAtom(z > 0 ? z : list == null ? MolAtom.ANY : not ? MolAtom.NOTLIST : MolAtom.LIST);
            ma.setList(list);
            ma.setAtomMap(a.getMapIdx());
            String[] props = {"H", "h", "X", "D", "R", "r", "rb"};
            Expr.Type[] types = {Expr.Type.TOTAL_H_COUNT, Expr.Type.IMPL_H_COUNT, Expr.Type.TOTAL_DEGREE,
                Expr.Type.DEGREE, Expr.Type.RING_COUNT, Expr.Type.RING_SMALLEST, Expr.Type.RING_BOND_COUNT};
            for (int k = 0; k < props.length; k++) {
                int v = find(e, types[k]);
                if (v != Integer.MIN_VALUE) {
                    ma.setQProp(props[k], v);
                }
            }
            // [R], [r], [x]: in a ring; the model's ring count has no "any" value, one ring is the nearest
            if (find(e, Expr.Type.IS_IN_RING, Expr.Type.IS_IN_CHAIN) != Integer.MIN_VALUE) {
                ma.setQProp("R", find(e, Expr.Type.IS_IN_RING) != Integer.MIN_VALUE ? 1 : 0);
            }
            int chg = find(e, Expr.Type.FORMAL_CHARGE);
            if (chg != Integer.MIN_VALUE) {
                ma.setCharge(chg);
            }
            int iso = find(e, Expr.Type.ISOTOPE);
            if (iso > 0) {
                ma.setMassno(iso);
            }
            if (find(e, Expr.Type.AROMATIC_ELEMENT, Expr.Type.IS_AROMATIC) != Integer.MIN_VALUE) {
                ma.setQueryAromaticity(MolAtom.QUERY_AROMATIC);
            } else if (find(e, Expr.Type.ALIPHATIC_ELEMENT, Expr.Type.IS_ALIPHATIC) != Integer.MIN_VALUE) {
                ma.setQueryAromaticity(MolAtom.QUERY_ALIPHATIC);
            }
            ma.setImplicitHcount(0);
            mol.add(ma);
        }
        for (IBond b : q.bonds()) {
            Expr e = ((QueryBond) b).getExpression();
            int type;
            switch (e.type()) {
                case ORDER:
                case ALIPHATIC_ORDER:
                    type = e.value() == 2 ? MolBond.DOUBLE : e.value() == 3 ? MolBond.TRIPLE : MolBond.SINGLE;
                    break;
                case IS_AROMATIC:
                    type = MolBond.AROMATIC;
                    break;
                case SINGLE_OR_AROMATIC:
                    type = MolBond.SINGLE_OR_AROMATIC;
                    break;
                case DOUBLE_OR_AROMATIC:
                    type = MolBond.DOUBLE_OR_AROMATIC;
                    break;
                case SINGLE_OR_DOUBLE:
                    type = MolBond.SINGLE_OR_DOUBLE;
                    break;
                case OR:
                    type = orType(e);
                    break;
                default:
                    // e.g. a double bond with its cis/trans condition: the order primitive
                    int o = find(e, Expr.Type.ORDER, Expr.Type.ALIPHATIC_ORDER);
                    type = o == 1 || o == 2 || o == 3 ? o : MolBond.ANY;
            }
            mol.add(new MolBond(mol.getAtom(q.indexOf(b.getBegin())), mol.getAtom(q.indexOf(b.getEnd())), type));
        }
        // cis/trans and @/@@: CDK keeps them in the bond expression (1 opposite, 2 together) and in
        // the atom expression (1 anticlockwise, 2 clockwise), not in the element
        List<IStereoElement> stereo = new ArrayList<>();
        for (IStereoElement se : q.stereoElements()) {
            int v = se instanceof IDoubleBondStereochemistry
                    ? find(((QueryBond) se.getFocus()).getExpression(), Expr.Type.STEREOCHEMISTRY)
                    : se instanceof ITetrahedralChirality
                    ? find(((QueryAtom) se.getFocus()).getExpression(), Expr.Type.STEREOCHEMISTRY) : 0;
            if (v == IStereoElement.OPPOSITE || v == IStereoElement.TOGETHER) {
                se.setConfigOrder(v);
                stereo.add(se);
            }
        }
        q.setStereoElements(stereo);
        CdkMolecules.setStereoFlags(q, mol, 0, 0);
    }

    /** The query bond type of an OR of two bond primitives, e.g. {@code -,=}; else any bond. */
    private static int orType(Expr e) {
        boolean single = isOrder(e.left(), 1) || isOrder(e.right(), 1);
        boolean dbl = isOrder(e.left(), 2) || isOrder(e.right(), 2);
        boolean arom = e.left().type() == Expr.Type.IS_AROMATIC || e.right().type() == Expr.Type.IS_AROMATIC;
        return single && dbl ? MolBond.SINGLE_OR_DOUBLE : single && arom ? MolBond.SINGLE_OR_AROMATIC
                : dbl && arom ? MolBond.DOUBLE_OR_AROMATIC : MolBond.ANY;
    }

    private static boolean isOrder(Expr e, int order) {
        return (e.type() == Expr.Type.ORDER || e.type() == Expr.Type.ALIPHATIC_ORDER) && e.value() == order;
    }

    /**
     * The atom list of an expression: the elements of an OR (in its AND tree) whose branches each
     * name one, other primitives of a branch dropped (op OR); or the negated elements {@code !#n} of
     * the AND tree (op AND).
     * @return the atomic numbers, or null if there are none
     */
    private static int[] elementList(Expr e, Expr.Type op) {
        Expr root = op == Expr.Type.OR ? findOr(e) : e;
        List<Integer> z = new ArrayList<>();
        if (root == null || !addElements(root, op, z) || z.isEmpty()) {
            return null;
        }
        return z.stream().distinct().mapToInt(Integer::intValue).toArray();
    }

    private static Expr findOr(Expr e) {
        if (e.type() != Expr.Type.AND) {
            return e.type() == Expr.Type.OR ? e : null;
        }
        Expr x = findOr(e.left());
        return x != null ? x : findOr(e.right());
    }

    /** Adds the elements of the OR branches or the negated ones of the AND tree; false if a branch names none. */
    private static boolean addElements(Expr e, Expr.Type op, List<Integer> z) {
        if (e.type() == op) {
            return addElements(e.left(), op, z) && addElements(e.right(), op, z);
        }
        if (op == Expr.Type.AND) {
            if (e.type() == Expr.Type.NOT && e.left().type() == Expr.Type.ELEMENT) {
                z.add(e.left().value());
            }
            return true;
        }
        int v = find(e, Expr.Type.ELEMENT, Expr.Type.ALIPHATIC_ELEMENT, Expr.Type.AROMATIC_ELEMENT);
        z.add(v);
        return v > 0;
    }

    /** The value of the first primitive of the given types in an AND tree, or Integer.MIN_VALUE. */
    private static int find(Expr e, Expr.Type... types) {
        if (e == null) {
            return Integer.MIN_VALUE;
        }
        for (Expr.Type t : types) {
            if (e.type() == t) {
                return e.value();
            }
        }
        if (e.type() == Expr.Type.AND) {
            int v = find(e.left(), types);
            return v != Integer.MIN_VALUE ? v : find(e.right(), types);
        }
        return Integer.MIN_VALUE;
    }
}
