/*
 * Reads CML into molecules. The first readMol buffers the whole stream, parses it with a
 * namespace-aware DOM parser that rejects DOCTYPE declarations, and collects the outermost
 * molecule and reaction elements. Each call then fills the given molecule from the next element
 * and returns false once none are left. When a record is read, initMolImport(MRecord) first checks
 * whether the record's first structure tag is a reaction, so that createMol gives a RxnMolecule,
 * and keeps the record's properties to copy onto every molecule. Stereo is decoded to mirror what
 * CmlExport writes.
 */
package beldetia.marvin.io.formats.cml;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.AtomProperty;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.RxnMolecule;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imports the molecules of a CML document (or of one CML record): each top-level
 * {@code molecule} element with its {@code atomArray}, {@code bondArray}, {@code name},
 * {@code atomParity} and {@code propertyList}/{@code property}/{@code scalar} elements; a
 * {@code reaction} element gives a reaction of the molecules of its reactant, product and substance lists.
 */
public class CmlImport extends MolImportModule {

    /**
     * The stream set by initMolImport(MolInputStream), read to its end on the first readMol.
     */
    private MolInputStream mis;
    /** Properties that the record reader took out of the record text, or null. */
    private MPropertyContainer recordProperties = null;
    /**
     * Stays null until the first readMol parses the stream. Re-initialising resets it so the new
     * stream is parsed.
     */
    private List<Element> molecules = null;
    /**
     * Index of the next element in molecules to convert.
     */
    private int next = 0;
    /** Whether the record holds a reaction. */
    private boolean reaction = false;
    /**
     * Matches the first molecule or reaction tag, with or without a namespace prefix.
     * "<cml:reaction" gives the group "reaction", while "<moleculeList" does not match, because \b
     * needs a break after the name.
     */
    private static final Pattern FIRST_STRUCTURE = Pattern.compile("<(?:\\w+:)?(molecule|reaction)\\b");

    @Override
    public void setOptions(String options) throws IllegalArgumentException {
        // no import options for CML
    }

    @Override
    public void initMolImport(MRecord record, String fname) throws IOException {
        recordProperties = record.getPropertyContainer();
        // A record without a mol string is matched as empty text, so reaction is false.
        Matcher m = FIRST_STRUCTURE.matcher(record.getMolString() == null ? "" : record.getMolString());
        reaction = m.find() && m.group(1).equals("reaction");
        super.initMolImport(record, fname);
    }

    @Override
    public void initMolImport(MolInputStream is) throws IOException {
        mis = is;
        molecules = null;
        next = 0;
    }

    @Override
    public Molecule createMol() {
        // Only the record path sets reaction. The stream init leaves it as it was, and its default
        // is false.
        return reaction ? new RxnMolecule() : new Molecule();
    }

    @Override
    public boolean readMol(Molecule mol) throws IOException {
        // The parse is done lazily, once per initialised stream.
        if (molecules == null) {
            molecules = parse(mis);
        }
        if (next >= molecules.size()) {
            return false;
        }
        // The molecule is cleared on every call, so nothing from an earlier element remains.
        mol.clearForImport("cml");
        Element e = molecules.get(next++);
        // A reaction element goes to readReaction even when createMol gave a plain Molecule.
        // readReaction then fuses the components into that molecule.
        if ("reaction".equals(name(e))) {
            readReaction(e, mol);
        } else {
            readMolecule(e, mol);
        }
        // Record properties are copied after the element's own, so a shared key ends up with the
        // record's value.
        if (recordProperties != null) {
            for (String key : recordProperties.getKeys()) {
                mol.properties().set(key, recordProperties.get(key));
            }
        }
        return true;
    }

