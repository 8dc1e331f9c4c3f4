package beldetia.enumeration.homology;

/**
 * The atoms and parts of a molecule as homology matching asks about them: neighbours, matchable
 * atoms of a part, its atom and bond counts and its attachment atoms.
 */
public interface HomologyPropertyStructureClassifier {

	/** @param atomInd an atom @return its neighbours that a homology group may take over */
	int[] getHgMappableNeighbors(int atomInd);

	/** @param atomInd an atom @return its neighbours */
	int[] getNeighbors(int atomInd);

	/** @param critInd a part @return the atoms of the part that a homology group can match */
	int[] getMatchableAtoms(int critInd);

	/** @param critInd a part @param type an atomic number @return how many atoms of that element it has */
	int getQuantityOfAtomType(int critInd, int type);

	/** @param atomInd an atom @return its atomic number */
	int getAtNoOfAtom(int atomInd);

	/** @param atomInd an atom @return its mass number */
	int getIsotopeOfAtom(int atomInd);

	/** @param strIndex a part @param type a bond type @return how many bonds of that type it has */
	int getQuantityOfBonds(int strIndex, int type);

	/** @param strIndex a part @return the atoms that attach it to the rest of the molecule */
	int[] getAttachAtoms(int strIndex);
}
