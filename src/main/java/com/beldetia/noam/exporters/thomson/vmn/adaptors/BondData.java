/*
 * Pairs a bond with the neighbour atom at its other end, as built for each entry of the atom
 * "bonds" property. It derives a two-byte stereo code from the bond's direction relative to that
 * neighbour.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

final class BondData {
  private Bond bond;
  private Atom other;

  BondData(Bond bond, Atom other) {
    this.bond = bond;
    this.other = other;
  }

  public Bond getBond() {
    return bond;
  }

  public Atom getOther() {
    return other;
  }

  /**
   * UP and DOWN bonds each get one of two first bytes, depending on whether the bond starts at the
   * neighbour or at the atom being written; every other type gives two zero bytes.
   */
  public String getStereoChemistry() {
    if (this.bond.getType() == BondType.UP) {
      if (this.bond.getStart().equals(other)) {
        return UnicodeStringMapper.mapByte((byte)32) + UnicodeStringMapper.mapByte((byte)0);
      } else {
        return UnicodeStringMapper.mapByte((byte)4) + UnicodeStringMapper.mapByte((byte)0);
      }
    } else if (this.bond.getType() == BondType.DOWN) {
      if (this.bond.getStart().equals(other)) {
        return UnicodeStringMapper.mapByte((byte)16) + UnicodeStringMapper.mapByte((byte)0);
      } else {
        return UnicodeStringMapper.mapByte((byte)2) + UnicodeStringMapper.mapByte((byte)0);
      }
    }
    return UnicodeStringMapper.mapByte((byte)0) + UnicodeStringMapper.mapByte((byte)0);
  }
}
