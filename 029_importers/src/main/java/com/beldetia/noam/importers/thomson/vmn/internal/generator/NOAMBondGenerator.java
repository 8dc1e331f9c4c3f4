/*
 * Turns the bond records of one VMN group into NOAM bonds, and adds R-group attachment-point atoms
 * for bonds that lead out to a father group. generateBonds walks every atom's bond list. It
 * resolves in-group partners through the shared atom generator and sends the rest to
 * handleConnectionToFatherGroup. Both paths end in generate, which creates each bond once and
 * checks the mirrored listing against it. The bond map and attachment list are rebuilt on every
 * generateBonds call and read afterwards through getAllBonds and getAttachmentAtoms, so the atom
 * generator must already hold this group's atoms.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;
import com.beldetia.noam.utils.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generator for bond aggregates.
 */
class NOAMBondGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(NOAMBondGenerator.class);

    private final NOAMComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;
    private final NOAMAtomGenerator atomGenerator;

    /**
     * Each bond is stored twice, under (a, b) and (b, a), so a lookup from either endpoint finds
     * it; the map is null until generateBonds runs.
     */
    private Map<Pair<NOAMAtom, NOAMAtom>, NOAMBond> bonds;
    private List<NOAMAtom> attachmentAtoms;


    /**
     * A constructor with parameters.
     *
     * @param componentFactory Object factory for model components.
     * @param refIdGenerator   Reference identifier generator.
     * @param atomGenerator    Atom generator.
     */
    NOAMBondGenerator(
            final NOAMComponentFactory componentFactory,
            final ReferenceIdGenerator refIdGenerator,
            final NOAMAtomGenerator atomGenerator
    ) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
        this.atomGenerator = atomGenerator;
    }


    /**
     * Generate bond aggregates based on the input structure group information.
     * <p>
     * These may be:
     * <ul>
     * <li>bonds between atoms in the same group</li>
     * <li>bond objects representing inner connection points from a father group to a son group</li>
     * </ul>
     *
     * @param groupInfo VMN structure group information.
     */
    void generateBonds(final VMNGroupInformation groupInfo) {
        // Fresh containers on each call keep bonds and attachment atoms from an earlier group out
        // of this one.
        bonds = new HashMap<>();
        attachmentAtoms = new LinkedList<>();

        for (VMNAtomInformation atomInfo : groupInfo.getAtomInfos()) {
            NOAMAtom current = atomGenerator.getAtom(atomInfo);
            for (VMNBond bond : atomInfo.getBonds()) {
                // The bonded atom number is 1-based into this group's atom list, so 3 selects
                // index 2; zero or a negative value marks a link to the father group instead.
                if (bond.getBondedAtomNumber() > 0) {
                    final VMNAtomInformation otherAtomInfo =
                            groupInfo.getAtomInfos().get(bond.getBondedAtomNumber() - 1);
                    final NOAMAtom other = atomGenerator.getAtom(otherAtomInfo);
                    generate(current, other, bond.getBondType());
                } else {
                    handleConnectionToFatherGroup(current, bond);
                }
            }
        }
    }


    private void handleConnectionToFatherGroup(final NOAMAtom current, final VMNBond bond) {
        final NOAMAtom attachmentAtom = componentFactory.createAtom(
                "" + refIdGenerator.getNext(),
                ElementEnum.RGROUP_ATTACHMENTPOINT
        );
        // the encoded value holds the attachment order in the high byte and the bond type in the low byte
        final int negated = 0x10000 - bond.getBondType();
        // Worked example: a stored value of 65023 (0xFDFF) gives negated = 513 (0x0201), so the
        // order is 513 >> 8 = 2 and the bond type below is 513 % 256 = 1, a single bond.
        final int attachmentOrder = negated >> 8;
        attachmentAtom.setRGroupAttachmentOrder(attachmentOrder);

        // Collected here rather than added to a molecule; NOAMMoleculeGenerator adds them to its
        // molecule after generateBonds returns.
        attachmentAtoms.add(attachmentAtom);

        final int realBondType = negated % 0x100;
        generate(current, attachmentAtom, realBondType);
    }


    private void generate(final NOAMAtom current, final NOAMAtom other, final int bondTypeInt) {
        final Pair<NOAMAtom, NOAMAtom> key = Pair.of(current, other);
        final Pair<NOAMAtom, NOAMAtom> reverseKey = Pair.of(other, current);
        // An in-group bond is normally listed on both of its atoms; the second listing finds the
        // entry stored under the reverse key and is only checked, not created again.
        NOAMBond bond = bonds.get(key);
        if (null != bond) {
            validateProperties(bond, bondTypeInt);
        } else if ((null != current) && (null != other)) {
            bond = componentFactory.createBond(
                    "" + refIdGenerator.getNext(),
                    current,
                    other,
                    getBondType(bondTypeInt)
            );
            bonds.put(key, bond);
            bonds.put(reverseKey, bond);
        } else {
            LOGGER.warn("One of the endpoints of the to be created bond is not defined as atom. " +
                        "Skipping bond creation.");
        }
    }


    /**
     * Values 5 and 6 fall back to SINGLE, and any other unlisted value throws, which aborts
     * generateBonds for the whole group.
     */
    BondType getBondType(final int bondTypeInt) {
        switch (bondTypeInt) {
            case 1:
                return BondType.SINGLE;
            case 2:
                return BondType.DOUBLE;
            case 3:
                return BondType.TRIPLE;
            case 4:
                return BondType.AROMATIC;
            case 5:
            case 6: // mapped to single bonds
                return BondType.SINGLE;
            default:
                throw new IllegalArgumentException(
                        "Cannot determine bond type from value " + bondTypeInt);
        }
    }


    private void validateProperties(final NOAMBond bond, final int bondTypeInt) {
        BondType calculatedType =
                getBondType(bondTypeInt);
        // Only logs, so the bond keeps the type from whichever endpoint was processed first.
        if (bond.getType() != calculatedType) {
            LOGGER.error(
                    "Inconsistent bond types. One end sets it to {}, "
                    + "while the other sets it to {}.",
                    bond.getType(),
                    calculatedType
            );
        }
    }


    /**
     * The HashSet collapses the two map entries of each bond into one object.
     */
    Set<NOAMBond> getAllBonds() {
        return new HashSet<>(bonds.values());
    }


    /**
     * Returns the live list, which the next generateBonds call replaces.
     */
    List<NOAMAtom> getAttachmentAtoms() {
        return attachmentAtoms;
    }

}
