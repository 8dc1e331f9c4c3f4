/*
 * Wraps a plain Molecule iterator as a StructureStream, delegating hasNext and next to it. The
 * run, remove, setCanceller and setMolecule methods do nothing, and getLabel returns null.
 */
package beldetia.marvin.modelling.util;

import beldetia.struc.Molecule;

import java.util.Iterator;

public class StructureStreamAdapter implements StructureStream {
	private final Iterator<Molecule> si;
	
	public StructureStreamAdapter(Iterator<Molecule> si) {
		super();
		this.si = si;
	}

	public boolean hasNext() { return si.hasNext(); }
	public Molecule next() { return si.next(); }
	public void remove() {}	
	public void run() {}
	public void setCanceller(Canceller c) {}
	public void setMolecule(Molecule m) {}

	public String getLabel() {
		return null;
	}



}
