/*
 * Adds or removes explicit hydrogens on a requested structure and exports it in the request's
 * output format. The molecule is imported through the chain, and the optional atom indexes are
 * turned into atom objects. The parameter's method then picks implicit-to-explicit or
 * explicit-to-implicit conversion. The deprecated overload uses the fallback chain and wraps any
 * failure in IOException.
 */
package com.beldetia.webservices.core.implementation;

import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.formats.MolExporter;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.beldetia.webservices.core.request.HydrogenizerRequest;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HydrogenizerImplementation {

  private HydrogenizerImplementation() {
  }

  /**
   * @deprecated use {@link #executeHydrogenization(HydrogenizerRequest, MoleculeImporterServiceChain)}
   */
  @Deprecated
  public static String executeHydrogenization(HydrogenizerRequest hydrogenizerReq)
      throws IOException {
    try {
      return executeHydrogenization(hydrogenizerReq,
          MoleculeImporterServiceChain.MoleculeImporterServiceChainFallback.getInstance());
    } catch (Exception e) {
      throw new IOException("error at import", e);
    }
  }

  public static String executeHydrogenization(HydrogenizerRequest hydrogenizerReq,
      MoleculeImporterServiceChain chain) throws Exception {
    Molecule mol = hydrogenizerReq.getMolecule(chain);
    MolAtom[] atoms = getAtomArray(mol, hydrogenizerReq.getParameters().getAtoms());
    String exportFormat = hydrogenizerReq.getOutputFormat();
    // A method value other than the two handled cases raises IllegalArgumentException before
    // anything is exported, and a null method makes the switch throw NullPointerException.
    switch (hydrogenizerReq.getParameters().getMethod()) {
      case HYDROGENIZE:
        Hydrogenize.convertImplicitHToExplicit(mol, atoms);
        break;
      case DEHYDROGENIZE:
        Hydrogenize.convertExplicitHToImplicit(mol, atoms, 0xBFFF, true);
        break;
      default:
        throw new IllegalArgumentException(
            "We can not HYDROGENIZE with method: " + hydrogenizerReq.getParameters().getMethod());
    }
    return MolExporter.exportToFormat(mol, exportFormat);
  }

  private static MolAtom[] getAtomArray(Molecule mol, int[] atomIndeces) {
    // A null or empty index list yields null, which is handed on to the Hydrogenize call in place
    // of an atom array; the parameter schema describes null as meaning all atoms.
    if (atomIndeces == null || atomIndeces.length == 0) {
      return null;
    }
    List<MolAtom> atomList = new ArrayList<>();
    // Indexes are resolved in the given order and duplicates are kept, so [2, 0] yields the atoms
    // at positions 2 and 0, in that order.
    for (int index : atomIndeces) {
      atomList.add(mol.getAtom(index));
    }
    return atomList.toArray(new MolAtom[0]);
  }

}
