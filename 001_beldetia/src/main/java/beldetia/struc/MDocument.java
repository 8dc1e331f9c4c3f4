package beldetia.struc;

import beldetia.struc.graphics.MMoleculeMovie;

/**
 * A document: the main molecule graph with the document-wide GUI properties and, for animations,
 * a molecule movie. Creating a document for a molecule attaches the molecule to it.
 */
public class MDocument {

    private MoleculeGraph main;
    private MPropertyContainer guiProperties = new MPropertyContainer();
    private MMoleculeMovie movie;

    /**
     * Creates a document holding a molecule.
     * @param m the main molecule
     */
    public MDocument(Molecule m) {
        this((MoleculeGraph) m);
    }

    /**
     * Creates a document holding a molecule graph.
     * @param g the main molecule graph
     */
    public MDocument(MoleculeGraph g) {
        setMainMoleculeGraph(g);
    }

    /** @return the main molecule graph */
    public MoleculeGraph getMainMoleculeGraph() {
        return main;
    }

    /**
     * Replaces the main molecule graph; the old one leaves the document.
     * @param g the new main graph
     */
    public void setMainMoleculeGraph(MoleculeGraph g) {
        if (main != null && main != g && main.getDocument() == this) {
            main.setDocument(null);
        }
        main = g;
        if (g != null) {
            g.setDocument(this);
        }
    }

    /** @return the document-wide GUI properties */
    public MPropertyContainer getGUIPropertyContainer() {
        return guiProperties;
    }

    /** @param c the document-wide GUI properties */
    public void setGUIPropertyContainer(MPropertyContainer c) {
        this.guiProperties = c == null ? new MPropertyContainer() : c;
    }

    /** @return the molecule movie, or null if the document is not an animation */
    public MMoleculeMovie getMoleculeMovie() {
        return movie;
    }

    /** @param m the molecule movie */
    public void setMoleculeMovie(MMoleculeMovie m) {
        this.movie = m;
    }

    /** @return true if the main graph is missing or empty */
    public boolean isEmpty() {
        return main == null || main.isEmpty();
    }

    /**
     * Copies the document-wide data of another document into this one.
     * @param other the source
     */
    void copyFrom(MDocument other) {
        guiProperties = other.guiProperties.clone();
        movie = other.movie;
    }
}
