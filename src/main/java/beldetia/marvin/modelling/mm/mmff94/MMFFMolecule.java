package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.struc.Molecule;

/**
 * A molecule prepared for MMFF94: its internal coordinate system, atom types and the formal
 * charges the partial charges start from. The type and charge arrays are kept as given, so later
 * changes of the caller's arrays reach this object.
 */
public class MMFFMolecule {

	private final Molecule molecule;
	private final InternalCoordinateSystem ics;
	private int[] atomTypes;
	private double[] formalCharges;

	public MMFFMolecule(Molecule molecule) {
		this.molecule = molecule;
		this.ics = new InternalCoordinateSystem(molecule);
		this.atomTypes = new int[molecule.getAtomCount()];
		this.formalCharges = new double[molecule.getAtomCount()];
	}

	public Molecule getMolecule() {
		return molecule;
	}

	public InternalCoordinateSystem getIntCoordSystem() {
		return ics;
	}

	public void setAtomTypes(int[] atomTypes) {
		this.atomTypes = atomTypes;
	}

	public int[] getAtomTypes() {
		return atomTypes;
	}

	public void setFormalCharges(double[] formalCharges) {
		this.formalCharges = formalCharges;
	}

	public double getFormalCharge(int i) {
		return formalCharges[i];
	}
}
