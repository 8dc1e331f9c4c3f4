package beldetia.struc;

import beldetia.struc.graphics.MFont;
import beldetia.struc.graphics.MMoleculeMovie;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A document: the main molecule graph with the document-wide GUI properties and, for animations,
 * a molecule movie. Creating a document for a molecule attaches the molecule to it.
 */
public class MDocument {

    private MoleculeGraph main;
    private MPropertyContainer guiProperties = new MPropertyContainer();
    private MMoleculeMovie movie;
    private MPropertyContainer properties = new MPropertyContainer();
    private final List<MObject> objects = new ArrayList<>();
    private final List<int[]> atomSetColors = new ArrayList<>();
    private final List<MFont> atomSetFonts = new ArrayList<>();
    private final List<int[]> bondSetColors = new ArrayList<>();
    private final List<Double> bondSetThickness = new ArrayList<>();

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

    /** @return the molecule movie, or null if the document is not an animation */
    public MMoleculeMovie getMoleculeMovie() {
        return movie;
    }

    /** @return true if the main graph is missing or empty */
    public boolean isEmpty() {
        return main == null || main.isEmpty();
    }

    /** @return the document properties (title, display settings) */
    public MPropertyContainer properties() {
        return properties;
    }

    /** @return the molecules of the document: the main graph, or the components of a reaction */
    public List<Molecule> getAllMolecules() {
        List<Molecule> l = new ArrayList<>();
        if (main instanceof RxnMolecule) {
            RxnMolecule r = (RxnMolecule) main;
            for (Molecule[] c : new Molecule[][] {r.getReactants(), r.getAgents(), r.getProducts()}) {
                l.addAll(List.of(c));
            }
        } else if (main instanceof Molecule) {
            l.add((Molecule) main);
        }
        return l;
    }

    /** @return the graphical objects in the order they were added */
    public List<MObject> getAllObjects() {
        return new ArrayList<>(objects);
    }

    /** @param o a graphical object to add */
    public void addObject(MObject o) {
        objects.add(o);
    }

    // Atom and bond sets: set i holds a colour (RGB, -1 = none) with a colour mode, and a font
    // (atoms) or a line thickness (bonds); atoms and bonds name their set by getSetSeq().

    /** @return the number of atom sets in use (set 0, the default, always counts) */
    public int getAtomSetSize() {
        return Math.max(1, atomSetColors.size());
    }

    /** @return the index of the first atom set above 0 that holds nothing */
    public int getFreeAtomSetIndex() {
        for (int i = 1; i < atomSetColors.size(); i++) {
            if (atomSetColors.get(i)[0] == -1 && atomSetFonts.get(i) == null) {
                return i;
            }
        }
        return getAtomSetSize();
    }

    /** @return the colour of an atom set, or null for the default */
    public Color getAtomSetColor(int i) {
        return i < atomSetColors.size() && atomSetColors.get(i)[0] != -1 ? new Color(atomSetColors.get(i)[0], true) : null;
    }

    /** @return the font of an atom set, or null for the default */
    public MFont getAtomSetFont(int i) {
        return i < atomSetFonts.size() ? atomSetFonts.get(i) : null;
    }

    public void setAtomSetRGB(int i, int rgb) {
        growSets(atomSetColors, atomSetFonts, null, i);
        atomSetColors.get(i)[0] = rgb;
    }

    public void setAtomSetColorMode(int i, int mode) {
        growSets(atomSetColors, atomSetFonts, null, i);
        atomSetColors.get(i)[1] = mode;
    }

    public void setAtomSetFont(int i, MFont f) {
        growSets(atomSetColors, atomSetFonts, null, i);
        atomSetFonts.set(i, f);
    }

    /** @return the number of bond sets in use (set 0, the default, always counts) */
    public int getBondSetSize() {
        return Math.max(1, bondSetColors.size());
    }

    /** @return the index of the first bond set above 0 that holds nothing */
    public int getFreeBondSetIndex() {
        for (int i = 1; i < bondSetColors.size(); i++) {
            if (bondSetColors.get(i)[0] == -1 && bondSetThickness.get(i) == 0.0) {
                return i;
            }
        }
        return getBondSetSize();
    }

    /** @return the colour of a bond set, or null for the default */
    public Color getBondSetColor(int i) {
        return i < bondSetColors.size() && bondSetColors.get(i)[0] != -1 ? new Color(bondSetColors.get(i)[0], true) : null;
    }

    /** @return the line thickness of a bond set, 0 for the default */
    public double getBondSetThickness(int i) {
        return i < bondSetThickness.size() ? bondSetThickness.get(i) : 0.0;
    }

    public void setBondSetRGB(int i, int rgb) {
        growSets(bondSetColors, null, bondSetThickness, i);
        bondSetColors.get(i)[0] = rgb;
    }

    public void setBondSetColorMode(int i, int mode) {
        growSets(bondSetColors, null, bondSetThickness, i);
        bondSetColors.get(i)[1] = mode;
    }

    public void setBondSetThickness(int i, double t) {
        growSets(bondSetColors, null, bondSetThickness, i);
        bondSetThickness.set(i, t);
    }

    private static void growSets(List<int[]> colors, List<MFont> fonts, List<Double> thickness, int i) {
        while (colors.size() <= i) {
            colors.add(new int[] {-1, 0});
            if (fonts != null) {
                fonts.add(null);
            }
            if (thickness != null) {
                thickness.add(0.0);
            }
        }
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
