/*
 * Supplies the document inverter. Each call returns a new DocumentInverter, so callers never share
 * an inverter instance.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MDocument;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.ChemicalDocument;

public class DefaultInverterFactory implements InverterFactory {

  @Override
  public Inverter<MDocument, ChemicalDocument> getDocumentInverter() {
    return new DocumentInverter();
  }

}
