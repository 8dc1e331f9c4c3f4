/*
 * Maps a bond type to its CDXML Order value; any type without a case, such as CIS_OR_TRANS, gives
 * an empty Optional so the attribute is left out. A null type throws NullPointerException in the
 * switch.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondType;

import java.util.Optional;

class BondTypeConverter {

  Optional<String> convert(BondType bondType) {
    return Optional.ofNullable(doConvert(bondType));
  }

  private String doConvert(BondType bondType) {
    return switch (bondType) {
      case DOUBLE -> "2";
      case TRIPLE -> "3";
      case AROMATIC -> "1.5";
      case COORDINATE -> "dative";
      case ANY -> "any";
      case SINGLE_OR_DOUBLE -> "1 2";
      case SINGLE_OR_AROMATIC -> "1 1.5";
      case DOUBLE_OR_AROMATIC -> "2 1.5";
      default -> null;
    };
  }
}
