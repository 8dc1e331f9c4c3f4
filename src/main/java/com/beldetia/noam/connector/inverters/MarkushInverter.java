package com.beldetia.noam.connector.inverters;

import beldetia.struc.MolAtom;
import beldetia.struc.RgMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.geom.PointFactory;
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
    // R atoms refer to their definitions by name, "R" and the R-group number (AtomInverter)
    invertedMarkush.setScaffold(moleculeInverter.invert(source.getRoot()));

    // First loop creates RDefinitions and members
    for (int i = 0; i < source.getRgroupCount(); i++) {
      RDefinition rDefinition = new RDefinition(source.getRgroupDisplayLabel(i));
      for (int j = 0; j < source.getRgroupMemberCount(i); j++) {
        MoleculeInverter memberInverter = new MoleculeInverter();
        Molecule invertedMember = memberInverter.invert(source.getRgroupMember(i, j));
        addAttachmentPoints(source.getRgroupMember(i, j), invertedMember);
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
      // Bits 16 to 30 of the R-logic word hold the R-group number of the "then" definition. For
      // example, 0x00030000 gives 3, the definition R3; 0 means no "then" link.
      int thenId = (source.getRlogic(i) & 0x7fff0000) >> 16;
      // An RLogic is built only when rest-H, a range or a "then" link is present; otherwise the
      // definition has none.
      if (source.isRestH(i) || !source.getRlogicRange(i).isEmpty() || thenId != 0) {
        RDefinition correspondingRDefinition = invertedMarkush.getRDefinition(source.getRgroupDisplayLabel(i));
        if (thenId != 0) {
          RLogic rLogic = new RLogic.Builder(correspondingRDefinition)
              .withOccurrenceCount(source.getRlogicRange(i))
              .withRestH(source.isRestH(i))
              .withThenRDefinition(invertedMarkush.getRDefinition("R" + thenId))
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
   * The attachment flags of a member's atoms become attachment point atoms bonded to them, as the
   * document model holds them: flag 1 gives one of order 1, flag 2 one of order 2, 3 both.
   */
  private static void addAttachmentPoints(beldetia.struc.Molecule member, Molecule inverted) {
    for (int k = 0; k < member.getAtomCount(); k++) {
      MolAtom a = member.getAtom(k);
      if (a.getAttach() == 0) {
        continue;
      }
      // the attachments take the place of hydrogens
      inverted.getAtoms().get(k).setImplicitHydrogenCount(Math.min(a.getImplicitHcount(),
          Math.max(0, a.getNonQueryImplicitHcount() - Integer.bitCount(a.getAttach() & 3))));
      double dx = 0;
      double dy = 0;
      for (int n = 0; n < a.getBondCount(); n++) {
        dx += a.getX() - a.getLigand(n).getX();
        dy += a.getY() - a.getLigand(n).getY();
      }
      for (int order = 1; order <= 2; order++) {
        if ((a.getAttach() & order) != 0) {
          // 1.5 away from the neighbours, the second one turned by 120 degrees
          double angle = Math.atan2(dy, dx) + (order - 1) * 2 * Math.PI / 3;
          Atom ap = COMPONENT_FACTORY.createAtom("a" + (inverted.getAtoms().size() + 1),
              ElementEnum.RGROUP_ATTACHMENTPOINT);
          ap.setRGroupAttachmentOrder(order);
          ap.setLocation(new PointFactory().create(a.getX() + 1.5 * Math.cos(angle),
              a.getY() + 1.5 * Math.sin(angle), a.getZ()));
          inverted.addAtom(ap);
          inverted.addBond(COMPONENT_FACTORY.createBond("b" + (inverted.getBonds().size() + 1),
              inverted.getAtoms().get(k), ap, BondType.SINGLE));
        }
      }
    }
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
