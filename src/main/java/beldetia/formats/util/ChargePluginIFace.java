/*
 * Declares a plugin that takes a molecule, runs, then reports a total charge by index.
 */
package beldetia.formats.util;

import beldetia.struc.Molecule;

public interface ChargePluginIFace {

    public void setMolecule(Molecule mol) throws Exception;

    public void run() throws Exception;

    public double getTotalCharge(int idx);

}
