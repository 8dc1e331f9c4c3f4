package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.NameToStructure;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

/**
 * Str with a generic (Markush) structure. A carbon count range, if given, is stored as a text note
 * on the first atom. Creating one marks the name as generic.
 *
 */
public class MarkushStr extends StructureToken {

    public static final String TEXTNOTES = "TEXTNOTES";

    CarbonCountRange range;

    public MarkushStr(String name, String struc) {
        super(name, struc);
        // Constructing one marks the whole name as generic in the shared parse state.
        NameToStructure.getState().generic = true;
    }

    @Override
    public boolean isMarkush() {
        return true;
    }

    /**
     * @param range carbon count range of the generic group
     */
    public void setRange(CarbonCountRange range) {
        this.range = range;
    }

    /**
     * No explicit radical for Markush structures.
     *
     */
    @Override
    protected void addExplicitRadical() {
    }

    @Override
    public void setParent(Str parent) {
        super.setParent(parent);
        // A range given on a part not ending in "yl" moves to a Markush parent ending in "yl" and
        // is cleared here, so the note is written only once.
        if (range != null && !name.endsWith("yl") && parent instanceof MarkushStr) {
            if (parent.name.endsWith("yl")) {
                ((MarkushStr) parent).range = this.range;
                range = null;
            }
        }
    }

    @Override
    public void generate() {
        super.generate();

        // Assumes the generated molecule has at least one atom.
        MolAtom a = getMol().getAtom(0);

        if (!hasParent()) {
            // add an attachment point to the radical atom, or the first atom
            MolAtom rad = getRadical();
            if (rad == null) {
                rad = a;
            }
            MolAtom attachmentPoint = new MolAtom(MolAtom.ATTACHMENT);
            attachmentPoint.setRgroupAttachmentPointOrder(1);
            getMol().add(attachmentPoint);
            getMol().add(new MolBond(rad, attachmentPoint));
        }

        if (range != null) {
            // Example: a range of 1 to 4 is stored as the note "C1-4".
            a.putProperty(TEXTNOTES, "C" + range.getLowerCount() + "-" + range.getHigherCount());
        }
    }

    @Override
    public String toString() {

        if (range != null) {
            return "[" + range + "]" + super.toString();
        } else {
            return super.toString();
        }
    }
}
