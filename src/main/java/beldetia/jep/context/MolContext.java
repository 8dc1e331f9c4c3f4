/*
 * Gives expression functions access to a molecule, to its fingerprint and, when the molecule is a
 * reaction, to its components and mapped atoms. The molecule comes from a supplier that is read
 * lazily: setSupplier and setMolecule reset the init flag, and initialize pulls the molecule once
 * and loads it into a shared ReactionContext. callContextFunction always initializes first, then
 * handles "mol" and "fingerprint" itself and passes the six reaction names to the ReactionContext.
 * Any unknown name returns null.
 */
package beldetia.jep.context;

import beldetia.common.util.Lazy;
import beldetia.jep.ChemContext;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.List;
import java.util.function.Supplier;

@ChemContext.ProvidesFunctionContainer({
    @ChemContext.ProvidesFunction(minParameterCount = 0, maxParameterCount = 0,
    names = "mol"),

    @ChemContext.ProvidesFunction(minParameterCount = 1, maxParameterCount = 1,
    names = {"fingerprint", "reactant", "product", "agent", "ratom", "patom", "aatom"})
})
@PublicApi
public class MolContext implements ChemContext {

    public static final String MOL = "mol";
    public static final String FINGERPRINT = "fingerprint";
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private final static String[] CFNS = {MOL,
        FINGERPRINT,
        ReactionContext.REACTANT,
        ReactionContext.PRODUCT,
        ReactionContext.AGENT,
        ReactionContext.RATOM,
        ReactionContext.PATOM,
        ReactionContext.AATOM};

    // Shared placeholders, so every call without a reaction gets the same instance.
    private final static Molecule EMPTY_MOLECULE = new Molecule();
    private final static RxnMolecule EMPTY_REACTION = new RxnMolecule();

    // Null means no molecule; getMolecule then returns null unless a reaction is loaded.
    private Supplier<Molecule> supplier = null;

    private int[] fingerprint = null;
    private final ReactionContext reactionContext = new ReactionContext();

    public MolContext() {
    }

    public MolContext(Molecule m) {
        this();
        setMolecule(m);
    }

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public String[] getContextFunctionNames() {
        return CFNS;
    }

    @Override
    public Object callContextFunction(String name, List<Object> params) throws JepException {
        // Must run before dispatch so that the reaction functions see the reaction built from the
        // current supplier.
        initialize();
        switch (name) {
            case MOL:
                return getMolecule();
            case FINGERPRINT:
                // Returns the stored fingerprint only when the argument is the very same object as
                // the current molecule.
                return getFingerprint(params.get(0));
            case ReactionContext.REACTANT:
            case ReactionContext.PRODUCT:
            case ReactionContext.AGENT:
            case ReactionContext.RATOM:
            case ReactionContext.PATOM:
            case ReactionContext.AATOM:
                return callReactionContextFunction(name, params);
            default:
                return null;
        }
    }

    private Object callReactionContextFunction(String name, List<Object> parameters) throws JepException {
        // With no reaction loaded, every reaction function yields the empty molecule and never
        // reaches ReactionContext's lookups.
        return reactionContext.isEmpty() ? EMPTY_MOLECULE : reactionContext.callContextFunction(name, parameters);
    }

    public void setMolecule(Molecule mol) {
        // Wraps a known molecule as a supplier so that both setters share the same lazy path.
        setSupplier(Lazy.ofKnown(mol));
    }

    public void setSupplier(Supplier<Molecule> supplier) {
        this.supplier = supplier;
        // Drops the old reaction and clears init, so the next initialize reads the new supplier;
        // without this step the previous reaction would stay loaded.
        reactionContext.clear();
        init = false;
    }

    private boolean init = false;

    private void initialize() {
        if (!init) {
            if (supplier != null) {
                Molecule molecule = supplier.get();
                // A null or non-reaction molecule stores EMPTY_REACTION here.
                reactionContext.setReaction(convertMoleculeToReaction(molecule));
            }
            init = true;
        }
    }

    private RxnMolecule convertMoleculeToReaction(Molecule molecule) {
        if (molecule != null && molecule.isReaction()) {
            // For an RgMolecule that reports itself as a reaction, the reaction is taken from its
            // root.
            if (molecule instanceof RgMolecule rgMolecule) {
                return (RxnMolecule) rgMolecule.getRoot();
            } else {
                return (RxnMolecule) molecule;
            }
        } else {
            return EMPTY_REACTION;
        }
    }

    public Molecule getMolecule() {
        initialize();
        // A loaded reaction is returned first; otherwise the supplier is queried again on each
        // call.
        if (!reactionContext.isEmpty()) {
            return reactionContext.getReaction();
        }
        return supplier != null ? supplier.get() : null;
    }

    public void setFingerprint(int[] fingerprint) {
        this.fingerprint = fingerprint;
    }

    public int[] getFingerprint() {
        return this.fingerprint;
    }

    protected int[] getFingerprint(Object arg) {
        // Compared by identity: an equal copy of the molecule gets null rather than the
        // fingerprint.
        return getMolecule() == arg ? fingerprint : null;
    }

    @Override
    public void clear() {
        supplier = null;
        fingerprint = null;
        // The ReactionContext object is kept and emptied, not replaced, because the field is
        // final.
        reactionContext.clear();
    }
}
