/*
 * Turns one VMN group's per-atom bond lists into model bonds, using the atom generator to map each
 * atom record to its Atom. generateBonds resets the shared bond map and attachment-atom list, then
 * sends each bond entry either to generate, for a bond to another atom of the group, or to
 * handleConnectionToFatherGroup, which first creates an R-group attachment-point atom. getAllBonds
 * and getAttachmentAtoms read the state left by the last generateBonds call.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VmnAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VmnBond;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VmnGroupInformation;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.tools.numbering.CentralIdGenerator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class BondGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(BondGenerator.class);

    private final ComponentFactory componentFactory;
    private final CentralIdGenerator idGenerator;
    private final AtomGenerator atomGenerator;
    /**
     * Each bond is stored under both atom orderings. This is null until generateBonds runs, so
     * getAllBonds fails before the first call.
     */
    private Map<AtomKey, Bond> bonds;
    private List<Atom> attachmentAtoms;

    BondGenerator(ComponentFactory componentFactory, CentralIdGenerator idGenerator,
                  AtomGenerator atomGenerator) {
        this.componentFactory = componentFactory;
        this.idGenerator = idGenerator;
        this.atomGenerator = atomGenerator;
    }

    /**
     * Generates all the bonds of the specified group.
     */
    void generateBonds(VmnGroupInformation groupInfo) {
        // Each group gets fresh collections, and lists returned earlier by getAttachmentAtoms keep
        // their old contents.
        bonds = new HashMap<>();
        attachmentAtoms = new LinkedList<>();
        for (VmnAtomInformation atomInfo : groupInfo.getAtomInfos()) {
            Atom current = atomGenerator.getAtom(atomInfo);
            for (VmnBond bond : atomInfo.getBonds()) {
                // A positive bonded atom number is a 1-based index into the group's atom list, so
                // 3 picks the third entry. Zero or a negative number means the bond leads out of
                // the group.
                if (bond.getBondedAtomNumber() > 0) {
                    VmnAtomInformation otherAtomInfo = groupInfo.getAtomInfos().
                            get(bond.getBondedAtomNumber() - 1);
                    Atom other = atomGenerator.getAtom(otherAtomInfo);
                    generate(current, other, bond.getBondType(), bond.getStereoChemistry());
                } else {
                    handleConnectionToFatherGroup(current, bond);
                }
            }
        }
    }

    private void handleConnectionToFatherGroup(Atom current, VmnBond bond) {
        Atom attachmentAtom = componentFactory
                .createAtom(idGenerator.getNextAtomId(), ElementEnum.RGROUP_ATTACHMENTPOINT);
        // The bond type field packs the attachment order and the real bond type. For a stored
        // value of 65279, negated is 257, which gives order 257 >> 8 = 1 and type 257 % 256 = 1.
        int negated = 65536 - bond.getBondType();
        int attachmentOrder = negated >> 8;
        attachmentAtom.setRGroupAttachmentOrder(attachmentOrder);
        attachmentAtoms.add(attachmentAtom);
        int realBondType = negated % 256;
        generate(current, attachmentAtom, realBondType, bond.getStereoChemistry());
    }

    private void generate(Atom current, Atom other, int bondTypeInt, int bondStereo) {
        AtomKey key = new AtomKey(current, other);
        AtomKey reverseKey = new AtomKey(other, current);
        // Bonds are usually listed from both endpoints, and the second sighting only checks that
        // both ends agree on the type.
        Bond bond = bonds.get(key);
        if (null != bond) {
            validateProperties(bond, bondTypeInt, bondStereo);
        } else {
            // Either endpoint may come back null from the atom generator. Such a bond is skipped
            // with a warning instead of failing the group.
            if (null == current || null == other) {
                LOGGER.warn(
                        "One of the endpoints of the to be created bond is not defined as atom. Skipping "
                                + "bond creation.");
            } else {
                bond = componentFactory
                        .createBond(idGenerator.getNextBondId(), current, other,
                                getBondType(bondTypeInt, bondStereo));
                // The hash code depends on atom order, so a reversed key usually lands in another
                // bucket. Storing both orderings lets either endpoint find the bond.
                bonds.put(key, bond);
                bonds.put(reverseKey, bond);
            }
        }
    }

    /**
     * Type 1 is single with a stereo refinement, 2 is double, 3 triple, 4 aromatic, and 5 and 6
     * are plain single. Any other value throws IllegalArgumentException, which propagates out of
     * generateBonds.
     */
    BondType getBondType(int bondTypeInt, int bondStereo) {
        BondType stereoBondType;
        switch (bondTypeInt) {
            case 1:
                stereoBondType = getStereoBondType(bondStereo);
                break;
            case 2:
                stereoBondType = BondType.DOUBLE;
                break;
            case 3:
                stereoBondType = BondType.TRIPLE;
                break;
            case 4:
                stereoBondType = BondType.AROMATIC;
                break;
            case 5:
            case 6:
                stereoBondType = BondType.SINGLE;
                break;
            default:
                throw new IllegalArgumentException("Cannot determine bond type from value " + bondTypeInt);
        }
        return stereoBondType;
    }

    /**
     * Stereo codes 2 and 16 give DOWN and 4 and 32 give UP. Codes 0, 1, 8 and every unlisted code
     * fall back to SINGLE, so an unknown stereo code never fails.
     */
    private BondType getStereoBondType(int bondStereo) {
        BondType type;
        switch (bondStereo) {
            case 0:
            case 1:
            case 8:
                type = BondType.SINGLE;
                break;
            case 2:
            case 16:
                type = BondType.DOWN;
                break;
            case 4:
            case 32:
                type = BondType.UP;
                break;
            default:
                type = BondType.SINGLE;
                break;
        }
        return type;
    }

    private void validateProperties(Bond bond, int bondTypeInt, int bondStereo) {
        BondType calculatedType = getBondType(bondTypeInt, bondStereo);
        // A mismatch is only logged, and the bond keeps the type from its first sighting.
        if (bond.getType() != calculatedType) {
            LOGGER.error(
                    "Inconsistent bond types. One end sets it to {}, while the other sets it to {}.",
                    bond.getType(), calculatedType);
        }
    }

    /**
     * Get all bonds generated in the previous call to
     * {@link BondGenerator#generateBonds(VmnGroupInformation)}. Each bond is mapped two times internally,
     * but appears only once in the result.
     *
     * @return all bonds of the previously processed group
     */
    Set<Bond> getAllBonds() {
        // The set collapses the two map entries of each bond into one.
        return new HashSet<>(bonds.values());
    }

    List<Atom> getAttachmentAtoms() {
        // This returns the live list, which the next generateBonds call replaces rather than
        // clears.
        return attachmentAtoms;
    }

    private record AtomKey(Atom one, Atom other) {

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AtomKey atomKey = (AtomKey) o;

            // Equality ignores the order of the two atoms, so (a, b) equals (b, a).
            return Objects.equals(one, atomKey.one) && Objects.equals(other, atomKey.other) ||
                    Objects.equals(one, atomKey.other) && Objects.equals(other, atomKey.one);
        }

        @Override
        public int hashCode() {
            int result = Objects.hashCode(one);
            result = 31 * result + Objects.hashCode(other);
            return result;
        }
    }

}
