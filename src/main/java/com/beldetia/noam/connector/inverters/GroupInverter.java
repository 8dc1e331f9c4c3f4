package com.beldetia.noam.connector.inverters;

import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.model.Group;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RepetitionPattern;

import java.util.Arrays;
import java.util.Map;

class GroupInverter implements Inverter<Sgroup, Group> {

  private final Map<MolAtom, Atom> atomStore;
  private final Map<MolBond, Bond> bondStore;
  private final Molecule parent;

  public GroupInverter(Map<MolAtom, Atom> atomStore, Map<MolBond, Bond> bondStore,
      Molecule parent) {
    this.atomStore = atomStore;
    this.bondStore = bondStore;
    this.parent = parent;
  }

  /**
   * Creates the inverted group in the parent molecule.
   */
  @Override
  public Group invert(Sgroup group) {
    // A group without an id gets "sg" plus its hash code, written back to the source so a later
    // inversion reuses it. Hash codes are not guaranteed unique.
    String referenceId = group.getId();
    if (referenceId == null) {
      referenceId = "sg" + group.hashCode();
      group.setId(referenceId);
    }
    // The model's groups are typed by the class that stands for the group's nature.
    Group inverted = parent.createGroup(referenceId, getGroupClass(group));
    // Both stores must already hold every atom and bond of the group, so the parent's atoms and
    // bonds are inverted before its groups.
    Arrays.stream(group.getAtomArray()).map(atomStore::get).forEach(inverted::addAtom);
    Arrays.stream(group.getBondArray()).map(bondStore::get).forEach(inverted::addBond);
    // A subscript equal to the SRU short name is the default label and is not stored.
    if ((group.getSgroupType() == SgroupType.SRU ||
        group.getSgroupType() == SgroupType.MULTIPLE) &&
        !group.getSubscript().equals(SgroupType.SRU.getShortName())) {
      ((RepeatingUnit) inverted).setRepetitionLabel(group.getSubscript());
    }
    if (group.getSgroupType() == SgroupType.SRU) {
      // connectivity: "eu" = either/unknown, "hh" = head-to-head, "ht" = head-to-tail
      switch (String.valueOf(group.getConnectivity())) {
        case "eu":
          ((RepeatingUnit) inverted).setRepetitionPattern(RepetitionPattern.EITHER_OR_UNKNOWN);
          break;
        case "hh":
          ((RepeatingUnit) inverted).setRepetitionPattern(RepetitionPattern.HEAD_TO_HEAD);
          break;
        case "ht":
          ((RepeatingUnit) inverted).setRepetitionPattern(RepetitionPattern.HEAD_TO_TAIL);
          break;
      }
    }
    if (group.getSgroupType() == SgroupType.SUPERATOM ||
        group.getSgroupType() == SgroupType.AMINOACID) {
      inverted.setName(group.getSubscript());
      // each crossing bond is an attachment point, which tells a contracted abbreviation where it
      // is bonded
      for (MolBond bond : group.findCrossingBonds()) {
        MolAtom inner = group.contains(bond.getAtom1()) ? bond.getAtom1() : bond.getAtom2();
        ((Abbreviation) inverted).addAttachmentPoint(null, atomStore.get(inner), bondStore.get(bond));
      }
    }
    return inverted;
  }

  /**
   * The model's group class of the group's nature (a multiple group is a repeating unit with a
   * numeric label, as mrv writes it); a nature without a class of its own gives a GeneralGroup.
   */
  private static Class<? extends Group> getGroupClass(Sgroup source) {
    switch (getGroupNature(source)) {
      case ABBREVIATION:
        return Abbreviation.class;
      case AMINO_ACID:
        return AminoAcid.class;
      case REPEATING_UNIT:
        return RepeatingUnit.class;
      case COPOLYMER:
      case ALTERNATING_COPOLYMER:
        return Copolymer.class;
      default:
        return GeneralGroup.class;
    }
  }

  /**
   * Both MULTIPLE and SRU map to REPEATING_UNIT, so the two cannot be told apart from the nature
   * alone.
   */
  public static GroupNature getGroupNature(Sgroup source) {
    switch (source.getSgroupType()) {
      case ANY:
        return GroupNature.PLAIN; // TODO there was no equivalent kind of an inverse enum value
      case DATA:
        return GroupNature.ATTACHED_DATA;
      case GRAFT:
        return GroupNature.GRAFT;
      case MULTIPLE:
      case SRU:
        return GroupNature.REPEATING_UNIT;
      case SUPERATOM:
        return GroupNature.ABBREVIATION;
      case MONOMER:
        return GroupNature.MONOMER;
      case AMINOACID:
        return GroupNature.AMINO_ACID;
      case CROSSLINK:
        return GroupNature.CROSSLINK;
      case MODIFICATION:
        return GroupNature.MODIFICATION;
      case MER:
        return GroupNature.MER;
      case COPOLYMER_ALT:
        return GroupNature.ALTERNATING_COPOLYMER;
      case COPOLYMER:
        return GroupNature.COPOLYMER;
      case COMPONENT:
        return GroupNature.COMPONENT;
      default:
        return GroupNature.PLAIN;
    }
  }
}
