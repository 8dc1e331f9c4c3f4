package beldetia.naming.s2n;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.HashMap;
import java.util.Map;

/**
 * Global state for recursive functions of name generation.
 * An instance of this class is stored per thread.
 */
class State {
    /**
     * Each thread must set its own state first; on a thread with none, getState() returns null and
     * getOptions() throws.
     */
    private static final ThreadLocal<State> state = new ThreadLocal<>();

    boolean numberingOnly = false;
    boolean fusedNumberingOnly = false;
    Molecule globalMolecule;
    /**
     * Maps the atoms of the submolecules to corresponding atoms in
     * {@link #globalMolecule}.
     */
    HashMap<MolAtom,MolAtom> originalAtoms = new HashMap<>();
    Map<Integer, String> relativeStereoMarkers;
    Map<Integer, String> racemicStereoMarkers;
    TopologyAnalyser topologyAnalyser;
    boolean foreignCall = false;
    /**
     * Maps bonds to their stereo constants.
     */
    final Map<MolBond, Integer> bondStereo = new HashMap<>();
    /**
     * Stays null unless atropisomer data is present; findStereogenicAxe then does nothing.
     */
    Map<MolAtom, Integer> atropStereo = null;
    final S2NOptions options;

    State(S2NOptions options) {
        this.options = options;
    }

    static void setStateWithOptions(S2NOptions options) {
        state.set(new State(options));
    }

    static State getState() {
        return state.get();
    }

    public static void setState(State state) {
        State.state.set(state);
    }

    static S2NOptions getOptions() {
        return getState().options;
    }
}
