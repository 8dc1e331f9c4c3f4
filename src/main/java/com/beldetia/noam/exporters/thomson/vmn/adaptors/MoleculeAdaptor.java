/*
 * Answers template lookups on a molecule: its number from the shared numbering, the user name, its
 * atoms without attachment points and their count, and its repeating units written as multiple
 * groups. The atoms list uses the same filter as AtomAdaptor's index lookup, so positions in this
 * list match the indexes written for each atom.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.RepetitionLabel;
import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.numbering.NumberingSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class MoleculeAdaptor implements ModelAdaptor {
  private NumberingSupport numberingSupport;

  MoleculeAdaptor(NumberingSupport numberingSupport) {
    this.numberingSupport = numberingSupport;
  }

  public Object getProperty(Interpreter interp, ST self, Object o,
      Object property, String propertyName) throws STNoSuchPropertyException {
    Molecule molecule = (Molecule)o;
    switch (propertyName) {
      case "id": {
        // "id" is the mapped numbering, and "plainId" below gives the same number unmapped.
        return UnicodeStringMapper.mapInt(this.numberingSupport.numberingOf(molecule));
      }
      case "plainId": {
        return this.numberingSupport.numberingOf(molecule);
      }
      case "userId": {
        return String.format("%1$-8s", System.getProperty("user.name")).substring(0, 8);
      }
      case "atomCount": {
        // Two chars, low byte first, like every other count.
        return UnicodeStringMapper.mapInt(atomsWithoutAttachmentPoints(molecule).size());
      }
      case "atoms": {
        return atomsWithoutAttachmentPoints(molecule);
      }
      case "multipleGroups": {
        return getMultipleGroups(molecule);
      }
      default: {
        throw new STNoSuchPropertyException(null, molecule, propertyName);
      }
    }
  }

  /**
   * Keeps each repeating unit that isRepeatingGroup accepts, in group-map order, and numbers it
   * from its repeating-unit numbering: numbering 0 gives 100 and numbering 2 gives 300.
   */
  private List<MultipleGroupData> getMultipleGroups(Molecule molecule) {
    List<MultipleGroupData> result = new ArrayList<>();
    List<Map.Entry<String, Group>> srus =
        molecule.getGroups().entrySet().stream()
        .filter(x -> isRepeatingGroup(x.getValue()))
        .collect(Collectors.toList());

    for (Map.Entry<String, Group> sru : srus) {
      int sruIndex = (numberingSupport.numberingOf(
          sru.getValue(),
          RepeatingUnit.class) + 1) * 100;
      RepetitionLabel repetition = new RepetitionLabel((RepeatingUnit) sru.getValue());
      // If either bound is set (above −1), both are passed through as they are; if neither is set,
      // the group is written with min 1 and max −1.
      if (repetition.getMinOccurence() > -1 || repetition.getMaxOccurence() > -1) {
        result.add(new MultipleGroupData(
            sruIndex, repetition.getMinOccurence(), repetition.getMaxOccurence()));
      } else {
        result.add(new MultipleGroupData(sruIndex, 1, -1));
      }
    }
    return result;
  }

  /**
   * A repeating unit qualifies if it has more than one atom, or a single atom whose neighbour
   * count within the group is anything but exactly 1; an empty unit never qualifies.
   */
  private boolean isRepeatingGroup(Group group) {
    return group instanceof RepeatingUnit &&
        !group.getAtoms().isEmpty() &&
        ((group.getAtoms().size() > 1) ||
         (group.getNeighboursOf(group.getAtoms().get(0)).size() != 1));
  }

  private List<Atom> atomsWithoutAttachmentPoints(Molecule molecule) {
    return molecule.getAtoms().stream()
        .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
        .collect(Collectors.toList());
  }
}
