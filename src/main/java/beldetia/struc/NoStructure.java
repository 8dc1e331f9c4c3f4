package beldetia.struc;

/**
 * The mark of a "no structure" placeholder in a document: a graphical object at one point that
 * stands for a molecule whose structure is not given.
 */
public class NoStructure extends MObject {

    private final MPoint location;

    private NoStructure(DPoint3 p) {
        this.location = new MPoint(p.x, p.y, p.z);
    }

    /**
     * Creates a placeholder at a point and adds it to the document.
     * @param p the location
     * @param doc the document
     * @return the placeholder
     */
    public static NoStructure createInDocumentAt(DPoint3 p, MDocument doc) {
        NoStructure ns = new NoStructure(p);
        doc.addObject(ns);
        return ns;
    }

    /**
     * Creates a placeholder at the centre of a (usually empty) molecule and adds it to the document.
     * @param m the molecule the placeholder stands for
     * @param doc the document
     * @return the placeholder
     */
    public static NoStructure createInDocumentFrom(Molecule m, MDocument doc) {
        DPoint3 c = new DPoint3();
        int n = m.getAtomCount();
        for (int i = 0; i < n; i++) {
            c.x += m.getAtom(i).getX() / n;
            c.y += m.getAtom(i).getY() / n;
            c.z += m.getAtom(i).getZ() / n;
        }
        return createInDocumentAt(c, doc);
    }

    @Override
    public int getPointCount() {
        return 1;
    }

    @Override
    public MPoint getPoint(int i) {
        return location;
    }
}
