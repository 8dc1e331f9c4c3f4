package beldetia.marvin.io.formats.cdk;

import beldetia.struc.AtomProperty;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupFactory;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

import org.openscience.cdk.AtomRef;
import org.openscience.cdk.BondRef;
import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObjectBuilder;
import org.openscience.cdk.interfaces.IDoubleBondStereochemistry;
import org.openscience.cdk.interfaces.IPseudoAtom;
import org.openscience.cdk.interfaces.IStereoElement;
import org.openscience.cdk.interfaces.ITetrahedralChirality;
import org.openscience.cdk.io.MDLV2000Writer.SPIN_MULTIPLICITY;
import org.openscience.cdk.isomorphism.matchers.Expr;
import org.openscience.cdk.isomorphism.matchers.QueryAtom;
import org.openscience.cdk.isomorphism.matchers.QueryBond;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.sgroup.SgroupKey;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.stereo.DoubleBondStereochemistry;
import org.openscience.cdk.stereo.StereoElementFactory;
import org.openscience.cdk.stereo.TetrahedralChirality;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one converter between {@link Molecule} and CDK's {@link IAtomContainer}. The format modules
 * hand their parsing and writing to CDK through it. Atom i of the one is atom i of the other; bond
 * order is kept too. Elements, charges, isotopes, implicit hydrogen counts, radicals, atom maps, atom
 * lists, bond orders, aromaticity and query bond types, 2D/3D coordinates, wedges, tetrahedral and
 * double bond stereo, the S-groups but the multiple groups, the name and the string properties are
 * carried over.
 */
public final class CdkMolecules {

    /** Key prefix of the CDK-internal container properties, which are not copied to a molecule. */
    private static final String CDK_PREFIX = "cdk:";

    /** The atom property that holds the alias of an element, which CDK's writers do not write. */
    public static final String ALIAS = "beldetia:alias";

    /** The query bond types of CDK's MDL readers and writers and the molecule's bond types. */
    private static final Map<Expr.Type, Integer> QUERY_BONDS = Map.of(Expr.Type.IS_AROMATIC, MolBond.AROMATIC,
            Expr.Type.SINGLE_OR_DOUBLE, MolBond.SINGLE_OR_DOUBLE, Expr.Type.SINGLE_OR_AROMATIC,
            MolBond.SINGLE_OR_AROMATIC, Expr.Type.DOUBLE_OR_AROMATIC, MolBond.DOUBLE_OR_AROMATIC,
            Expr.Type.TRUE, MolBond.ANY);

    private CdkMolecules() {
    }

    /**
     * Returns the CDK object builder used for the containers made here.
     * @return the builder
     */
    public static IChemObjectBuilder builder() {
        return SilentChemObjectBuilder.getInstance();
    }

    // ---- Molecule -> IAtomContainer --------------------------------------------------------

