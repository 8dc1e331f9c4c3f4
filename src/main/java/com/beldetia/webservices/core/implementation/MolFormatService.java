package com.beldetia.webservices.core.implementation;

import beldetia.formats.MFileFormat;
import beldetia.formats.MFileFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the formats of the format registry (formats endpoint).
 */
public class MolFormatService {

  /**
   * @return the names of the registered formats, in registry order
   */
  public List<String> availableFormats() {
    List<String> names = new ArrayList<>();
    for (MFileFormat f : MFileFormatUtil.getFormats()) {
      names.add(f.getName());
    }
    return names;
  }
}