    /** The top-level molecule elements of the document on the stream. */
    private static List<Element> parse(InputStream in) throws IOException {
        // The whole stream is buffered first, and empty input gives no molecules instead of a
        // parse error.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        List<Element> result = new ArrayList<>();
        if (bos.size() == 0) {
            return result;
        }
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // With DOCTYPE declarations disallowed, a document holding one fails with
            // SAXException, which is rethrown as MolFormatException.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(bos.toByteArray()));
        } catch (SAXException | ParserConfigurationException e) {
            throw new MolFormatException("Cannot read CML: " + e.getMessage(), e);
        }
        collect(doc.getDocumentElement(), result);
        return result;
    }

    private static void collect(Element e, List<Element> out) {
        // The recursion stops at the first molecule or reaction. In cml > reaction > reactantList
        // > reactant > molecule, only the reaction is collected, and the inner molecule is read
        // through readReaction.
        if ("molecule".equals(name(e)) || "reaction".equals(name(e))) {
            out.add(e);
            return;
        }
        for (Element c : children(e, null)) {
            collect(c, out);
        }
    }

    /** The molecules of a reaction's reactant, product and substance lists, as components (or fragments). */
    private static void readReaction(Element r, Molecule mol) throws MolFormatException {
        if (!r.getAttribute("title").isEmpty()) {
            mol.setName(r.getAttribute("title"));
        }
        String[][] lists = {{"reactantList", "reactant"}, {"productList", "product"}, {"substanceList", "substance"}};
        // types runs parallel to lists: reactants, then products, then substances as agents.
        int[] types = {RxnMolecule.REACTANTS, RxnMolecule.PRODUCTS, RxnMolecule.AGENTS};
        for (int t = 0; t < 3; t++) {
            for (Element list : children(r, lists[t][0])) {
                for (Element item : children(list, lists[t][1])) {
                    for (Element m : children(item, "molecule")) {
                        Molecule c = new Molecule();
                        readMolecule(m, c);
                        // A RxnMolecule takes each molecule as a component of its role. A plain
                        // Molecule has them all fused into one structure, and the roles are lost.
                        if (mol instanceof RxnMolecule) {
                            ((RxnMolecule) mol).addComponent(c, types[t]);
                        } else {
                            mol.fuse(c);
                        }
                    }
                }
            }
        }
    }

    private static void readMolecule(Element m, Molecule mol) throws MolFormatException {
        // ids maps CML atom ids to atoms, and a duplicate id keeps the last atom. Cis/trans is
        // held back until every bond exists, because setCisTrans needs each end's neighbours.
        Map<String, MolAtom> ids = new HashMap<>();
        Map<MolBond, Element> cisTrans = new HashMap<>();
        int dim = 0;
        String title = m.getAttribute("title");
        if (!title.isEmpty()) {
            mol.setName(title);
        }
        // name elements override the title attribute, and the last one wins.
        for (Element n : children(m, "name")) {
            mol.setName(n.getTextContent().trim());
        }
        for (Element array : children(m, "atomArray")) {
            for (Element a : children(array, "atom")) {
                String el = a.getAttribute("elementType");
                // An element symbol gives that element. "R" gives an R-group, an empty value or
                // "*" gives any atom, and other text such as "Ph" gives a pseudo atom with that
                // alias.
                int z = PeriodicSystem.findAtomicNumber(el);
                MolAtom ma;
                if (z > 0) {
                    ma = new MolAtom(z);
                } else if (el.equals("R")) {
                    ma = new MolAtom(MolAtom.RGROUP);
                } else if (el.isEmpty() || el.equals("*")) {
                    ma = new MolAtom(MolAtom.ANY);
                } else {
                    ma = new MolAtom(MolAtom.PSEUDO);
                    ma.setAliasstr(el);
                }
                ma.setCharge(intAttr(a, "formalCharge", 0));
                ma.setMassno(intAttr(a, "isotope", 0));
                // spin multiplicity 2S+1: 1 is a closed shell as well as a singlet, and is left alone
                int spin = intAttr(a, "spinMultiplicity", 0);
                if (spin >= 2 && spin <= 4) {
                    ma.setRadicalValue(spin == 2 ? AtomProperty.Radical.MONOVALENT : spin == 3
                            ? AtomProperty.Radical.DIVALENT_TRIPLET : AtomProperty.Radical.TRIVALENT_QUARTET);
                }
                // x3 takes precedence over x2. dim stays 3 once any atom has 3D coordinates, and
                // atoms without coordinates keep their defaults.
                if (!a.getAttribute("x3").isEmpty()) {
                    ma.setXYZ(dbl(a, "x3"), dbl(a, "y3"), dbl(a, "z3"));
                    dim = 3;
                } else if (!a.getAttribute("x2").isEmpty()) {
                    ma.setXYZ(dbl(a, "x2"), dbl(a, "y2"), 0);
                    dim = Math.max(dim, 2);
                }
                mol.add(ma);
                ids.put(a.getAttribute("id"), ma);
            }
        }
        for (Element array : children(m, "bondArray")) {
            for (Element b : children(array, "bond")) {
                // A single reference leaves a2 null, which is reported as unknown atoms.
                String[] refs = b.getAttribute("atomRefs2").trim().split("\\s+");
                MolAtom a1 = ids.get(refs[0]);
                MolAtom a2 = refs.length > 1 ? ids.get(refs[1]) : null;
                if (a1 == null || a2 == null) {
                    throw new MolFormatException("CML bond with unknown atoms \"" + b.getAttribute("atomRefs2") + "\"");
                }
                String order = b.getAttribute("order");
                // Numeric and letter orders are both accepted. Any other value, including a
                // missing one, makes a single bond.
                int flags = order.equals("2") || order.equalsIgnoreCase("D") ? MolBond.DOUBLE
                        : order.equals("3") || order.equalsIgnoreCase("T") ? MolBond.TRIPLE
                        : order.equalsIgnoreCase("A") ? MolBond.AROMATIC : MolBond.SINGLE;
                Element ct = null;
                // Wedge flags from several bondStereo children are ORed together, and the last C
                // or T element is kept.
                for (Element st : children(b, "bondStereo")) {
                    String s = st.getTextContent().trim();
                    flags |= s.equals("W") ? MolBond.UP : s.equals("H") ? MolBond.DOWN : 0;
                    ct = s.equals("C") || s.equals("T") ? st : ct;
                }
                MolBond mb = new MolBond(a1, a2, flags);
                mol.add(mb);
                if (ct != null) {
                    cisTrans.put(mb, ct);
                }
            }
        }
        // This runs after all bonds are added, so firstOther sees every neighbour.
        for (Map.Entry<MolBond, Element> e : cisTrans.entrySet()) {
            setCisTrans(ids, e.getKey(), e.getValue());
        }
        mol.setDim(dim);
        // hydrogenCount is the total count: implicit ones are those without an explicit H atom
        for (Element array : children(m, "atomArray")) {
            for (Element a : children(array, "atom")) {
                if (!a.getAttribute("hydrogenCount").isEmpty()) {
                    MolAtom ma = ids.get(a.getAttribute("id"));
                    int h = intAttr(a, "hydrogenCount", 0) - ma.getExplicitHcount();
                    if (h != ma.getImplicitHcount()) {
                        ma.setImplicitHcount(Math.max(0, h));
                    }
                }
                // Parity is set only once every atom is in place, because setParity ranks
                // references by mol.indexOf.
                for (Element p : children(a, "atomParity")) {
                    setParity(mol, ids, ids.get(a.getAttribute("id")), p);
                }
            }
        }
        for (Element pl : children(m, "propertyList")) {
            for (Element p : children(pl, "property")) {
                // A property without a title is keyed by its dictRef instead.
                String key = p.getAttribute("title");
                if (key.isEmpty()) {
                    key = p.getAttribute("dictRef");
                }
                for (Element sc : children(p, "scalar")) {
                    mol.setProperty(key, sc.getTextContent());
                }
            }
        }
    }

    /**
     * The sign of the chiral volume of the four reference atoms (the centre standing for its
     * implicit hydrogen) gives the parity: negative is odd, positive is even for the references
     * in atom index order.
     */
    private static void setParity(Molecule mol, Map<String, MolAtom> ids, MolAtom center, Element p)
            throws MolFormatException {
        String[] refs = p.getAttribute("atomRefs4").trim().split("\\s+");
        double v;
        try {
            // A value that is not a number is rejected before the reference count is checked.
            v = Double.parseDouble(p.getTextContent().trim());
        } catch (NumberFormatException e) {
            throw new MolFormatException("Bad atomParity \"" + p.getTextContent() + "\"");
        }
        // A wrong reference count or a zero volume leaves the centre without parity.
        if (refs.length != 4 || v == 0) {
            return;
        }
        int[] pos = new int[4];
        for (int k = 0; k < 4; k++) {
            MolAtom a = ids.get(refs[k]);
            if (a == null) {
                throw new MolFormatException("atomParity with unknown atom \"" + refs[k] + "\"");
            }
            // the centre (implicit hydrogen) is ordered last, like in the parity of the molecule
            pos[k] = a == center ? Integer.MAX_VALUE : mol.indexOf(a);
        }
        // Each out-of-order pair of references flips the parity. For positions 4, 2, 7 and the
        // centre with a negative volume, odd starts true, and the single inversion (4 > 2) turns
        // it even.
        boolean odd = v < 0;
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                if (pos[i] > pos[j]) {
                    odd = !odd;
                }
            }
        }
        mol.setParity(mol.indexOf(center), odd ? MoleculeGraph.PARITY_ODD : MoleculeGraph.PARITY_EVEN);
    }

    /**
     * A double bond's cis (C) or trans (T) of its four reference atoms, as the bond flag relative to
     * the first other neighbour of each end.
     */
    private static void setCisTrans(Map<String, MolAtom> ids, MolBond b, Element st) throws MolFormatException {
        String[] refs = st.getAttribute("atomRefs4").trim().split("\\s+");
        if (refs.length != 4) {
            throw new MolFormatException("CML bondStereo without four atoms \"" + st.getAttribute("atomRefs4") + "\"");
        }
        boolean cis = st.getTextContent().trim().equals("C");
        // k takes the values 0 and 3, the outer references, each paired with its bond end refs[1]
        // or refs[2]. Every outer reference that differs from firstOther flips the sense: C with
        // both differing stays cis, and C with one differing becomes trans.
        for (int k = 0; k < 4; k += 3) {
            MolAtom end = ids.get(refs[k == 0 ? 1 : 2]);
            if (end == null || !b.contains(end)) {
                throw new MolFormatException("CML bondStereo with unknown atoms \"" + st.getAttribute("atomRefs4")
                        + "\"");
            }
            cis ^= CmlExport.firstOther(end, b) != ids.get(refs[k]);
        }
        // Only the STEREO2 bits are replaced, so any wedge flags on the bond stay as they are.
        b.setFlags(cis ? MolBond.CIS : MolBond.TRANS, MolBond.STEREO2_MASK);
    }

    private static String name(Node n) {
        // With a namespace-aware parse, "cml:molecule" has the local name "molecule" and matches
        // untagged names.
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /**
     * Only direct child elements are returned, and a null tag accepts every element name.
     */
    private static List<Element> children(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        NodeList nl = e.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && (tag == null || tag.equals(name(n)))) {
                l.add((Element) n);
            }
        }
        return l;
    }

    /**
     * A missing attribute gives def. Text that is present but not an integer is a format error.
     */
    private static int intAttr(Element e, String name, int def) throws MolFormatException {
        String s = e.getAttribute(name);
        if (s.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException ex) {
            throw new MolFormatException("Bad " + name + " \"" + s + "\" in CML");
        }
    }

    /**
     * There is no default, so x3 without y3 parses an empty string and fails as a format error.
     */
    private static double dbl(Element e, String name) throws MolFormatException {
        try {
            return Double.parseDouble(e.getAttribute(name).trim());
        } catch (NumberFormatException ex) {
            throw new MolFormatException("Bad " + name + " \"" + e.getAttribute(name) + "\" in CML");
        }
    }
}
