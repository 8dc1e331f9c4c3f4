/*
 * Writes molecules and reactions as CML text. open returns the XML declaration and the start tag
 * of the cml root, each convert returns one molecule or reaction element, and close returns the
 * end tag, so a caller joins open, every convert result and close in that order. Each molecule is
 * passed through preconvert before its atoms and bonds are read, but its id and properties come
 * from the molecule as given. Atom ids are a1, a2 and so on by atom position, and bonds, parities
 * and cis/trans references reuse them. Parity and cis/trans are written only for molecules with no
 * coordinates.
 */
package beldetia.marvin.io.formats.cml;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RxnMolecule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Exports molecules as a CML document: the header and the closing tag come from {@link #open} and
 * {@link #close}, each molecule is a {@code molecule} element with its atoms (element, charge,
 * isotope, total hydrogen count, 2D or 3D coordinates, parity of set stereo centres without
 * coordinates), bonds (order, wedge, cis/trans of double bonds without coordinates) and string
 * properties; a reaction is a {@code reaction} element with its reactant, product and substance lists.
 */
public class CmlExport extends MolExportModule {

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        super.open(fmtopts, ggp);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cml xmlns=\"http://www.xml-cml.org/schema\">\n";
    }

    @Override
    public Object close() throws MolExportException {
        return "</cml>\n";
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        // A plain molecule becomes a single molecule element, with no reaction wrapper around it.
        if (!(mol instanceof RxnMolecule)) {
            return molecule(mol);
        }
        // a reaction: its components in the reactant, product and substance (agent) lists
        RxnMolecule rxn = (RxnMolecule) mol;
        // The id is the identity hash in hex, so a hash of 255 gives id="rff". Molecule elements
        // use the prefix m in the same way.
        StringBuilder sb = new StringBuilder("<reaction id=\"r")
                .append(Integer.toHexString(System.identityHashCode(mol))).append('"');
        if (rxn.getName() != null && !rxn.getName().isEmpty()) {
            sb.append(" title=\"").append(esc(rxn.getName())).append('"');
        }
        sb.append(">\n");
        // lists and parts run in parallel by index: 0 holds the reactants, 1 the products, and 2
        // the agents, which are written as substances.
        String[][] lists = {{"reactantList", "reactant"}, {"productList", "product"}, {"substanceList", "substance"}};
        Molecule[][] parts = {rxn.getReactants(), rxn.getProducts(), rxn.getAgents()};
        for (int t = 0; t < 3; t++) {
            // An empty role writes no list element at all, so CmlImport finds no list for that
            // role.
            if (parts[t].length > 0) {
                sb.append('<').append(lists[t][0]).append(">\n");
                for (Molecule c : parts[t]) {
                    sb.append('<').append(lists[t][1]).append(">\n").append(molecule(c)).append("</")
                            .append(lists[t][1]).append(">\n");
                }
                sb.append("</").append(lists[t][0]).append(">\n");
            }
        }
        return sb.append("</reaction>\n").toString();
    }

    private String molecule(Molecule mol) throws MolExportException {
        // m is the preconverted form and gives the atoms, bonds, dimension and stereo. mol still
        // gives the id and the properties.
        Molecule m = preconvert(mol);
        StringBuilder sb = new StringBuilder("<molecule id=\"m").append(Integer.toHexString(System.identityHashCode(mol)))
                .append('"');
        if (m.getName() != null && !m.getName().isEmpty()) {
            sb.append(" title=\"").append(esc(m.getName())).append('"');
        }
        sb.append(">\n  <atomArray>\n");
        int dim = m.getDim();
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            // elementType falls back in turn to the element symbol, then R for an R-group, then
            // the alias string, then "*". CmlImport reads R back as an R-group, "*" as any atom
            // and other text as a pseudo atom with that alias.
            sb.append("    <atom id=\"a").append(i + 1).append("\" elementType=\"")
                    .append(esc(a.isElement() ? a.getSymbol() : a.getAtno() == MolAtom.RGROUP ? "R"
                            : a.getAliasstr() != null ? a.getAliasstr() : "*")).append('"');
            if (a.getCharge() != 0) {
                sb.append(" formalCharge=\"").append(a.getCharge()).append('"');
            }
            if (a.getMassno() > 0) {
                sb.append(" isotope=\"").append(a.getMassno()).append('"');
            }
            if (a.isElement()) {
                // hydrogenCount is the total, so 2 implicit hydrogens plus 1 explicit H atom give
                // 3. CmlImport subtracts the explicit ones again.
                sb.append(" hydrogenCount=\"").append(a.getImplicitHcount() + a.getExplicitHcount()).append('"');
            }
            // Multiplicity is 2S+1: 1 for a singlet, 2 for a doublet, 3 for a triplet and 4 for a
            // quartet. Other radical values give 0 and write nothing. CmlImport maps 3 back to
            // DIVALENT_TRIPLET, so DIVALENT comes back as DIVALENT_TRIPLET.
            int spin = switch (a.getRadicalValue()) {
                case DIVALENT_SINGLET -> 1;
                case MONOVALENT, TRIVALENT_DOUBLET -> 2;
                case DIVALENT, DIVALENT_TRIPLET -> 3;
                case TRIVALENT, TRIVALENT_QUARTET -> 4;
                default -> 0;
            };
            if (spin > 0) {
                sb.append(" spinMultiplicity=\"").append(spin).append('"');
            }
            // A dimension other than 2 or 3 writes no coordinates.
            if (dim == 3) {
                sb.append(" x3=\"").append(a.getX()).append("\" y3=\"").append(a.getY())
                        .append("\" z3=\"").append(a.getZ()).append('"');
            } else if (dim == 2) {
                sb.append(" x2=\"").append(a.getX()).append("\" y2=\"").append(a.getY()).append('"');
            }
            // Only a molecule without coordinates gets parity, because coordinates already give
            // the configuration.
            int parity = dim == 0 ? m.getParity(i) : MoleculeGraph.PARITY_NONE;
            if (parity == MoleculeGraph.PARITY_ODD || parity == MoleculeGraph.PARITY_EVEN) {
                // Neighbours are put in atom index order. With three of them, the centre is
                // appended last to stand for its implicit hydrogen, which matches how
                // CmlImport.setParity ranks the centre. A neighbour count other than 3 or 4 writes
                // a number of references that CmlImport ignores.
                List<MolAtom> nb = new ArrayList<>(a.ligands());
                nb.sort(Comparator.comparingInt(m::indexOf));
                if (nb.size() == 3) {
                    nb.add(a);
                }
                sb.append(">\n      <atomParity atomRefs4=\"");
                for (int k = 0; k < nb.size(); k++) {
                    sb.append(k > 0 ? " " : "").append('a').append(m.indexOf(nb.get(k)) + 1);
                }
                // negative chiral volume for odd parity (see CmlImport)
                sb.append("\">").append(parity == MoleculeGraph.PARITY_ODD ? -1 : 1).append("</atomParity>\n    </atom>\n");
            } else {
                sb.append("/>\n");
            }
        }
        sb.append("  </atomArray>\n");
        if (m.getBondCount() > 0) {
            sb.append("  <bondArray>\n");
            for (int i = 0; i < m.getBondCount(); i++) {
                MolBond b = m.getBond(i);
                int t = b.getType();
                // Bond types other than double, triple and aromatic are all written as single.
                String order = t == MolBond.DOUBLE ? "2" : t == MolBond.TRIPLE ? "3" : t == MolBond.AROMATIC ? "A" : "1";
                sb.append("    <bond atomRefs2=\"a").append(m.indexOf(b.getAtom1()) + 1).append(" a")
                        .append(m.indexOf(b.getAtom2()) + 1).append("\" order=\"").append(order).append('"');
                // From the STEREO1 bits, UP is written W (wedge) and DOWN is written H (hash).
                int w = b.getFlags() & MolBond.STEREO1_MASK;
                // Cis/trans is read only without coordinates. When a bond has it, that bond's
                // wedge is not written.
                int ct = dim == 0 ? m.getStereo2(b) : 0;
                if (ct == MolBond.CIS || ct == MolBond.TRANS) {
                    // cis/trans without coordinates, of the first other neighbours of the ends
                    sb.append(">\n      <bondStereo atomRefs4=\"a").append(m.indexOf(firstOther(b.getAtom1(), b)) + 1)
                            .append(" a").append(m.indexOf(b.getAtom1()) + 1)
                            .append(" a").append(m.indexOf(b.getAtom2()) + 1)
                            .append(" a").append(m.indexOf(firstOther(b.getAtom2(), b)) + 1).append("\">")
                            .append(ct == MolBond.CIS ? "C" : "T").append("</bondStereo>\n    </bond>\n");
                } else if (w == MolBond.UP || w == MolBond.DOWN) {
                    sb.append(">\n      <bondStereo>").append(w == MolBond.UP ? "W" : "H").append("</bondStereo>\n    </bond>\n");
                } else {
                    sb.append("/>\n");
                }
            }
            sb.append("  </bondArray>\n");
        }
        // The propertyList opens whenever the container has entries, even when no value turns out
        // to be a string. Only values that getString returns are written.
        MPropertyContainer props = mol.properties();
        if (props.size() > 0) {
            sb.append("  <propertyList>\n");
            for (String key : props.getKeys()) {
                String v = props.getString(key);
                if (v != null) {
                    sb.append("    <property title=\"").append(esc(key)).append("\">\n      <scalar>")
                            .append(esc(v)).append("</scalar>\n    </property>\n");
                }
            }
            sb.append("  </propertyList>\n");
        }
        sb.append("</molecule>\n");
        return sb.toString();
    }

    /** The first neighbour of a bond's end (in its bond order) across another bond. */
    static MolAtom firstOther(MolAtom a, MolBond b) {
        // Bonds are taken in a.bonds() order and the first one other than b wins.
        // CmlImport.setCisTrans calls this too, so writer and reader agree on the reference
        // neighbour. The result is null when b is a's only bond.
        for (MolBond x : a.bonds()) {
            if (x != b) {
                return x.getOtherAtom(a);
            }
        }
        return null;
    }

    private static String esc(String s) {
        // & is replaced first, so the entities made by the later replacements are not escaped a
        // second time. Attributes are always double-quoted, which is why the apostrophe is left
        // alone.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
