package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.utility.PeriodicTableUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for creating NOAM bonds.
 */
class NOAMBondGenerator {

  private static final Logger LOGGER = LoggerFactory.getLogger(NOAMBondGenerator.class);

  private final NOAMComponentFactory componentFactory;
  private final ReferenceIdGenerator refIdGenerator;
  private final NOAMAtomGenerator atomGenerator;

  private Map<Pair<NOAMAtom, NOAMAtom>, NOAMBond> bonds;
  private List<NOAMAtom> attachmentAtoms;

  /**
   * Creates a new bond generator that will generate bonds based on given bond information.
   *
   * @param componentFactory
   *        factory to be used when generating atoms.
   * @param refIdGenerator
   *        generator to be used to define the reference identifiers of the created bonds.
   * @param atomGenerator
   *        generator to be used to retrieve atoms between which bonds must be created.
   */
  NOAMBondGenerator(NOAMComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator,
      NOAMAtomGenerator atomGenerator) {
    this.componentFactory = componentFactory;
    this.refIdGenerator = refIdGenerator;
    this.atomGenerator = atomGenerator;
  }

  /**
   * Generates bonds based on the given group information.
   *
   * @param groupInfo
   *        group information containing the necessary data for generation.
   */
  void generateBonds(VMNGroupInformation groupInfo) {
    // Both collections are reset on each call, so the results cover only the most recent group.
    bonds = new HashMap<>();
    attachmentAtoms = new LinkedList<>();
    for (VMNAtomInformation atomInfo : groupInfo.getAtomInfos()) {
      NOAMAtom current = atomGenerator.getAtom(atomInfo);
      for (VMNBond bond : atomInfo.getBonds()) {
        // Bonded atom numbers are 1-based indexes into the group's atom list. Zero or a negative
        // number marks a connection to the father group.
        if (bond.getBondedAtomNumber() > 0) {
          VMNAtomInformation otherAtomInfo = groupInfo.getAtomInfos()
              .get(bond.getBondedAtomNumber() - 1);
          NOAMAtom other = atomGenerator.getAtom(otherAtomInfo);
          generate(current, other, bond.getBondType());
        } else {
          handleConnectionToFatherGroup(current, bond);
        }
      }
    }
  }

  private void handleConnectionToFatherGroup(NOAMAtom current, VMNBond bond) {
    // Create attachment point atom.
    NOAMAtom attachmentAtom = componentFactory.createAtom(refIdGenerator.getNext() + "",
        PeriodicTableUtilities.getElementForName("RGroup Attachmentpoint"));
    // A father-group connection stores 65536 minus an encoded value. The high byte is the
    // attachment order and the low byte is the bond type. For example, 65023 gives 513, which is
    // order 2 and bond type 1 (single).
    int negated = 65536 - bond.getBondType();
    int attachmentOrder = negated >> 8;
    attachmentAtom.setRGroupAttachmentOrder(attachmentOrder);
    attachmentAtoms.add(attachmentAtom);

    int realBondType = negated % 256;
    // Create bond to the attachment point.
    generate(current, attachmentAtom, realBondType);
  }

  private void generate(NOAMAtom current, NOAMAtom other, int bondTypeInt) {
    Pair<NOAMAtom, NOAMAtom> key = Pair.of(current, other);
    // The bond is stored under both directions. When the other end atom lists it again, it is
    // found and only validated instead of being created twice.
    Pair<NOAMAtom, NOAMAtom> reverseKey = Pair.of(other, current);
    NOAMBond bond = bonds.get(key);
    if (null != bond) {
      // Bond has already been generated during the processing of the other end atom.
      // Let's make sure they are the same.
      validateProperties(bond, bondTypeInt);
    } else {
      // An end is null when its atom type was not recognized.
      if (null != current && null != other) {
        // Bond types outside 1 to 4 throw IllegalArgumentException, which propagates out of
        // generateBonds.
        bond = componentFactory.createBond(refIdGenerator.getNext() + "", current, other,
            getBondType(bondTypeInt));
        bonds.put(key, bond);
        bonds.put(reverseKey, bond);
      } else {
        LOGGER.warn("One of the endpoints of the to be created bond is not defined as atom. Skipping bond creation.");
      }
    }
  }

  private BondType getBondType(int bondTypeInt) {
    switch (bondTypeInt) {
      case 1:
        return BondType.SINGLE;
      case 2:
        return BondType.DOUBLE;
      case 3:
        return BondType.TRIPLE;
      case 4:
        return BondType.AROMATIC;
      default:
        throw new IllegalArgumentException("Cannot determine bond type from value " + bondTypeInt);
    }
  }

  private void validateProperties(NOAMBond bond, int bondTypeInt) {
    BondType calculatedType = getBondType(bondTypeInt);
    // A mismatch is only logged, and the bond keeps the type from the end processed first.
    if (bond.getType() != calculatedType) {
      LOGGER.error("Inconsistent bond types. One end sets it to {}, while the other sets it to {}.",
          bond.getType(), calculatedType);
    }
  }



  /**
   * Returns all the bonds that has been generated.
   *
   * @return Set of bonds generated by this generator.
   */
  Set<NOAMBond> getAllBonds() {
    // Each bond sits under two keys, and the set keeps it once.
    return new HashSet<>(bonds.values());
  }

  /**
   * Returns all the RGroup Attachment Atoms that has been generated.
   *
   * @return List of RGroup Attachment Atoms generated by this generator.
   */
  List<NOAMAtom> getAttachmentAtoms() {
    // Returns the live list, not a copy.
    return attachmentAtoms;
  }
}