    /**
     * Converts a molecule to a new CDK atom container. Aromatic bonds are kekulized where CDK can
     * (they keep their aromatic flags); stereo is taken from the coordinates and wedges when the
     * molecule has coordinates, else from the set parities and cis/trans flags.
     * @param mol the molecule
     * @return the container, atoms and bonds in the molecule's order
     */
    public static IAtomContainer toAtomContainer(Molecule mol) {
        IChemObjectBuilder bld = builder();
        IAtomContainer ac = bld.newAtomContainer();
        int dim = mol.getDim();
        boolean aromatic = false;
        for (int i = 0; i < mol.getAtomCount(); i++) {
            MolAtom ma = mol.getAtom(i);
            IAtom a;
            if (ma.isElement()) {
                a = bld.newAtom();
                a.setAtomicNumber(ma.getAtno());
                a.setSymbol(ma.getSymbol());
            } else if (listExpression(ma) != null) {
                // an atom list: the query of CDK's MDL writers, any (or none) of the elements
                a = new QueryAtom(listExpression(ma));
                a.setAtomicNumber(0);
                a.setSymbol("*");
            } else {
                String label = ma.getAliasstr() != null ? ma.getAliasstr() : ma.getSymbol();
                IPseudoAtom pa = bld.newInstance(IPseudoAtom.class, label == null || label.isEmpty() ? "*" : label);
                pa.setAtomicNumber(0);
                a = pa;
            }
            a.setFormalCharge(ma.getCharge());
            if (ma.getMassno() > 0) {
                a.setMassNumber(ma.getMassno());
            }
            a.setImplicitHydrogenCount(ma.isElement() ? ma.getImplicitHcount() : 0);
            if (dim == 3) {
                a.setPoint3d(new Point3d(ma.getX(), ma.getY(), ma.getZ()));
            } else if (dim == 2) {
                a.setPoint2d(new Point2d(ma.getX(), ma.getY()));
            }
            if (ma.getAtomMap() > 0) {
                a.setMapIdx(ma.getAtomMap());
            }
            if (ma.isElement() && ma.getAliasstr() != null) {
                a.setProperty(ALIAS, ma.getAliasstr());
            }
            ac.addAtom(a);
            for (int e = 0; e < radicalElectrons(ma.getRadicalValue()); e++) {
                ac.addSingleElectron(i);
            }
            if (ma.getRadicalValue() == AtomProperty.Radical.DIVALENT_SINGLET
                    || ma.getRadicalValue() == AtomProperty.Radical.DIVALENT_TRIPLET) {
                ac.getAtom(i).setProperty(CDKConstants.SPIN_MULTIPLICITY, ma.getRadicalValue()
                        == AtomProperty.Radical.DIVALENT_SINGLET ? SPIN_MULTIPLICITY.DivalentSinglet
                        : SPIN_MULTIPLICITY.DivalentTriplet);
            }
        }
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond mb = mol.getBond(i);
            IBond b = bld.newBond();
            b.setAtoms(new IAtom[] {ac.getAtom(mol.indexOf(mb.getAtom1())), ac.getAtom(mol.indexOf(mb.getAtom2()))});
            Expr.Type query = queryBondType(mol, mb);
            if (query != null) {
                b = new QueryBond(b.getBegin(), b.getEnd(), query);
            }
            switch (mb.getType()) {
                case MolBond.DOUBLE:
                    b.setOrder(IBond.Order.DOUBLE);
                    break;
                case MolBond.TRIPLE:
                    b.setOrder(IBond.Order.TRIPLE);
                    break;
                case MolBond.AROMATIC:
                    b.setOrder(IBond.Order.UNSET);
                    b.setIsAromatic(true);
                    b.getBegin().setIsAromatic(true);
                    b.getEnd().setIsAromatic(true);
                    aromatic = true;
                    break;
                default:
                    b.setOrder(IBond.Order.SINGLE);
            }
            int wedge = mb.getFlags() & MolBond.STEREO1_MASK;
            if (wedge == MolBond.UP) {
                b.setDisplay(IBond.Display.WedgeBegin);
            } else if (wedge == MolBond.DOWN) {
                b.setDisplay(IBond.Display.WedgedHashBegin);
            } else if (wedge == MolBond.WAVY) {
                b.setDisplay(IBond.Display.Wavy);
            }
            ac.addBond(b);
        }
        if (aromatic) {
            try {
                Kekulization.kekulize(ac);
            } catch (CDKException e) {
                // no Kekule form: the aromatic bonds stay unset, flagged aromatic
            }
        }
        if (dim == 2 || dim == 3) {
            StereoElementFactory sef = dim == 3 ? StereoElementFactory.using3DCoordinates(ac)
                    : StereoElementFactory.using2DCoordinates(ac);
            ac.setStereoElements(sef.createAll());
        } else {
            addStereoFromFlags(mol, ac);
        }
        if (mol.getName() != null) {
            ac.setTitle(mol.getName());
        }
        MPropertyContainer props = mol.properties();
        for (String key : props.getKeys()) {
            String v = props.getString(key);
            if (v != null) {
                ac.setProperty(key, v);
            }
        }
        List<org.openscience.cdk.sgroup.Sgroup> sgroups = new ArrayList<>();
        for (Sgroup sg : mol.getSgroupArray()) {
            if (sg.getSgroupType() != SgroupType.MULTIPLE) {
                org.openscience.cdk.sgroup.Sgroup cs = new org.openscience.cdk.sgroup.Sgroup();
                cs.setType(org.openscience.cdk.sgroup.SgroupType.parseCtabKey(sg.getSgroupType().getShortName()));
                Arrays.stream(sg.getAtomArray()).filter(mol::contains)
                        .forEach(a -> cs.addAtom(ac.getAtom(mol.indexOf(a))));
                if (sg.getSubscript() != null) {
                    cs.setSubscript(sg.getSubscript());
                }
                if (sg instanceof RepeatingUnitSgroup && sg.getConnectivity() != null) {
                    cs.putValue(SgroupKey.CtabConnectivity, sg.getConnectivity().toUpperCase());
                }
                if (sg instanceof DataSgroup) {
                    cs.putValue(SgroupKey.DataFieldName, ((DataSgroup) sg).getFieldName());
                    cs.putValue(SgroupKey.Data, ((DataSgroup) sg).getData());
                } else {
                    Arrays.stream(sg.findCrossingBonds()).forEach(b -> cs.addBond(ac.getBond(mol.indexOf(b))));
                }
                sgroups.add(cs);
            }
        }
        if (!sgroups.isEmpty()) {
            ac.setProperty(CDKConstants.CTAB_SGROUPS, sgroups);
        }
        return ac;
    }

    /** Stereo elements of a molecule without coordinates: from set parities and cis/trans flags. */
    private static void addStereoFromFlags(Molecule mol, IAtomContainer ac) {
        for (int i = 0; i < mol.getAtomCount(); i++) {
            int parity = mol.getParity(i);
            if (parity != MoleculeGraph.PARITY_ODD && parity != MoleculeGraph.PARITY_EVEN) {
                continue;
            }
            MolAtom ma = mol.getAtom(i);
            List<MolAtom> nb = orderedLigands(mol, ma);
            if (nb.size() < 3 || nb.size() > 4) {
                continue;
            }
            IAtom focus = ac.getAtom(i);
            IAtom[] lig = new IAtom[4];
            for (int k = 0; k < nb.size(); k++) {
                lig[k] = ac.getAtom(mol.indexOf(nb.get(k)));
            }
            if (nb.size() == 3) {
                lig[3] = focus; // the implicit hydrogen
            }
            // odd parity: with the last neighbour pointing away the others run clockwise, which is
            // the clockwise winding of the neighbours in this order
            ac.addStereoElement(new TetrahedralChirality(focus, lig, parity == MoleculeGraph.PARITY_ODD
                    ? ITetrahedralChirality.Stereo.CLOCKWISE : ITetrahedralChirality.Stereo.ANTI_CLOCKWISE));
        }
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond mb = mol.getBond(i);
            int ct = mol.getStereo2(mb);
            if (ct != MolBond.CIS && ct != MolBond.TRANS) {
                continue;
            }
            MolAtom a1 = mb.getAtom1();
            MolAtom a2 = mb.getAtom2();
            MolBond r1 = firstOtherBond(a1, mb);
            MolBond r2 = firstOtherBond(a2, mb);
            if (r1 == null || r2 == null) {
                continue;
            }
            IBond focus = ac.getBond(i);
            IBond[] lig = {ac.getBond(mol.indexOf(r1)), ac.getBond(mol.indexOf(r2))};
            ac.addStereoElement(new DoubleBondStereochemistry(focus, lig, ct == MolBond.CIS
                    ? IDoubleBondStereochemistry.Conformation.TOGETHER
                    : IDoubleBondStereochemistry.Conformation.OPPOSITE));
        }
    }

    // ---- IAtomContainer -> Molecule --------------------------------------------------------

    /**
     * Converts a CDK atom container to a new molecule.
     * @param ac the container
     * @return the molecule, atoms and bonds in the container's order
     */
    public static Molecule toMolecule(IAtomContainer ac) {
        Molecule mol = new Molecule();
        toMolecule(ac, mol);
        return mol;
    }

    /**
     * Adds the atoms and bonds of a CDK atom container to a molecule (normally an empty one) and
     * takes over the container's title and properties.
     * @param ac the container
     * @param mol the molecule to fill
     */
    public static void toMolecule(IAtomContainer ac, Molecule mol) {
        int offset = mol.getAtomCount();
        int bondOffset = mol.getBondCount();
        int dim = dimensionOf(ac);
        if (dim == 2) {
            drawWedges(ac);
        }
        for (int i = 0; i < ac.getAtomCount(); i++) {
            IAtom a = ac.getAtom(i);
            Integer z = a.getAtomicNumber();
            MolAtom ma;
            int[] list = atomList(a);
            if (list != null) {
                ma = new MolAtom(list[0]);
                ma.setList(Arrays.copyOfRange(list, 1, list.length));
            } else if (a instanceof IPseudoAtom || z == null || z == 0) {
                String label = a instanceof IPseudoAtom ? ((IPseudoAtom) a).getLabel() : a.getSymbol();
                if (label == null || label.equals("*") || label.equals("A") || label.isEmpty()) {
                    ma = new MolAtom(MolAtom.ANY);
                } else if (label.equals("Q")) {
                    ma = new MolAtom(MolAtom.HETERO);
                } else if (label.matches("R\\d*")) {
                    ma = new MolAtom(MolAtom.RGROUP);
                    if (label.length() > 1) {
                        ma.setRgroup(Integer.parseInt(label.substring(1)));
                    }
                } else {
                    ma = new MolAtom(MolAtom.PSEUDO);
                    ma.setAliasstr(label);
                }
            } else {
                ma = new MolAtom(z);
            }
            if (a.getFormalCharge() != null) {
                ma.setCharge(a.getFormalCharge());
            }
            if (a.getMassNumber() != null) {
                ma.setMassno(a.getMassNumber());
            }
            if (dim == 3) {
                Point3d p = a.getPoint3d();
                ma.setXYZ(p.x, p.y, p.z);
            } else if (dim == 2) {
                Point2d p = a.getPoint2d();
                ma.setXYZ(p.x, p.y, 0);
            }
            if (a.getMapIdx() > 0) {
                ma.setAtomMap(a.getMapIdx());
            }
            mol.add(ma);
            int electrons = ac.getConnectedSingleElectronsCount(a);
            Object spin = a.getProperty(CDKConstants.SPIN_MULTIPLICITY);
            if (electrons > 0) {
                ma.setRadicalValue(electrons == 1 ? AtomProperty.Radical.MONOVALENT
                        : spin == SPIN_MULTIPLICITY.DivalentSinglet ? AtomProperty.Radical.DIVALENT_SINGLET
                        : spin == SPIN_MULTIPLICITY.DivalentTriplet ? AtomProperty.Radical.DIVALENT_TRIPLET
                        : electrons == 2 ? AtomProperty.Radical.DIVALENT : AtomProperty.Radical.TRIVALENT);
            }
        }
        for (IBond b : ac.bonds()) {
            MolAtom a1 = mol.getAtom(offset + ac.indexOf(b.getBegin()));
            MolAtom a2 = mol.getAtom(offset + ac.indexOf(b.getEnd()));
            int flags;
            if (queryBondType(b) != 0) {
                flags = queryBondType(b);
            } else if (b.isAromatic()) {
                flags = MolBond.AROMATIC;
            } else if (b.getOrder() == IBond.Order.DOUBLE) {
                flags = MolBond.DOUBLE;
            } else if (b.getOrder() == IBond.Order.TRIPLE) {
                flags = MolBond.TRIPLE;
            } else if (b.getOrder() == null || b.getOrder() == IBond.Order.UNSET) {
                flags = MolBond.ANY;
            } else {
                flags = MolBond.SINGLE;
            }
            IBond.Display d = b.getDisplay();
            if (d == IBond.Display.WedgeBegin) {
                flags |= MolBond.UP;
            } else if (d == IBond.Display.WedgedHashBegin) {
                flags |= MolBond.DOWN;
            } else if (d == IBond.Display.WedgeEnd || d == IBond.Display.WedgedHashEnd) {
                // the narrow end is the second atom: swap the ends
                MolAtom t = a1;
                a1 = a2;
                a2 = t;
                flags |= d == IBond.Display.WedgeEnd ? MolBond.UP : MolBond.DOWN;
            } else if (d == IBond.Display.Wavy) {
                flags |= MolBond.WAVY;
            }
            mol.add(new MolBond(a1, a2, flags));
        }
        // implicit hydrogens: keep CDK's count where the valence rules of the molecule give another, but on
        // a radical, where CDK's MDL readers take the radical electrons from a given valence once more
        for (int i = 0; i < ac.getAtomCount(); i++) {
            IAtom a = ac.getAtom(i);
            MolAtom ma = mol.getAtom(offset + i);
            Integer h = a.getImplicitHydrogenCount();
            if (ma.isElement() && h != null && h != ma.getImplicitHcount()
                    && ac.getConnectedSingleElectronsCount(a) == 0) {
                ma.setImplicitHcount(h);
            }
        }
        if (mol.getDim() < dim) {
            mol.setDim(dim);
        }
        if (dim == 0) {
            setStereoFlags(ac, mol, offset, bondOffset);
        }
        String title = ac.getTitle();
        if (title != null && !title.isEmpty() && mol.getName() == null) {
            mol.setName(title);
        }
        List<org.openscience.cdk.sgroup.Sgroup> sgroups = ac.getProperty(CDKConstants.CTAB_SGROUPS);
        for (org.openscience.cdk.sgroup.Sgroup cs : sgroups == null ? List.<org.openscience.cdk.sgroup.Sgroup>of()
                : sgroups) {
            // the S-groups of CDK's readers but the multiple groups, of the model's type of the same molfile name
            SgroupType type = Arrays.stream(SgroupType.values())
                    .filter(t -> t.getShortName().equals(cs.getType().getKey())).findFirst()
                    .orElse(SgroupType.MULTIPLE);
            if (type != SgroupType.MULTIPLE) {
                Sgroup sg = SgroupFactory.createSgroup(mol, type);
                for (int i = 0; i < ac.getAtomCount(); i++) {
                    if (cs.getAtoms().contains(ac.getAtom(i))) {
                        sg.add(mol.getAtom(offset + i));
                    }
                }
                sg.setSubscript(cs.getSubscript());
                if (cs.getValue(SgroupKey.CtabConnectivity) != null) {
                    sg.setConnectivity(cs.getValue(SgroupKey.CtabConnectivity).toString().toLowerCase());
                }
                if (sg instanceof DataSgroup) {
                    ((DataSgroup) sg).setFieldName(cs.getValue(SgroupKey.DataFieldName));
                    ((DataSgroup) sg).setData(cs.getValue(SgroupKey.Data));
                }
                mol.addSgroup(sg);
            }
        }
        for (Map.Entry<Object, Object> e : ac.getProperties().entrySet()) {
            if (e.getKey() instanceof String && e.getValue() != null
                    && !((String) e.getKey()).startsWith(CDK_PREFIX)
                    && (e.getValue() instanceof String || e.getValue() instanceof Number)) {
                mol.setProperty((String) e.getKey(), e.getValue().toString());
            }
        }
    }

    /**
     * Sets parities and cis/trans flags from the stereo elements of a container without coordinates.
     * @param ac the container
     * @param mol the molecule that holds the container's atoms and bonds
     * @param offset the index of the container's first atom in the molecule
     * @param bondOffset the index of the container's first bond in the molecule
     */
    public static void setStereoFlags(IAtomContainer ac, Molecule mol, int offset, int bondOffset) {
        for (IStereoElement<?, ?> se : ac.stereoElements()) {
            if (se instanceof ITetrahedralChirality) {
                ITetrahedralChirality tc = (ITetrahedralChirality) se;
                int fi = ac.indexOf(tc.getChiralAtom());
                MolAtom center = mol.getAtom(offset + fi);
                List<MolAtom> nb = orderedLigands(mol, center);
                IAtom[] lig = tc.getLigands();
                if (nb.size() + 1 < lig.length || nb.size() > 4) {
                    continue;
                }
                // positions of the CDK ligands in the molecule's order (implicit H last)
                int[] perm = new int[lig.length];
                for (int k = 0; k < lig.length; k++) {
                    perm[k] = lig[k] == tc.getChiralAtom() ? nb.size()
                            : nb.indexOf(mol.getAtom(offset + ac.indexOf(lig[k])));
                    if (perm[k] < 0) {
                        perm = null;
                        break;
                    }
                }
                if (perm == null) {
                    continue;
                }
                boolean clockwise = tc.getStereo() == ITetrahedralChirality.Stereo.CLOCKWISE;
                if (isOdd(perm)) {
                    clockwise = !clockwise;
                }
                mol.setParity(offset + fi, clockwise ? MoleculeGraph.PARITY_ODD : MoleculeGraph.PARITY_EVEN);
            } else if (se instanceof IDoubleBondStereochemistry) {
                IDoubleBondStereochemistry db = (IDoubleBondStereochemistry) se;
                IBond focus = db.getStereoBond();
                MolBond mb = mol.getBond(bondOffset + ac.indexOf(focus));
                IBond[] lig = db.getBonds();
                boolean together = db.getStereo() == IDoubleBondStereochemistry.Conformation.TOGETHER;
                // compare each CDK reference bond with the first other bond at the same end
                for (IBond l : lig) {
                    IAtom shared = l.contains(focus.getBegin()) ? focus.getBegin() : focus.getEnd();
                    MolAtom end = mol.getAtom(offset + ac.indexOf(shared));
                    MolBond ref = firstOtherBond(end, mb);
                    if (ref != mol.getBond(bondOffset + ac.indexOf(l))) {
                        together = !together;
                    }
                }
                mb.setFlags(together ? MolBond.CIS : MolBond.TRANS, MolBond.STEREO2_MASK);
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * The atom list of a CDK atom: a V2000 list (a query atom of elements joined by OR, negated for
     * a not-list) or a V3000 one (a pseudo atom labelled {@code [N,O]} or {@code NOT [N,O]}).
     * @return {@link MolAtom#LIST} or {@link MolAtom#NOTLIST} followed by the atomic numbers, or null
     */
    public static int[] atomList(IAtom a) {
        List<Integer> l = new ArrayList<>();
        IAtom raw = AtomRef.deref(a);
        if (raw instanceof QueryAtom) {
            Expr e = ((QueryAtom) raw).getExpression();
            boolean not = e.type() == Expr.Type.NOT;
            l.add(not ? MolAtom.NOTLIST : MolAtom.LIST);
            if (!addElements(not ? e.left() : e, l)) {
                return null;
            }
        } else if (a instanceof IPseudoAtom && ((IPseudoAtom) a).getLabel() != null) {
            Matcher m = Pattern.compile("(NOT ?|!)?\\[([A-Za-z]+(,[A-Za-z]+)*)\\]")
                    .matcher(((IPseudoAtom) a).getLabel());
            if (!m.matches()) {
                return null;
            }
            l.add(m.group(1) != null ? MolAtom.NOTLIST : MolAtom.LIST);
            for (String sym : m.group(2).split(",")) {
                l.add(PeriodicSystem.findAtomicNumber(sym));
            }
        } else {
            return null;
        }
        return l.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * The CDK query of an atom list: any of its elements joined by OR, negated for a not-list.
     * @return the expression, or null for an atom that is no list
     */
    public static Expr listExpression(MolAtom ma) {
        if ((ma.getAtno() != MolAtom.LIST && ma.getAtno() != MolAtom.NOTLIST) || ma.getList() == null) {
            return null;
        }
        Expr e = null;
        for (int z : ma.getList()) {
            e = e == null ? new Expr(Expr.Type.ELEMENT, z) : e.or(new Expr(Expr.Type.ELEMENT, z));
        }
        return ma.getAtno() == MolAtom.NOTLIST ? e.negate() : e;
    }

    /**
     * The MDL bond type of a query bond made here or read by CDK (1 to 3 the order, which CDK's MDL readers
     * give the other bonds of a molfile with query bonds, 4 aromatic, 5 single or double, 6 single or
     * aromatic, 7 double or aromatic, 8 any: the molecule's bond types).
     * @param b the bond
     * @return the type, or 0 for a bond that is not a query
     */
    public static int queryBondType(IBond b) {
        IBond q = BondRef.deref(b);
        Expr e = q instanceof QueryBond ? ((QueryBond) q).getExpression() : null;
        return e == null ? 0 : e.type() == Expr.Type.ORDER ? e.value() : QUERY_BONDS.getOrDefault(e.type(), 0);
    }

    /**
     * The CDK type of a query bond, or of an aromatic bond in no ring (only a query can hold it); else null.
     * The bond keeps an order too (a query aromatic bond is kekulized), which CDK's layout, stereo
     * perception and SMILES writer use.
     */
    private static Expr.Type queryBondType(Molecule mol, MolBond b) {
        for (Map.Entry<Expr.Type, Integer> q : QUERY_BONDS.entrySet()) {
            if (q.getValue() == b.getType() && (b.getType() != MolBond.AROMATIC || !mol.isRingBond(mol.indexOf(b)))) {
                return q.getKey();
            }
        }
        return null;
    }

    /** Adds the elements of an OR of elements to a list; false if the expression is anything else. */
    private static boolean addElements(Expr e, List<Integer> l) {
        if (e.type() == Expr.Type.ELEMENT) {
            return l.add(e.value());
        }
        return e.type() == Expr.Type.OR && addElements(e.left(), l) && addElements(e.right(), l);
    }

    /**
     * Stereo centres given with 2D coordinates but without wedges (as in CXSMILES) are drawn with
     * wedges: CDK's wedge assignment draws them from the coordinates, which it leaves in place.
     */
    private static void drawWedges(IAtomContainer ac) {
        for (IBond b : ac.bonds()) {
            if (b.getDisplay() != IBond.Display.Solid) {
                return;
            }
        }
        boolean tetrahedral = false;
        for (IStereoElement<?, ?> se : ac.stereoElements()) {
            tetrahedral |= se instanceof ITetrahedralChirality;
        }
        if (!tetrahedral) {
            return;
        }
        try {
            new StructureDiagramGenerator().generateWedges(ac);
        } catch (RuntimeException e) {
            // no wedges: the centres stay without them
        }
    }

    /** The coordinate dimension of a container: 3 with nonplanar 3D points, 2 with 2D points, else 0. */
    private static int dimensionOf(IAtomContainer ac) {
        if (ac.isEmpty()) {
            return 0;
        }
        boolean all3d = true;
        boolean all2d = true;
        boolean nonzero = false;
        boolean nonzeroZ = false;
        for (IAtom a : ac.atoms()) {
            Point3d p3 = a.getPoint3d();
            Point2d p2 = a.getPoint2d();
            all3d &= p3 != null;
            all2d &= p2 != null;
            if (p3 != null) {
                nonzeroZ |= p3.z != 0;
                nonzero |= p3.x != 0 || p3.y != 0 || p3.z != 0;
            }
            if (p2 != null) {
                nonzero |= p2.x != 0 || p2.y != 0;
            }
        }
        if (all3d && nonzeroZ) {
            return 3;
        }
        if (all2d && (nonzero || ac.getAtomCount() == 1)) {
            return 2;
        }
        if (all3d && nonzero) {
            for (IAtom a : ac.atoms()) {
                if (a.getPoint2d() == null) {
                    a.setPoint2d(new Point2d(a.getPoint3d().x, a.getPoint3d().y));
                }
            }
            return 2;
        }
        return 0;
    }

    /** The neighbours of an atom in atom index order, the order the parity refers to. */
    private static List<MolAtom> orderedLigands(Molecule mol, MolAtom a) {
        List<MolAtom> nb = new ArrayList<>(a.ligands());
        nb.sort(Comparator.comparingInt(mol::indexOf));
        return nb;
    }

    /** The first bond of an atom (in its bond order) other than the given one. */
    private static MolBond firstOtherBond(MolAtom a, MolBond exclude) {
        for (MolBond b : a.bonds()) {
            if (b != exclude) {
                return b;
            }
        }
        return null;
    }

    private static int radicalElectrons(AtomProperty.Radical r) {
        if (r == null) {
            return 0;
        }
        switch (r) {
            case MONOVALENT:
                return 1;
            case DIVALENT:
            case DIVALENT_SINGLET:
            case DIVALENT_TRIPLET:
                return 2;
            case TRIVALENT:
            case TRIVALENT_DOUBLET:
            case TRIVALENT_QUARTET:
                return 3;
            default:
                return 0;
        }
    }

    private static boolean isOdd(int[] p) {
        int[] a = p.clone();
        int swaps = 0;
        for (int i = 0; i < a.length; i++) {
            while (a[i] != i) {
                int t = a[a[i]];
                a[a[i]] = a[i];
                a[i] = t;
                swaps++;
            }
        }
        return swaps % 2 == 1;
    }
}
