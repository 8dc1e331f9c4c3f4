/*
 * Writes one molecule as an MRV molecule element: the opening tag carries molID, an optional title
 * and absStereo, and the nested content is the property list, atom array, bond array, multi-center
 * molecule elements, groups and attached data, in that order. Each position variation and complex
 * coordinate bond exporter is built once and called three times: its pseudo-atoms go into the atom
 * array, its bond goes into the bond array, and its multi-center elements follow the bond array. A
 * single BondExporterContext is shared by every regular bond and is repointed with setBond before
 * each export.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Referenceable;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

class MoleculeExporter extends ExporterSupport {

  private final Molecule molecule;
  private final BaseExporterContext context;
  /**
   * Holds the molecule's groups and is reused for every regular bond, so its current bond must be
   * set before each BondLikeExporter runs.
   */
  private final BondExporterContext bondExporterContext;
  private final List<PositionVariationBondExporter> positionVariationBondExporters;
  private final List<ComplexCoordinateBondExporter> complexCoordinateBondExporters;

  MoleculeExporter(Molecule molecule, BaseExporterContext context) {
    super(context.getWriter());
    this.molecule = molecule;
    this.context = context;
    this.bondExporterContext = new BondExporterContext(context, molecule.getGroups());
    // Multi-center bond exporters are created once, ordered by reference id
    positionVariationBondExporters = molecule.getPositionVariationBonds().stream()
            .sorted(Comparator.comparing(Referenceable::getReferenceId))
            .map(b -> new PositionVariationBondExporter(b, context))
            .collect(Collectors.toList());
    // Sorting by reference id makes the output order of these bonds stable from run to run; they
    // follow the position variation bonds wherever both kinds are written.
    complexCoordinateBondExporters = molecule.getComplexCoordinateBonds().stream()
            .sorted(Comparator.comparing(Referenceable::getReferenceId))
            .map(b -> new ComplexCoordinateBondExporter(b, context))
            .collect(Collectors.toList());
  }

  public void export() {
    beginElement("molecule");
    appendAttributeWithSpace("molID", molecule.getReferenceId());
    // An empty name leaves out the title attribute; getName must not return null here, since
    // isEmpty is called on it.
    if (!molecule.getName().isEmpty()) {
      appendAttributeWithSpace("title", molecule.getName());
    }
    appendAbsStereo();
    endElement();
    // Everything up to the matching decreaseIndentLevel is nested one level inside the molecule
    // element.
    increaseIndentLevel();
    appendExtraProperties();
    appendAtomArray();
    appendBondArray();
    // Each end of a multi-center bond that has more than one atom becomes its own molecule element
    // here, after the bond array has been closed.
    positionVariationBondExporters.forEach(PositionVariationBondExporter::exportMultiCenters);
    complexCoordinateBondExporters.forEach(ComplexCoordinateBondExporter::exportMultiCenters);
    appendGroups();
    appendAttachedData();
    decreaseIndentLevel();
    closeElement();
  }

  private void appendAbsStereo() {
    // Only ABSOLUTE writes the attribute; every other interpretation leaves it out.
    if (molecule.getChiralityInterpretation() == ChiralityInterpretation.ABSOLUTE) {
      appendAttributeWithSpace("absStereo", "true");
    }
  }

  private void appendExtraProperties() {
    // The properties are looked up per molecule in the context; an empty map writes no
    // propertyList element at all.
    var extraProperties = this.context.getExtraProperties(this.molecule);
    if (!extraProperties.isEmpty()) {
      new MoleculeExtraPropertiesExporter(writer, this.molecule, extraProperties).export();
    }
  }


  private void appendBondArray() {
    beginElement("bondArray");
    // With no regular, position variation or complex coordinate bonds the array is
    // self-closed.
    if (molecule.getBonds().isEmpty() && positionVariationBondExporters.isEmpty()
        && complexCoordinateBondExporters.isEmpty()) {
      selfCloseElement();
    } else {
      endElement();
      increaseIndentLevel();
      for (Bond b : molecule.getBonds()) {
        // The shared context must point at this bond before the exporter reads it; a fresh
        // BondLikeExporter is made for each bond.
        bondExporterContext.setBond(b);
        new BondLikeExporter<>(bondExporterContext).export();
      }
      // Multi-center bonds come after all regular bonds, in reference-id order.
      positionVariationBondExporters.forEach(PositionVariationBondExporter::exportBond);
      complexCoordinateBondExporters.forEach(ComplexCoordinateBondExporter::exportBond);
      decreaseIndentLevel();
      closeElement();
    }
  }

  private void appendAtomArray() {
    beginElement("atomArray");
    // Only regular atoms are checked, so a molecule with no atoms self-closes the array and writes
    // no multi-center pseudo-atoms either.
    if (molecule.getAtoms().isEmpty()) {
      selfCloseElement();
    } else {
      endElement();
      increaseIndentLevel();
      molecule.getAtoms().forEach(a -> new AtomExporter(molecule, a, context).export());
      // Pseudo-atoms for multi-centers are written after the regular atoms; an end with a single
      // atom gets none.
      positionVariationBondExporters.forEach(PositionVariationBondExporter::exportMultiCenterAtoms);
      complexCoordinateBondExporters.forEach(ComplexCoordinateBondExporter::exportMultiCenterAtoms);
      decreaseIndentLevel();
      closeElement();
    }
  }

  private void appendGroups() {
    // Groups are written in the iteration order of the molecule's group map.
    molecule.getGroups().values().forEach(g -> new GroupExporter(g, context).export());
  }

  /**
   * The allMatch test is true for data with an empty target list, so such data is written inside
   * every molecule.
   */
  private void appendAttachedData() {
    // Data Sgroups: the document's attached data whose targets are all atoms or bonds of this molecule.
    context.getDocument().getAttachedData().stream()
        .filter(d -> d.getTarget().stream().allMatch(t -> molecule.getAtoms().contains(t) || molecule.getBonds().contains(t)))
        .forEach(d -> new AttachedDataExporter(d, context, writer).export());
  }

}
