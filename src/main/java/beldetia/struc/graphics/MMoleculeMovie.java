package beldetia.struc.graphics;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation: a sequence of molecule frames.
 */
public class MMoleculeMovie {

    private final List<Molecule> frames = new ArrayList<>();

    /** @return the frames in order */
    public Molecule[] getMolecules() {
        return frames.toArray(new Molecule[0]);
    }
}
