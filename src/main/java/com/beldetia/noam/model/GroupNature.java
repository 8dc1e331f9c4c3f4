/*
 * Classifies substructure groups and answers which optional properties each kind may carry:
 * repetition patterns, repetition labels, component order, attached data, brackets, and whether
 * the group can be contracted. Each predicate is a switch or identity check over the constant, so
 * a new constant gets false everywhere unless it is listed.
 */
package com.beldetia.noam.model;

public enum GroupNature {
  PLAIN,
  ABBREVIATION,
  REPEATING_UNIT,
  MER,
  MONOMER,
  COPOLYMER,
  ALTERNATING_COPOLYMER,
  BLOCK_COPOLYMER,
  RANDOM_COPOLYMER,
  CROSSLINK,
  GRAFT,
  MODIFICATION,
  COMPONENT,
  AMINO_ACID,
  LEAVING_GROUP,
  ATTACHED_DATA,
  DEFINIT_REPEATING_UNIT,
  MIXTURE,
  FORMULATION,
  GENERIC;
  public boolean canHaveRepetitionPattern() {
    switch (this) {
      case REPEATING_UNIT: /* fall through */
      case COPOLYMER:
      case ALTERNATING_COPOLYMER:
      case BLOCK_COPOLYMER:
      case RANDOM_COPOLYMER:
      case CROSSLINK:
      case GRAFT:
      case MODIFICATION:
        return true;
      default:
        return false;
    }
  }

  /**
   * DEFINIT_REPEATING_UNIT can take a label here even though canHaveRepetitionPattern returns
   * false for it.
   */
  public boolean canHaveRepetitionLabel() {
    switch (this) {
      case REPEATING_UNIT:
      case DEFINIT_REPEATING_UNIT:
        return true;
      default:
        return false;
    }
  }

  public boolean canHaveComponentOrder() {
    return this == COMPONENT;
  }

  public boolean canHaveAttachedData() {
    return this == ATTACHED_DATA;
  }

  /**
   * Sixteen of the twenty constants; only ABBREVIATION, AMINO_ACID, LEAVING_GROUP and
   * ATTACHED_DATA are refused.
   */
  public boolean canHaveBrackets() {
    switch (this) {
      case REPEATING_UNIT: /* fall through */
      case COPOLYMER:
      case ALTERNATING_COPOLYMER:
      case BLOCK_COPOLYMER:
      case RANDOM_COPOLYMER:
      case CROSSLINK:
      case GRAFT:
      case MODIFICATION:
      case DEFINIT_REPEATING_UNIT:
      case MONOMER:
      case MER:
      case PLAIN:
      case COMPONENT:
      case GENERIC:
      case MIXTURE:
      case FORMULATION:
        return true;
      default:
        return false;
    }
  }

  /**
   * The switch has no default, so every unlisted constant falls out of it to the return below.
   */
  public boolean isContractable() {
    switch (this) {
      case ABBREVIATION:
      case AMINO_ACID:
      case LEAVING_GROUP:
        return true;
    }
    return false;
  }
}
