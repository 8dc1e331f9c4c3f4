package beldetia.enumeration.homology;

/**
 * The ring systems of a molecule as homology matching asks about them: per ring system, what it
 * can be (monocyclic, fused, saturated, unsaturated), its connections and sizes.
 */
public interface HomologyPropertyRingClassifier {

	/** @param ringSystemIndex a ring system @return true if it can be a single ring */
	boolean canBeMonocyclic(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return true if it can be fused */
	boolean canBeFused(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return the number of fused ring connections */
	int getNumberOfFusedRingConnections(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return the number of spiro ring connections */
	int getNumberOfSpiroRingConnections(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return the number of bridged ring connections */
	int getNumberOfBridgeRingConnections(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return true if it can be saturated */
	boolean canBeSaturated(int ringSystemIndex);

	/** @param ringSystemIndex a ring system @return true if it can be unsaturated */
	boolean canBeUnsaturated(int ringSystemIndex);

	/** @param ringIndex a ring system @return the number of its atoms */
	int getNumberOfRingAtoms(int ringIndex);

	/** @param ringIndex a ring system @return the number of its rings */
	int getNumberOfRings(int ringIndex);
}
