package beldetia.marvin.modules.reaction;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MPolyline;

/**
 * Turns a molecule drawn with a graphical reaction arrow into a reaction. The arrow is the first
 * arrow polyline of the molecule's document (tail at its first point, head at its last). Each fragment goes by
 * the position of its centre along the arrow: before the tail a reactant, past the head a
 * product, alongside the arrow an agent.
 */
public final class ReactionConverter {

    private ReactionConverter() {
    }

    /**
     * Converts a molecule with a graphical arrow to a reaction.
     * @param mol the molecule
     * @return the reaction, the molecule itself if it already is one, or the molecule unchanged
     *         if its document holds no arrow
     */
    public static Molecule convertToReaction(Molecule mol) {
        if (mol == null || mol instanceof RxnMolecule) {
            return mol;
        }
        MPolyline arrow = findArrow(mol.getDocument());
        if (arrow == null) {
            return mol;
        }
        DPoint3 tail = arrow.getPoint(0).getLocation();
        DPoint3 head = arrow.getPoint(arrow.getPointCount() - 1).getLocation();
        double dx = head.x - tail.x;
        double dy = head.y - tail.y;
        double len2 = dx * dx + dy * dy;
        if (len2 == 0) {
            return mol;
        }
        RxnMolecule rxn = new RxnMolecule();
        for (Molecule frag : mol.clone().convertToFrags()) {
            double cx = 0;
            double cy = 0;
            int n = frag.getAtomCount();
            for (int i = 0; i < n; i++) {
                MolAtom a = frag.getAtom(i);
                cx += a.getX() / n;
                cy += a.getY() / n;
            }
            double s = ((cx - tail.x) * dx + (cy - tail.y) * dy) / len2;
            rxn.addComponent(frag, s < 0 ? RxnMolecule.REACTANTS : s > 1 ? RxnMolecule.PRODUCTS : RxnMolecule.AGENTS);
        }
        rxn.setReactionArrow(new DPoint3[] {new DPoint3(tail), new DPoint3(head)});
        return rxn;
    }

    private static MPolyline findArrow(MDocument doc) {
        if (doc == null) {
            return null;
        }
        for (MObject o : doc.getAllObjects()) {
            if (o instanceof MPolyline && ((MPolyline) o).isArrow() && o.getPointCount() >= 2) {
                return (MPolyline) o;
            }
        }
        return null;
    }
}
