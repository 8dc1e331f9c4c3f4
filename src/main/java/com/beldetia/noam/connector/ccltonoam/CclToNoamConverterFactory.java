package com.beldetia.noam.connector.ccltonoam;

import beldetia.struc.MDocument;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.model.ChemicalDocument;

/**
 * Gives the Marvin to NOAM direction as a {@link Converter}; the work is done by the document
 * inverter of {@link DefaultInverterFactory}.
 */
public class CclToNoamConverterFactory {

  public Converter<MDocument, ChemicalDocument> getCclDocumentConverter() {
    return new DefaultInverterFactory().getDocumentInverter()::invert;
  }
}
