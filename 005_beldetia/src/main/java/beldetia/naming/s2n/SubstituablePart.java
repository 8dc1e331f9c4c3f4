/*
 * Keeps the list of substituents attached to a part. Each add makes this part the parent of every
 * new substituent, appends them after any existing ones and then calls resetPrefixName.
 * getSubstituents never returns null.
 */
package beldetia.naming.s2n;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.List;

/**
 * Base class representing parts that can have substituents.
 */
abstract class SubstituablePart extends Part {
    /**
     * Shared empty result for parts without substituents, so callers can loop without a null
     * check.
     */
    private static final Part[] NO_SUBSTITUENTS = {};

    // All substituents
    Part[] substituents;

    SubstituablePart(Molecule m) {
        super(m);
    }

    SubstituablePart(MolAtom root) {
        super(root);
    }

    void addSubstituents(List<Part> substituents) {
        if (substituents == null)
            return;
        // A null list is ignored; otherwise the list is copied to an array and appended in its own
        // order.
        addSubstituents(substituents.toArray(new Part[substituents.size()]));
    }

    void addSubstituents(Part[] newSubstituents) {
        // The array and its elements must be non-null, or a NullPointerException is thrown before
        // anything is stored.
        for (int i = newSubstituents.length; --i >= 0;)
            newSubstituents[i].setParent(this);

        // On the first add the caller's array is kept as it is, so later writes to that array
        // change this part's substituents.
        if (this.substituents == null)
            this.substituents = newSubstituents;
        else {
            Part[] oldSubstituents = this.substituents;
            // Old entries keep their positions and new ones follow them; for example, 2 old plus 1
            // new gives length 3 with the new one at index 2.
            this.substituents = new Part[oldSubstituents.length + newSubstituents.length];
            System.arraycopy(oldSubstituents, 0, this.substituents, 0, oldSubstituents.length);
            System.arraycopy(newSubstituents, 0, this.substituents, oldSubstituents.length, newSubstituents.length);
        }

        resetPrefixName();
    }

    Part[] getSubstituents() {
        return substituents == null ? NO_SUBSTITUENTS : substituents;
    }

    /**
     * @param root not used
     */
    @Override
    void addSubstituent(Part substituent, @SuppressWarnings("unused") int root) {
        // The locant argument is ignored, so the substituent is appended like any other.
        addSubstituents(new Part[] { substituent });
    }
}
