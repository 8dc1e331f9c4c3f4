package com.beldetia.webservices.request.dummy;

/**
 * One entry of a conversion request's filter chain, e.g.
 * {"parameters": {"standardizerDefinition": "aromatize"}}. Only the standardizer definition is read.
 */
public class DummyFilterObject {

  private String name;
  private DummyFilterParameters parameters = new DummyFilterParameters();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public DummyFilterParameters getParameters() {
    return parameters;
  }

  public void setParameters(DummyFilterParameters parameters) {
    this.parameters = parameters;
  }

  /** The parameters of a filter. */
  public static class DummyFilterParameters {

    private StandardizerDefinition standardizerDefinition;

    public StandardizerDefinition getStandardizerDefinition() {
      return standardizerDefinition;
    }

    public void setStandardizerDefinition(StandardizerDefinition standardizerDefinition) {
      this.standardizerDefinition = standardizerDefinition;
    }
  }

  /** The standardizer actions a filter can ask for. */
  public enum StandardizerDefinition {
    aromatize,
    dearomatize
  }
}
