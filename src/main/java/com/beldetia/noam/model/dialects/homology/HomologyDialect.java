package com.beldetia.noam.model.dialects.homology;

import com.beldetia.noam.model.Atom;

import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

/**
 * Naming conventions for atom homology.
 * 
 */
public abstract class HomologyDialect {

  /**
   * The EnumMap iterates in declaration order, which makes findFirst in recognize deterministic.
   */
  private final Map<Homology, String> homologyNames = new EnumMap<>(Homology.class);

  /**
   * The overridable init runs before subclass fields are set, so implementations must only fill
   * the given map.
   */
  HomologyDialect() {
    initHomologyNames(homologyNames);
  }

  /**
   * Put all defined {@link Homology} into {@code homologyNames} parameter.
   * 
   * @param homologyNames Map which will be filled with all defined homologies and their names in
   * the specific dialect.
   */
  protected abstract void initHomologyNames(Map<Homology, String> homologyNames);

  public Optional<Homology> recognize(Atom atom) {
    return recognize(atom.getLabel());
  }

  /**
   * Matching ignores case and scans every entry; a null label matches nothing and gives an empty
   * result.
   */
  public Optional<Homology> recognize(String label) {
    return homologyNames.entrySet().stream().filter(x -> x.getValue().equalsIgnoreCase(label))
            .map(Map.Entry::getKey).findFirst();
  }

  public String translate(Homology homology) {
    // An unmapped homology gives an empty string, never null.
    return homologyNames.getOrDefault(homology, "");
  }
}
