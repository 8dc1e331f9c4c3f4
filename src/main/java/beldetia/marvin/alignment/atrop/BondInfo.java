/*
 * Immutable record of one bond, holding the indices of its two end atoms and the bond's own index,
 * readable through getters and a one-line text form.
 */
package beldetia.marvin.alignment.atrop;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

@PublicApi
@Beta
public class BondInfo {
  private final int atom1Index;
  private final int atom2Index;
  /**
   * Unlike the atom indices this field is package-visible, but it is still final and set only in
   * the constructor.
   */
  final int bondIndex;

  public BondInfo(int atom1Index, int atom2Index, int bondIndex) {
    this.atom1Index = atom1Index;
    this.atom2Index = atom2Index;
    this.bondIndex = bondIndex;
  }

  public int getAtom1Index() {
    return atom1Index;
  }

  public int getAtom2Index() {
    return atom2Index;
  }

  public int getBondIndex() {
    return bondIndex;
  }

  public String toString() {
    return "atoms: " + atom1Index + " - " + atom2Index + " bond: " + bondIndex;
  }

}
