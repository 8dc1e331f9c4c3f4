/*
 * Suffix backed by a whole Str: its molecule comes from structure.getMol(), locants are kept only
 * when a list is given, and resetting clears both the suffix and the structure.
 */
package beldetia.naming.n2s.parser;

import beldetia.naming.n2s.lexer.data.LocantList;
import beldetia.naming.n2s.lexer.data.Str;
import beldetia.struc.Molecule;

public abstract class StrSuffix extends Suffix {
    protected Str structure;

    /**
     * Creates the suffix belonging to the given structure and locants, with
     * the given multiplier
     */
    protected StrSuffix(Str structure, LocantList locanstList, int multiplier) {
        super(structure.getName());
        // A null list leaves whatever locant the super constructor set.
        if(locanstList!=null) {
            this.locant = locanstList;
        }
        this.structure = structure;
        this.multiplicity = multiplier;
    }

    @Override
	public boolean nothingToGenerate() {
        return false;
    }

    @Override
    protected Molecule buildMol() {
        return structure.getMol();
    }

    void resetStructure(String smiles) {
        // The new value is set before resetMol, which resets both the suffix and the structure.
        structure.setValue(smiles);
        resetMol();
    }

    @Override
    void resetMol() {
        super.resetMol();
        structure.resetMol();
    }
}
