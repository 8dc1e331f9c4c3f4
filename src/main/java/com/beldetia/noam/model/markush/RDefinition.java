package com.beldetia.noam.model.markush;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Referenceable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The name is also the reference id, so two definitions with the same name share an id.
 */
public class RDefinition implements Referenceable {
  private final String name;

  private final List<Molecule> alternatives;

  /**
   * If the given name is {@code null}, throws an {@link NullPointerException}.
   */
  public RDefinition(String name) {
    Objects.requireNonNull(name, "Rdefinition name must not be null");
    this.name = name;
    this.alternatives = new ArrayList<>();
  }

  /**
   * Adds a molecule to the list of alternatives. If the given alternative is {@code null},
   * then it is ignored.
   */
  public void addAlternative(Molecule alternative) {
    if (null != alternative) {
      alternatives.add(alternative);
    }
  }

  /**
   * Removes the given alternative from the list of alternatives. If the given alternative is
   * {@code null} or is not part of the alternatives, then it is ignored.
   */
  public boolean removeAlternative(Molecule alternative) {
    if (null != alternative) {
      // Removes only the first equal alternative. Duplicates can exist because adding does not
      // check for them.
      return alternatives.remove(alternative);
    }
    return false;
  }

  /**
   * Read-only view over the live list, so later additions and removals show through it.
   */
  public List<Molecule> getAlternatives() {
    return Collections.unmodifiableList(alternatives);
  }

  /**
   * If RDefinition does not have any alternatives, an {@link IllegalStateException} is thrown.
   */
  public void validateNotEmpty() {
    if (alternatives.isEmpty()) {
      throw new IllegalStateException(String.format("RDefinition %s has no alternatives", name));
    }
  }

  public String getName() {
    return name;
  }

  @Override
  public String getReferenceId() {
    return name;
  }
}
