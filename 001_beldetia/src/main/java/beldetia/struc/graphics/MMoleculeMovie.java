package beldetia.struc.graphics;

import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation: a sequence of molecule frames.
 */
public class MMoleculeMovie {

    private final List<Molecule> frames = new ArrayList<>();

    /**
     * Creates a movie of frames.
     * @param frames the molecules in order
     */
    public MMoleculeMovie(Molecule... frames) {
        for (Molecule m : frames) {
            this.frames.add(m);
        }
    }

    /**
     * Adds a frame.
     * @param m the molecule
     */
    public void addFrame(Molecule m) {
        frames.add(m);
    }

    /** @return the frames in order */
    public Molecule[] getMolecules() {
        return frames.toArray(new Molecule[0]);
    }
}
