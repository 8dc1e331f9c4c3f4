package beldetia.struc;

import java.util.ArrayList;

/**
 * A selection: a graph that refers to atoms and bonds of another molecule without taking them over
 * (their parent and bond lists stay as they are).
 */
public class SelectionMolecule extends MoleculeGraph {

    private static final long serialVersionUID = 1L;

    private MPropertyContainer properties = new MPropertyContainer();

    /** Creates an empty selection. */
    public SelectionMolecule() {
    }

    @Override
    protected boolean ownsAtoms() {
        return false;
    }

    @Override
    public MPropertyContainer properties() {
        return properties;
    }

    /**
     * Copies the selected atoms and the selected bonds between them into a molecule, which is
     * emptied first.
     * @param m the target
     */
    public void clonecopy(Molecule m) {
        m.clearForImport(null);
        copyGraphInto(m, atoms());
    }

    /**
     * Copies the selection: the copy refers to the same atoms and bonds.
     * @return the copy
     */
    @Override
    public SelectionMolecule clone() {
        SelectionMolecule s = new SelectionMolecule();
        s.atoms = new ArrayList<>(atoms);
        s.bonds = new ArrayList<>(bonds);
        s.setDim(getDim());
        s.properties = properties.clone();
        return s;
    }
}
