/*
 * Answers template property lookups on atoms: four-character labels, 1-based indexes, charges,
 * numbering, text notes, scaled coordinates and the bonds to neighbouring atoms. Most lookups
 * first find the atom's parent molecule in a list built once when the adaptor is constructed. That
 * list comes either from the document's plain molecules or from the first Markush scaffold plus
 * the fused structure of each R definition. Coordinate lookups recompute a translation into shared
 * fields just before using it, so x and y follow the molecule of the atom being asked about. An
 * atom outside that list makes these lookups throw IllegalStateException.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.dialects.DialectName;
import com.beldetia.noam.model.dialects.DialectSupport;
import com.beldetia.noam.model.dialects.homology.Homology;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.numbering.NumberingSupport;
import com.beldetia.noam.model.numbering.NumberingSupportFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

/**
 * Exposes Atom properties to templates. Coordinates are shifted to center each atom's parent
 * molecule, scaled by SCALE and capped at MAX_X and MAX_Y.
 */
final class AtomAdaptor implements ModelAdaptor {
  /**
   * MAX_X / SCALE and MAX_Y / SCALE give the output box in model units, about 39.02 by 31.71, and
   * determineCoordinateTransform centres each molecule inside that box.
   */
  private static final double SCALE = 20.5;
  private static final int MAX_X = 800;
  private static final int MAX_Y = 650;
  private List<Molecule> molecules;
  /**
   * These are written by determineCoordinateTransform and read right afterwards by getTransformedX
   * and getTransformedY, and they keep the values of the last molecule between calls.
   */
  private double translateX = 0;
  private double translateY = 0;
  private ChemicalDocument document;
  private final DialectSupport dialectSupport;
  private final NumberingSupport numberingSupport;

  /**
   * Builds the molecule list and the numbering from the document, and uses a new DialectSupport.
   */
  AtomAdaptor(ChemicalDocument document) {
    this.molecules = getAllMolecules(document);
    this.document = document;
    this.dialectSupport = new DialectSupport();
    this.numberingSupport = NumberingSupportFactory.forDocument(document);
  }

  /**
   * Takes every collaborator as given, so the list passed in alone decides which molecules
   * findParent can search.
   */
  AtomAdaptor(
      List<Molecule> molecules,
      ChemicalDocument document,
      NumberingSupport numberingSupport,
      DialectSupport dialectSupport) {
    this.molecules = molecules;
    this.document = document;
    this.numberingSupport = numberingSupport;
    this.dialectSupport = dialectSupport;
  }

  /**
   * Scans the list in order and returns the first molecule that contains the atom; almost every
   * property calls this, so each lookup rescans the list.
   */
  private Molecule findParent(Atom atom) {
    Optional<Molecule> parent = molecules.stream().filter(x -> x.getAtoms().contains(atom)).findFirst();
    if (parent.isPresent()) {
      return parent.get();
    }
    throw new IllegalStateException("Can not find atom(" + atom.getReferenceId() + ") in groups.");
  }

  private void determineCoordinateTransform(Atom atom) {
    List<Atom> allAtoms = findParent(atom).getAtoms();
    List<Point> locations = allAtoms.stream().map(Atom::getLocation).collect(Collectors.toList());
    // We want to move the atoms to the center of the output box.
    // Compute the required translation.
    OptionalDouble minX = locations.stream().mapToDouble(Point::getX).min();
    OptionalDouble minY = locations.stream().mapToDouble(Point::getY).min();
    OptionalDouble maxX = locations.stream().mapToDouble(Point::getX).max();
    OptionalDouble maxY = locations.stream().mapToDouble(Point::getY).max();
    if (maxX.isPresent() && maxY.isPresent() && minX.isPresent() && minY.isPresent()) {
      double spanX = maxX.getAsDouble() - minX.getAsDouble();
      double spanY = maxY.getAsDouble() - minY.getAsDouble();
      // Worked example for a molecule 10 units wide: translateX = minX − (39.02 − 10) / 2 = minX −
      // 14.51. The leftmost atom then maps to 14.51 × 20.5 ≈ 297 and the rightmost to 24.51 × 20.5
      // ≈ 502, which centres the molecule around 400.
      translateX = minX.getAsDouble() - ((MAX_X / SCALE) - spanX) / 2;
      translateY = minY.getAsDouble() - ((MAX_Y / SCALE) - spanY) / 2;
    }
  }

  public Object getProperty(Interpreter interp, ST self, Object o,
                            Object property, String propertyName)
      throws STNoSuchPropertyException {
    // The property name alone picks the case; the object is cast to Atom without a check.
    Atom atom = (Atom) o;
    switch (propertyName) {
      case "index": {
        return getIndex(atom);
      }
      case "type":
      {
        return getLabelFor(atom);
      }
      case "plainType": {
        // Removes the padding that getLabelFor adds, so "C   " becomes "C".
        return getLabelFor(atom).trim();
      }
      case "charge": {
        return UnicodeStringMapper.mapInt((short) atom.getCharge());
      }
      case "plainNumbering": {
        return this.numberingSupport.numberingOf(atom) + 1;
      }

      case "hasTextnotes": {
        return getTextnotes(atom).isPresent();
      }
      case "textnotes": {
        // Reads the note under the key as it was stored, in whatever letter case, which
        // getTextnotes finds.
        return document.getExtraProperties(atom).get(getTextnotes(atom).orElse(""));
      }
      case "x": {
        return UnicodeStringMapper.mapInt(getTransformedX(atom));
      }
      case "y": {
        return UnicodeStringMapper.mapInt(getTransformedY(atom));
      }
      case "bondCount": {
        // Counts the same neighbour list that "bonds" walks, so the written count agrees with the
        // number of bond entries.
        return UnicodeStringMapper.mapInt((short) nonAttachmentPointNeighborsOf(atom).size());
      }
      case "bonds": {
        // Pairs each neighbour with the parent molecule's bond to it; the get() needs the molecule
        // to hold a bond for every neighbour it reports.
        return nonAttachmentPointNeighborsOf(atom).stream()
            .map(x -> new BondData(findParent(atom).getBondOf(atom, x).get(), x))
            .collect(Collectors.toList());
      }
      default: {
        // Any name not handled above is rejected, so templates may use only these properties.
        throw new STNoSuchPropertyException(null, atom, propertyName);
      }
    }
  }

