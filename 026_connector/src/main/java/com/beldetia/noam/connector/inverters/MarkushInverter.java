package com.beldetia.noam.connector.inverters;

import beldetia.struc.RgMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MarkushInverter implements Inverter<RgMolecule, MarkushStructure> {

  private static final Logger LOGGER = LoggerFactory.getLogger(MarkushInverter.class);

  @Override
  public MarkushStructure invert(RgMolecule source) {
    // The scaffold comes from the root structure; R-group members are inverted separately below.
    MarkushStructure invertedMarkush = Inverter.COMPONENT_FACTORY.createEmptyMarkushStructure(source.getId());
    MoleculeInverter moleculeInverter = new MoleculeInverter();
    invertedMarkush.setScaffold(moleculeInverter.invert(source.getRoot()));

    // First loop creates RDefinitions and members
    for (int i = 0; i < source.getRgroupCount(); i++) {
      RDefinition rDefinition = new RDefinition(source.getRgroupDisplayLabel(i));
      for (int j = 0; j < source.getRgroupMemberCount(i); j++) {
        MoleculeInverter memberInverter = new MoleculeInverter();
        Molecule invertedMember = memberInverter.invert(source.getRgroupMember(i, j));
        rDefinition.addAlternative(invertedMember);
      }
      try {
        invertedMarkush.addRDefinition(rDefinition);
      } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
        // This should never happen
      }
    }

    // Second loop creates RLogics
    for (int i = 0; i < source.getRgroupCount(); i++) {
      // Bits 16 to 30 of the R-logic word hold the "then" group index. For example, 0x00030000
      // gives 3; 0 means no "then" link.
      int thenId = (source.getRlogic(i) & 0x7fff0000) >> 16;
      // An RLogic is built only when rest-H, a range or a "then" link is present; otherwise the
      // definition has none.
      if (source.isRestH(i) || !source.getRlogicRange(i).isEmpty() || thenId != 0) {
        RDefinition correspondingRDefinition = invertedMarkush.getRDefinition(source.getRgroupDisplayLabel(i));
        if (thenId != 0) {
          RLogic rLogic = new RLogic.Builder(correspondingRDefinition)
              .withOccurrenceCount(source.getRlogicRange(i))
              .withRestH(source.isRestH(i))
              .withThenRDefinition(invertedMarkush.getRDefinition(source.getRgroupMember(thenId, 0).getName()))
              .build();
          addRLogicToInverted(invertedMarkush, rLogic);
        } else {
          RLogic rLogic = new RLogic.Builder(correspondingRDefinition)
              .withOccurrenceCount(source.getRlogicRange(i))
              .withRestH(source.isRestH(i))
              .build();
          addRLogicToInverted(invertedMarkush, rLogic);
        }
      }
    }
    return invertedMarkush;
  }

  /**
   * A rejected RLogic is logged and dropped; the remaining RLogics are still added.
   */
  private void addRLogicToInverted(MarkushStructure invertedMarkush, RLogic rLogic) {
    try {
      invertedMarkush.addRLogic(rLogic);
    } catch (MissingTargetException e) {
      LOGGER.warn("Invalid RLogic", e);
    }
  }
}
