package com.beldetia.webservices.response;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Result of a molecule export: text formats in structure, binary ones base64 encoded in
 * binaryStructure; format echoes the requested export parameters.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MolConvertResponse {

  private String structure;
  private String binaryStructure;
  private String format;

  public String getStructure() {
    return structure;
  }

  public void setStructure(String structure) {
    this.structure = structure;
  }

  public String getBinaryStructure() {
    return binaryStructure;
  }

  public void setBinaryStructure(String binaryStructure) {
    this.binaryStructure = binaryStructure;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }
}
