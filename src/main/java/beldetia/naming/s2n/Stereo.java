package beldetia.naming.s2n;

/**
 * Stereo flags of structure to name conversion.
 */
class Stereo {
	/** Flag of a stereo centre in a relative ("rel") stereo group. */
	static final int RELATIVE = 0x10000;
	/** Flag of a stereo centre in a racemic ("rac") stereo group. */
	static final int RACEMIC = 0x20000;

	private Stereo() {
	}

	/**
	 * The flags of an enhanced stereo group: the relative or racemic flag with the group number in the bits above
	 * them; 0 for no group.
	 */
	static int makeEnhancedStereo(Integer groupNumber, boolean relative) {
		if (groupNumber == null) return 0;
		return (relative ? RELATIVE : RACEMIC) | (groupNumber << 18);
	}
}
