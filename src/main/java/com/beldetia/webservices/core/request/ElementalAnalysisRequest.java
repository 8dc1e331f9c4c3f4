/*
 * Describes which elemental analysis results a request wants, on top of the structure inherited
 * from SimpleStructureRequest. Each boolean switches one result on or off: formula and mass are on
 * by default and the other result flags are off. Two lists request atom counts by proton number or
 * by proton and isotope pair. Further flags control pseudo-label handling, splitting into
 * fragments, and whether and in what format the structure is returned. Unknown JSON properties are
 * ignored, and the nested ProtonIsotopePair describes one counted isotope.
 */
package com.beldetia.webservices.core.request;

import beldetia.struc.PeriodicSystem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
@Schema
public class ElementalAnalysisRequest extends SimpleStructureRequest {

  /**
   * Defaults to true, so a request that omits this property still receives the formula.
   */
  @Schema(description =
      "Calculates chemical formula of the molecule according to the Hill system 3: the number of carbon atoms is indicated first\n"
      + "the number of hydrogen atoms next, and then the number of all other chemical elements subsequently in alphabetical order.\n"
      + "Isotopes (like Deuterium and Tritium) are not listed separately but counted together.\n"
      + "Note: For polymer structures, mass, composition, and atom count calculations are not available and will return NaN, N/A, and -1, respectively.",
      required = false, example = "true")
	private boolean formula = true;
	
	/**
	 * Like formula this starts true; every other result flag starts false and must be set
	 * explicitly to be requested.
	 */
	@Schema(description = "Calculates average molecular mass based on the standard atomic weights.", 
			required = false, example = "true")
	private boolean mass = true;
	
	/**
	 * Independent of mass, so both masses can be requested in the same call.
	 */
	@Schema(description = "Calculates monoisotopic mass based on the weights of the most abundant natural isotopes of the elements.", 
			required = false, example = "false")
	private boolean exactMass = false;
	
	@Schema(description = "Calculates composition: elemental composition given in weight percentage (w/w %) calculated from the atomic masses.", 
			required = false, example = "false")
	private boolean composition = false; 
	
	@Schema(description = "Calculates elemental composition listing isotopes separately (w/w %).", 
			required = false, example = "false")
	private boolean isotopeComposition = false; 
	
	@Schema(description = "Counts all atoms in the molecule.", 
			required = false, example = "false")
	private boolean atomCount = false;
	
	/**
	 * Has no initializer, so unlike the boolean flags it stays null when the property is absent;
	 * an example value [1, 6] asks for counts of atoms with proton numbers 1 and 6.
	 */
	@Schema(description = "Counts atoms with given proton counts.", 
			required = false, type="integer", example = "[1,6]")
	private List<Integer> atomCountByProton; 
	
	/**
	 * Also null when absent; each element names one isotope, for example protonCount 6 with
	 * isotopeNumber 12 for carbon-12.
	 */
	@Schema(description = "Counts atoms with given proton and isotope value.", 
			required = false, example = "[{\"isotopeNumber\": 12,\"protonCount\": 6}]")
	private List<ProtonIsotopePair> atomCountByIsotope; 
	
	/**
	 * False by default, so pseudoatoms take part in the analysis unless the caller opts out.
	 */
	@Schema(description = "Ignores pseudo labels in the analysis.", 
			required = false, example = "false")
	private boolean ignorePseudoLabel = false;

  /**
   * The default is false; the schema example value does not change what an omitted property
   * yields.
   */
  @Schema(description = "Cut input to fragments", required = false, example = "true")
  private boolean fragmentInput = false;

  @Schema(description = "Include structure in response", required = false, example = "true")
  private boolean exportStructure = false;

  /**
   * mrv is used when the property is omitted; the example shows a format name followed by options
   * after a colon.
   */
  @Schema(description = "Exported structure format", required = false,
      example = "png:h200,w300")
  private String exportFormat = "mrv";

	public boolean isFormula() {
		return formula;
	}

	public void setFormula(boolean includeFormula) {
		this.formula = includeFormula;
	}

	public boolean isMass() {
		return mass;
	}

	public void setMass(boolean includeMass) {
		this.mass = includeMass;
	}

	public boolean isExactMass() {
		return exactMass;
	}

	public void setExactMass(boolean includeExactMass) {
		this.exactMass = includeExactMass;
	}

	public boolean isComposition() {
		return composition;
	}

	public void setComposition(boolean includecomposition) {
		this.composition = includecomposition;
	}

	public boolean isIsotopeComposition() {
		return isotopeComposition;
	}

	public void setIsotopeComposition(boolean includeIsotopeComposition) {
		this.isotopeComposition = includeIsotopeComposition;
	}

	public boolean isIgnorePseudoLabel() {
		return ignorePseudoLabel;
	}

	public void setIgnorePseudoLabel(boolean ignorePseudoLabel) {
		this.ignorePseudoLabel = ignorePseudoLabel;
	}

	public boolean isAtomCount() {
		return atomCount;
	}

	public void setAtomCount(boolean atomCount) {
		this.atomCount = atomCount;
	}

	public List<Integer> getAtomCountByProton() {
		return atomCountByProton;
	}

	public void setAtomCountByProton(List<Integer> atomCountByProton) {
		this.atomCountByProton = atomCountByProton;
	}

	public List<ProtonIsotopePair> getAtomCountByIsotope() {
		return atomCountByIsotope;
	}

	public void setAtomCountByIsotope(List<ProtonIsotopePair> atmCountByIsotope) {
		this.atomCountByIsotope = atmCountByIsotope;
	}

  public boolean isFragmentInput() {
    return fragmentInput;
  }

  public void setFragmentInput(boolean fragmentInput) {
    this.fragmentInput = fragmentInput;
  }

  public boolean isExportStructure() {
    return exportStructure;
  }

  public void setExportStructure(boolean exportStructure) {
    this.exportStructure = exportStructure;
  }

  public String getExportFormat() {
    return exportFormat;
  }

  public void setExportFormat(String exportFormat) {
    this.exportFormat = exportFormat;
  }

  /**
   * A JSON-bound pair; Jackson builds it through the no-argument constructor and then applies
   * setters for the properties present.
   */
  public static class ProtonIsotopePair {

    @Schema(example = "1",description = "Proton count of element.",required = true)
    private int protonCount;

    @Schema(example = "2",description = "Isotope number of element.",required = true)
    private int isotopeNumber;

    /**
     * Both fields start at -1, so a JSON object missing either property leaves -1 in that field.
     */
    public ProtonIsotopePair() {
      this(-1, -1);
    }

    public ProtonIsotopePair(int proton, int isotope) {
      this.protonCount = proton;
      this.isotopeNumber = isotope;
    }

    public int getProtonCount() {
      return protonCount;
    }

    public void setProtonCount(int protonCount) {
      this.protonCount = protonCount;
    }

    public int getIsotopeNumber() {
      return isotopeNumber;
    }

    public void setIsotopeNumber(int isotopeNumber) {
      this.isotopeNumber = isotopeNumber;
    }

    /**
     * Renders the element symbol followed by the bracketed isotope number; protonCount 6 and
     * isotopeNumber 12 give the symbol for element 6 followed by [12].
     */
    @Override
    public String toString() {
      return PeriodicSystem.getSymbol(protonCount) + "[" + Integer.toString(isotopeNumber) + "]";
    }

  }
	
}
