package com.beldetia.webservices.core.request;

import beldetia.struc.Molecule;
import com.beldetia.webservices.exception.BadRequestException;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import io.swagger.v3.oas.annotations.media.Schema;

/**
 * A request carrying one structure, in any format the import chain reads (MRV from the editor).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Schema(title = "Simple structure request.")
public class SimpleStructureRequest {

  @Schema(description = "The input structure.", example = "CC(N)C(O)=O")
  private String structure;

  @Schema(description = "Format of the input structure; recognized when empty.", example = "mrv",
      nullable = true)
  private String inputFormat;

  public String getStructure() {
    return structure;
  }

  public void setStructure(String structure) {
    this.structure = structure;
  }

  public String getInputFormat() {
    return inputFormat;
  }

  public void setInputFormat(String inputFormat) {
    this.inputFormat = inputFormat;
  }

  /**
   * Imports the structure.
   *
   * @param chain the importers to try
   * @return the molecule
   * @throws BadRequestException if there is no structure or no importer reads it
   * @throws Exception if reading fails otherwise
   */
  public Molecule getMolecule(MoleculeImporterServiceChain chain) throws Exception {
    if (structure == null || structure.trim().isEmpty()) {
      throw new BadRequestException("No structure given.");
    }
    return chain.importMol(structure, inputFormat);
  }
}
