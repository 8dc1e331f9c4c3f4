/*
 * Declares how callers obtain the inverter that turns an MDocument into a ChemicalDocument.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MDocument;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.ChemicalDocument;

public interface InverterFactory {

  Inverter<MDocument, ChemicalDocument> getDocumentInverter();

}
