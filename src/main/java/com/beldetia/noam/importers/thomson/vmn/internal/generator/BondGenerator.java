/*
 * Builds model bonds for one VMN group from the bond lists on its atom records, reusing the atoms
 * AtomGenerator made, so AtomGenerator.generateAtoms must run on the same group first. A bond may
 * be listed from both ends; a map keyed by ordered atom pair in both directions lets the first
 * listing create it and a later one only compare its type. A bond to the father group instead gets
 * a fresh R-group attachment point atom, kept in a list for callers. generateBonds resets both
 * collections on each call.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNBond;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class BondGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(BondGenerator.class);

    private final ComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;
    private final AtomGenerator atomGenerator;

    /**
     * Each bond sits here twice, under (a, b) and (b, a), so getAllBonds collects the values into
     * a set to drop the duplicate.
     */
    private Map<AtomKey, Bond> bonds;
    private List<Atom> attachmentAtoms;

    BondGenerator(final ComponentFactory componentFactory, final ReferenceIdGenerator refIdGenerator, final AtomGenerator atomGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
        this.atomGenerator = atomGenerator;
    }

    void generateBonds(final VMNGroupInformation groupInfo) {
        bonds = new HashMap<BondGenerator.AtomKey, Bond>();
        attachmentAtoms = new LinkedList<Atom>();
        for (final VMNAtomInformation atomInfo : groupInfo.getAtomInfos()) {
            final Atom current = atomGenerator.getAtom(atomInfo);
            for (final VMNBond bond : atomInfo.getBonds()) {
                // Bonded atom numbers are 1-based positions in the group's atom list, so 3 reads
                // index 2; zero or negative numbers mark a bond to the father group.
                if (bond.getBondedAtomNumber() > 0) {
                    final VMNAtomInformation otherAtomInfo = groupInfo.getAtomInfos().get(bond.getBondedAtomNumber() - 1);
                    final Atom other = atomGenerator.getAtom(otherAtomInfo);
                    generate(current, other, bond.getBondType(), bond.getStereoChemistry());
                } else {
                    handleConnectionToFatherGroup(current, bond);
                }
            }
        }
    }

    private void handleConnectionToFatherGroup(final Atom current, final VMNBond bond) {
        // A new attachment atom is made for every such bond, even for several bonds from the same
        // atom, and it is not registered in AtomGenerator.
        final Atom attachmentAtom = componentFactory.createAtom("" + refIdGenerator.getNext(), ElementEnum.RGROUP_ATTACHMENTPOINT);
        // the negated value holds the attachment order in its high byte and the bond type in its low byte
        final int negated = 0x10000 - bond.getBondType();
        // For example a bond type of 65279 gives negated 0x10000 - 0xFEFF = 257, so the attachment
        // order is 257 >> 8 = 1 and the real bond type is 257 % 256 = 1.
        final int attachmentOrder = negated >> 8;
        attachmentAtom.setRGroupAttachmentOrder(attachmentOrder);
        attachmentAtoms.add(attachmentAtom);

        final int realBondType = negated % 0x100;
        generate(current, attachmentAtom, realBondType, bond.getStereoChemistry());
    }

    /**
     * The first call for a pair creates the bond. Later calls from either end only check its type.
     * A missing endpoint skips the bond with a warning. A wedge starts at this atom (stereo 4 up,
     * 2 down) or at the other one (32 up, 16 down).
     */
    private void generate(final Atom current, final Atom other, final int bondTypeInt, final int stereo) {
        final AtomKey key = new AtomKey(current, other);
        final AtomKey reverseKey = new AtomKey(other, current);
        Bond bond = bonds.get(key);
        // An existing bond is found here when the other end already listed it, because the reverse
        // key was stored when the bond was created.
        if (null != bond) {
            validateProperties(bond, bondTypeInt, stereo);
            return;
        } else if (null != current && null != other) {
            // For stereo 32 or 16 the bond runs from other to current, so the wedge begins at the
            // other atom, while getBondType maps these values to UP or DOWN as for 4 and 2.
            final boolean fromOther = stereo == 32 || stereo == 16;
            bond = componentFactory.createBond("" + refIdGenerator.getNext(), fromOther ? other : current,
                    fromOther ? current : other, getBondType(bondTypeInt, stereo));
            bonds.put(key, bond);
            bonds.put(reverseKey, bond);
        } else {
            LOGGER.warn("One of the endpoints of the to be created bond is not defined as atom. Skipping bond creation.");
        }
    }

    BondType getBondType(final int bondTypeInt, final int stereo) {
        switch (bondTypeInt) {
            case 1:
                // Stereo only matters for single bonds; types 5 and 6 also give SINGLE, and any
                // value outside 1 to 6 throws, also when reached through validateProperties.
                return stereo == 4 || stereo == 32 ? BondType.UP : stereo == 2 || stereo == 16 ? BondType.DOWN : BondType.SINGLE;
            case 2:
                return BondType.DOUBLE;
            case 3:
                return BondType.TRIPLE;
            case 4:
                return BondType.AROMATIC;
            case 5:
            case 6:
                return BondType.SINGLE;
            default:
                throw new IllegalArgumentException("Cannot determine bond type from value " + bondTypeInt);
        }
    }

    private void validateProperties(final Bond bond, final int bondTypeInt, final int stereo) {
        final BondType calculatedType = getBondType(bondTypeInt, stereo);
        // A mismatch is only logged; the bond keeps the type from its first listing.
        if (bond.getType() != calculatedType) {
            LOGGER.error("Inconsistent bond types. One end sets it to {}, while the other sets it to {}.", bond.getType(), calculatedType);
        }
    }

    Set<Bond> getAllBonds() {
        return new HashSet<Bond>(bonds.values());
    }

    List<Atom> getAttachmentAtoms() {
        return attachmentAtoms;
    }

    /**
     * Ordered pair of atoms, so (a, b) and (b, a) are distinct keys; equality uses the atoms' own
     * equals and tolerates nulls.
     */
    private static class AtomKey {
        final Atom one;
        final Atom other;

        AtomKey(final Atom one, final Atom other) {
            this.one = one;
            this.other = other;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AtomKey)) {
                return false;
            }
            final AtomKey that = (AtomKey) obj;
            return Objects.equals(one, that.one) && Objects.equals(other, that.other);
        }

        @Override
        public int hashCode() {
            return Objects.hash(one, other);
        }
    }
}
