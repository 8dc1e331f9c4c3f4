/*
 * Holds the values of an elemental analysis as nullable fields. With NON_NULL inclusion, a field
 * stays out of the JSON while its setter has not been called or was called with null. Each value
 * has a setter of its own, so a caller fills only the values it computed and the rest stay absent.
 */
package com.beldetia.webservices.core.response;

import com.beldetia.webservices.response.MolConvertResponse;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * Elemental analysis of one molecule (or of one fragment when the input is cut to fragments).
 * Only the requested values are set; the others are left out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ElementalAnalysisResponse {

  /**
   * Boxed types (Double, Integer) rather than primitives keep an unset number null, so it is left
   * out instead of being written as 0.
   */
  private String formula;
  private Double mass;
  /**
   * Each precision sits next to its value as a separate nullable field, so a mass can be sent
   * without one.
   */
  private Integer massPrecision;
  private Double exactMass;
  private Integer exactMassPrecision;
  private String composition;
  private String isotopeComposition;
  private Integer atomCount;
  /**
   * Both count maps are stored as given by their setters, with no copy, so later changes made
   * through the same map reference show in the response.
   */
  private Map<String, Integer> atomCountByProton;
  private Map<String, Integer> atomCountByIsotope;
  /**
   * The nested export result is written as its own object under its own NON_NULL rule, so the
   * structure text or binary form appears beside the analysis values.
   */
  private MolConvertResponse structure;

  public String getFormula() {
    return formula;
  }

  public void setFormula(String formula) {
    this.formula = formula;
  }

  public Double getMass() {
    return mass;
  }

  public void setMass(Double mass) {
    this.mass = mass;
  }

  public Integer getMassPrecision() {
    return massPrecision;
  }

  public void setMassPrecision(Integer massPrecision) {
    this.massPrecision = massPrecision;
  }

  public Double getExactMass() {
    return exactMass;
  }

  public void setExactMass(Double exactMass) {
    this.exactMass = exactMass;
  }

  public Integer getExactMassPrecision() {
    return exactMassPrecision;
  }

  public void setExactMassPrecision(Integer exactMassPrecision) {
    this.exactMassPrecision = exactMassPrecision;
  }

  public String getComposition() {
    return composition;
  }

  public void setComposition(String composition) {
    this.composition = composition;
  }

  public String getIsotopeComposition() {
    return isotopeComposition;
  }

  public void setIsotopeComposition(String isotopeComposition) {
    this.isotopeComposition = isotopeComposition;
  }

  public Integer getAtomCount() {
    return atomCount;
  }

  public void setAtomCount(Integer atomCount) {
    this.atomCount = atomCount;
  }

  public Map<String, Integer> getAtomCountByProton() {
    return atomCountByProton;
  }

  public void setAtomCountByProton(Map<String, Integer> atomCountByProton) {
    this.atomCountByProton = atomCountByProton;
  }

  public Map<String, Integer> getAtomCountByIsotope() {
    return atomCountByIsotope;
  }

  public void setAtomCountByIsotope(Map<String, Integer> atomCountByIsotope) {
    this.atomCountByIsotope = atomCountByIsotope;
  }

  public MolConvertResponse getStructure() {
    return structure;
  }

  public void setStructure(MolConvertResponse structure) {
    this.structure = structure;
  }
}
