package beldetia.marvin.modelling.newmd;

/**
 * Enumeration of physical constants.
 */
public class Constants {
	/**
	 * One millionth of a unit
	 */
	public static final double micro = 1.0e-6;
	
	/**
	 * One million unit
	 */
	public static final double mega = 1.0e6;
	
	/**
	 * One &Aring; in meters
	 */
	public static final double angstrom = 1.0e-10;

	/**
	 * Number of Joules in a kcal
	 */
	public static final double kcal2joule = 4.1868e3;
			
	/**
	 * Number of particles in a mole.
	 */
	public static final double avogadro = 6.02214199e23;

	/**
	 * Boltzman constant in J/K
	 */
	public static final double boltzman = 1.3806505e-23;

	/**
	 * Number of &Aring; in a Bohr.
	 */
	public static final double bohr2angstrom = 0.52918;

	/**
	 * Number of Bohr in a &Aring;.
	 */
	public static final double angstrom2bohr = 1 / bohr2angstrom;

}
