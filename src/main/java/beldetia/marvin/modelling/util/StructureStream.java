package beldetia.marvin.modelling.util;

import beldetia.struc.Molecule;

import java.util.Iterator;

/** Combination of iterator and thread running to iterate over a running stream of data.
 */
 public interface StructureStream extends Iterator<Molecule>, Runnable {
    public void setCanceller(Canceller c);
    /** Sets the molecule the stream works on. */
    public void setMolecule(Molecule m);
    
    public String getLabel();
 }
