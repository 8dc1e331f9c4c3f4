/*
 * Turns a radical suffix into structure on its parent Str. At each connection point, connect
 * either adds a numbered R-group attachment atom, bonded with getRadical() as the bond order, or
 * marks the atom itself with the radical type that getRadicalType derives from the parsed
 * free-electron count. Attachment atoms are used only at top level with the useRgroupAttachments
 * option on; otherwise top-level atoms also get the explicitRadical property.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.NameToStructure;
import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

public class RadicalSuffix extends AbstractSuffix {
    public static final String explicitRadical = "explicitRadical";

    /**
     * @param name   name according to input
     * @param radical number of free electrons
     * @param locants locants for suffix
     * @param mult multiplier for suffix
     */
    public RadicalSuffix(String name, String radical, LocantList locants, int mult) {
        super(name, locants, mult, 2);
        // Integer.parseInt throws NumberFormatException on non-numeric text, so a malformed count
        // fails here at construction.
        this.radical = Integer.parseInt(radical);
    }

    /**
     * Maps a count of 1, 2 or 3 free electrons to a radical kind; any other count throws, but only
     * when connect marks an atom instead of adding an attachment atom.
     */
    private AtomProperty.Radical getRadicalType() {
        switch (radical) {
            case 1: return AtomProperty.Radical.MONOVALENT;
            case 2: return AtomProperty.Radical.DIVALENT_SINGLET;
            case 3: return AtomProperty.Radical.TRIVALENT;
            default: throw new RuntimeException();
        }
    }

    @Override
    public boolean isSubstituentEnding() {
        return true;
    }

    @Override
    public boolean connect(Str parent) {
        // Top level means no enclosing Str, no salt suffix and no "amine" suffix; only then are
        // attachment atoms added or the explicit marker set.
        boolean atToplevel = (parent.getParent() == null && !parent.hasSaltSuffix() && !parent.hasSuffixName("amine"));
        MolAtom a[] =  parent.getConnectionPoints(this);
        int order = 0;
        for(MolAtom ma : a) {
            if (ma != null) {
                if (atToplevel && NameToStructure.getOptions().useRgroupAttachments) {
                    Molecule m = parent.getMol();
                    MolAtom attach = new MolAtom(MolAtom.ATTACHMENT);
                    // Only non-null points increment order, so attachment numbers have no gaps:
                    // points [A, null, B] give A order 1 and B order 2.
                    order++;
                    attach.setRgroupAttachmentPointOrder(order);
                    m.add(attach);
                    m.add(new MolBond(ma, attach, getRadical()));
                } else {
                    ma.setRadicalValue(getRadicalType());
                    // only radicals at top level are marked explicit
                    if (atToplevel) {
                        ma.putProperty(explicitRadical, Boolean.TRUE);
                    }
                }
            }
        }
        // Returns false whatever was attached or marked.
        return false;
    }


}