  /**
   * Matches the key in any letter case, so "Textnotes" and "TEXTNOTES" both qualify; the first
   * match in key-set order wins.
   */
  private Optional<String> getTextnotes(Atom atom) {
    return document.getExtraProperties(atom).keySet().stream()
        .filter(x -> x.equalsIgnoreCase("textnotes"))
        .findFirst();
  }

  /**
   * Returns the sorted R-definition names of the first Markush structure, or an empty list without
   * one; a label's position in this list sets its G number.
   */
  private List<String> getDefinitionNames(ChemicalDocument document) {
    if (document.getMarkushStructures().isEmpty()) {
      return new ArrayList<>();
    }
    MarkushStructure markush = document.getMarkushStructures().get(0);
    return markush.getRDefinitionNames().stream().sorted().collect(Collectors.toList());
  }

  private String getLabelFor(Atom atom) {
    String label = atom.getLabel();
    if (atom.getNature() == AtomNature.R_ATOM) {
      // With sorted names [R1, R2], the label R2 becomes G2; a label that is not among the names
      // gives indexOf −1 and so becomes G0.
      label = "G" + (getDefinitionNames(document).indexOf(label) + 1);
    } else if (atom.getNature() == AtomNature.QUERY && atom.getElement().getName().equals("Homology Group")) {
      // recognized homology groups are replaced with their Thomson dialect label
      Optional<Homology> homology = dialectSupport.homologySupport().recognize(atom);
      // An unrecognised homology group keeps its original label; a recognised one whose Thomson
      // translation is empty stops the export.
      if (homology.isPresent()) {
        label = dialectSupport.homologySupport().translate(homology.get(), DialectName.THOMSON);
        if (label.isEmpty()) {
          throw new IllegalStateException("Homology group " + atom.getLabel() +
              " in group " + findParent(atom).getReferenceId() + " can not be exported in VMN format. ");
        }
      }
    }
    // Pads on the right and cuts to exactly four characters: "C" becomes "C   " and "Cl123"
    // becomes "Cl12".
    return String.format("%1$-4s", label).substring(0, 4);
  }

  /**
   * Returns the 1-based position among the parent's non-attachment atoms, the same filter
   * MoleculeAdaptor applies to its atoms list; attachment points get 0, as does an atom missing
   * from the filtered list (indexOf −1 plus 1).
   */
  private String getIndex(Atom atom) {
    if (atom.getNature() == AtomNature.ATTACHMENT_POINT) {
      return UnicodeStringMapper.mapInt(0);
    }

    return UnicodeStringMapper.mapInt(
        findParent(atom)
            .getAtoms()
            .stream()
            .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
            .collect(Collectors.toList())
            .indexOf(atom) + 1);
  }

  private List<Atom> nonAttachmentPointNeighborsOf(Atom atom) {
    return findParent(atom).getNeighboursOf(atom).stream().collect(Collectors.toList());
  }

  /**
   * Only the upper end is capped. Atoms of a molecule wider or taller than the box land outside
   * its low end and come out negative, and the int cast truncates toward zero.
   */
  private int getTransformedX(Atom atom) {
    determineCoordinateTransform(atom);
    return (int) Math.min((atom.getLocation().getX() - translateX) * SCALE, MAX_X);
  }

  private int getTransformedY(Atom atom) {
    determineCoordinateTransform(atom);
    return (int) Math.min((atom.getLocation().getY() - translateY) * SCALE, MAX_Y);
  }

  /**
   * Puts the scaffold first, then one fused structure per R definition in getRDefinitionNames
   * order; findParent takes the first match, so the order decides which molecule an atom resolves
   * to. With no Markush and no molecules, or a Markush without a scaffold, an empty "m1" molecule
   * is used instead.
   */
  private List<Molecule> getAllMolecules(ChemicalDocument document) {
    List<Molecule> molecules = new ArrayList<>();
    if (document.getMarkushStructures().isEmpty()) {
      if (document.getMolecules().isEmpty()) {
        Molecule createdEmptyMolecule = DefaultComponentFactory.INSTANCE.createEmptyMolecule("m1");
        molecules.add(createdEmptyMolecule);
      } else {
        molecules.addAll(document.getMolecules());
      }
      return molecules;
    }
    MarkushStructure markush = document.getMarkushStructures().get(0);
    if (markush.getScaffold() == null) {
      Molecule createdEmptyMolecule = DefaultComponentFactory.INSTANCE.createEmptyMolecule("m1");
      molecules.add(createdEmptyMolecule);
    } else {
      if (markush.getScaffold() instanceof Molecule) {
        molecules.add((Molecule) markush.getScaffold());
      } else {
        throw new UnsupportedOperationException("Markush reactions not implemented yet.");
      }
    }
    for (String name : markush.getRDefinitionNames()) {
      molecules.add(RDefinitionAdaptor.getFusedStructure(markush.getRDefinition(name)));
    }
    return molecules;
  }
}
