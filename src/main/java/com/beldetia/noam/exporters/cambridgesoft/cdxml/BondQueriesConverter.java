/*
 * Maps bond topology and reacting-center query values to their CDXML attribute strings; a null
 * argument throws NullPointerException with a message. The switches have no default, so adding an
 * enum constant without a matching case fails to compile.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.bondquery.ReactingCenterType;
import com.beldetia.noam.model.bondquery.Topology;

import java.util.Objects;

class BondQueriesConverter {

  String convert(Topology topology) {
    Objects.requireNonNull(topology, "Topology cannot be null");
    return switch (topology) {
      case IN_RING -> "Ring";
      case IN_CHAIN -> "Chain";
    };
  }

  String convert(ReactingCenterType rct) {
    Objects.requireNonNull(rct, "Reacting center type cannot be null");
    return switch (rct) {
      case NO_CHANGE -> "NoChange";
      case CHANGE -> "ChangeType";
      case NOT_CENTER -> "NotReactionCenter";
      case REACTING_CENTER -> "ReactionCenter";
      case MAKE_AND_CHANGE -> "MakeAndChange";
      case MAKE_OR_BREAK -> "MakeOrBreak";
    };
  }
}
