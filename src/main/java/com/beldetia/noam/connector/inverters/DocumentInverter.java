/*
 * Converts an MDocument into a ChemicalDocument by checking the type of its main molecule graph. A
 * reaction goes to ReactionInverter and an R-group molecule goes to MarkushInverter. Anything else
 * is inverted as a plain molecule by MoleculeInverter, and its properties, data Sgroups and
 * contracted groups are then copied onto the document. Only the main molecule graph is inverted.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MDocument;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DocumentInverter implements Inverter<MDocument, ChemicalDocument> {

  private static final Logger LOGGER = LoggerFactory.getLogger(DocumentInverter.class);

  @Override
  public ChemicalDocument invert(MDocument source) {
    ChemicalDocument document = Inverter.COMPONENT_FACTORY.createChemicalDocument();
    // For an empty source, getMainMoleculeGraph is never called and the factory's new document is
    // returned with nothing added.
    if (source.isEmpty()) {
      return document; // Return empty document if the document itself is empty
    }
    MoleculeGraph sourceMainMol = source.getMainMoleculeGraph();
    if (sourceMainMol instanceof RxnMolecule) {
      handleReaction(document, sourceMainMol);
    } else if (sourceMainMol instanceof RgMolecule) {
      handleMarkush(document, sourceMainMol);
    } else {
      MoleculeInverter inverter = new MoleculeInverter();
      Molecule invertedMol = inverter.invert((beldetia.struc.Molecule) sourceMainMol);
      document.addMolecule(invertedMol);
      // The copy helpers work on the molecule already added to the document; copyAttachedData
      // finds its target atoms by their index in the source's atom order.
      MoleculeInverter.copyProperties((beldetia.struc.Molecule) sourceMainMol, invertedMol, document);
      MoleculeInverter.copyAttachedData((beldetia.struc.Molecule) sourceMainMol, invertedMol, document);
      MoleculeInverter.copyContraction((beldetia.struc.Molecule) sourceMainMol, invertedMol, document);
    }
    return document;
  }

  private void handleMarkush(ChemicalDocument document, MoleculeGraph sourceMainMol) {
    RgMolecule markush = (RgMolecule) sourceMainMol;
    MarkushInverter inverter = new MarkushInverter();
    try {
      document.addMarkushStructure(inverter.invert(markush));
    } catch (IdentifierNotUniqueException e) {
      LOGGER.error("Error during handling Markush structure.", e);
    }
  }

  private void handleReaction(ChemicalDocument document, MoleculeGraph sourceMainMol) {
    RxnMolecule reaction = (RxnMolecule) sourceMainMol;
    ReactionInverter inverter = new ReactionInverter();
    document.addReaction(inverter.invert(reaction));
  }

}
