/*
 * Declares callbacks for following a dihedral scan: bond start or skip with a reason, each
 * angle/energy step with its fragment before and after optimization, and scan end.
 */
package beldetia.marvin.alignment.atrop;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

@PublicApi
@Beta
public interface DihedralScanListener {
  void newCalculation(Molecule four_atom_fragment, Molecule four_atom_fragment_optimized);

  void newBond(BondInfo bi);

  void bondSkipped(BondInfo bi, String msg);

  void dihedralScanStep(BondInfo bi, DihedralScanStep step, Molecule four_atom_fragment,
      Molecule four_atom_fragment_optimized);

  void scanFinished(BondInfo bi);
}
