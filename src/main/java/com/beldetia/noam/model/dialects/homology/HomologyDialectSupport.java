/*
 * Picks a homology dialect by name and forwards recognition and translation to it, building a new
 * dialect instance on each call.
 */
package com.beldetia.noam.model.dialects.homology;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.dialects.DialectName;

import java.util.Arrays;
import java.util.Optional;

public class HomologyDialectSupport {

  private HomologyDialect forName(DialectName dialectName) {
    switch (dialectName) {
      case BELDETIA:
        return new BeldeTiaHomologyDialect();
      case THOMSON:
        return new ThomsonHomologyDialect();
      default:
        throw new IllegalArgumentException("unknown dialect in homologies: " + dialectName);
    }
  }

  public Optional<Homology> recognize(Atom atom) {
    // Tries dialects in DialectName declaration order and stops at the first match, so a label
    // known to several dialects resolves through the earliest one.
    return Arrays.asList(DialectName.values()).stream()
            .map(x -> forName(x).recognize(atom))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .findFirst();
  }

  public Optional<Homology> recognize(Atom atom, DialectName dialect) {
    return forName(dialect).recognize(atom);
  }

  public String translate(Homology homology, DialectName dialect) {
    return forName(dialect).translate(homology);
  }
}
