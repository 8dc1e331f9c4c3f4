/*
 * Static helpers that derive a bond's order attributes, query type codes and multicenter ids from
 * its BondType and references. Both bond exporters and the children exporter rely on the isStereo
 * check here.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.BondTypeConverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

class BondLikeExportUtils {

  /**
   * COORDINATE returns only convention=cxn:coord, with no order attribute. Otherwise order is "1"
   * for wedge and query types, "A" for aromatic, or the BondTypeConverter value, and query types
   * also add queryType. SINGLE_OR_AROMATIC gives [order=1, queryType=SA].
   */
  static List<KeyValue> getOrderKeyValues(BondLike bond) {
    BondType type = bond.getType();
    boolean query = isQuery(type);
    if (type == BondType.COORDINATE) {
      return List.of(new KeyValue("convention", "cxn:coord"));
    }

    boolean stereo = isStereo(type);
    List<KeyValue> keyValueList = new ArrayList<>();
    keyValueList.add(new KeyValue("order", getOrderValue(stereo, query, type)));
    if (query) {
      keyValueList.add(new KeyValue("queryType", convert(type)));
    }
    return keyValueList;
  }

  private static String getOrderValue(boolean stereo, boolean query, BondType type) {
    return (stereo || query) ? "1"
      // exporter changes the value of aromatic bond to an alphabetic one
      : ((type == BondType.AROMATIC) ? "A" : String.valueOf(BondTypeConverter.getValue(type)));
  }

  private static boolean isQuery(BondType bondType) {
    return (bondType == BondType.ANY) || (bondType == BondType.DOUBLE_OR_AROMATIC)
        || (bondType == BondType.SINGLE_OR_AROMATIC) || (bondType == BondType.SINGLE_OR_DOUBLE);
  }

  /**
   * Called only when isQuery is true, so the default branch throws only if the two methods drift
   * apart.
   */
  private static String convert(BondType type) {
    String s;
    switch (type) {
      case ANY:
        s = "Any";
        break;
      case DOUBLE_OR_AROMATIC:
        s = "DA";
        break;
      case SINGLE_OR_AROMATIC:
        s = "SA";
        break;
      case SINGLE_OR_DOUBLE:
        s = "SD";
        break;
      default:
        throw new IllegalArgumentException("Not a query type: " + type);
    }
    return s;
  }

  /**
   * One atom gives that atom's reference id. More than one gives the bond id plus the sorted atom
   * ids, all joined with "_", so the id does not depend on collection order. Bond "b1" with atoms
   * a3 and a1 gives "b1_a1_a3", and an empty collection gives "b1_".
   */
  static String getMulticenterId(PositionVariationBond positionVariationBond,
    Collection<Atom> multiCenterAtoms) {
    if (multiCenterAtoms.size() == 1) {
      return multiCenterAtoms.iterator().next().getReferenceId();
    }

    return positionVariationBond.getReferenceId() + "_" +
      multiCenterAtoms.stream()
        .map(Referenceable::getReferenceId)
        .sorted()
        .collect(Collectors.joining("_"));
  }

  /**
   * CIS_OR_TRANS is not included, so such bonds keep their converted order value.
   */
  static boolean isStereo(BondType bondType) {
    return (bondType == BondType.UP) || (bondType == BondType.DOWN)
        || (bondType == BondType.UP_OR_DOWN);
  }

  record KeyValue(String key, String value) {
  }
}
