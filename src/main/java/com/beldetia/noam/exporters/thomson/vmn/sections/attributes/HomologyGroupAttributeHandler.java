/*
 * Encodes the homology-group properties of one atom as a single CR attribute entry. Only atoms
 * whose element name is "Homology Group" are considered. SIZE and RINGTYPE fill the high byte and
 * SATURATION and BRANCHING fill the low byte, each matched case-insensitively against fixed
 * keywords in the shared ExtraProperties. The value is 256 times the high byte plus the low byte,
 * and no entry is produced when both bytes are zero.
 */
package com.beldetia.noam.exporters.thomson.vmn.sections.attributes;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.Optional;

class HomologyGroupAttributeHandler {

    private Atom homology;

    /**
     * The one-based atom index computed by the caller, written unchanged into the entry.
     */
    private int indexInParent;

    private ExtraProperties extraProperties;

    public HomologyGroupAttributeHandler(Atom homology, int indexInParent, ExtraProperties extraProperties) {
        this.homology = homology;
        this.indexInParent = indexInParent;
        this.extraProperties = extraProperties;
    }

    /**
     * Returns the {@link AttributeTableEntry} described by this class if it exists.
     * @return the {@link AttributeTableEntry} representing this class.
     */
    Optional<AttributeTableEntry> toAttributeTableEntry(int parentGroupIndex) {
        if (homology.getElement().getName().equals("Homology Group")) {

            String type = "CR";

            byte vmnValue1 = 0;
            byte vmnValue2 = 0;

            vmnValue1 = appendHomologySize(homology, vmnValue1);
            vmnValue2 = appendHomologySaturation(homology, vmnValue2);
            vmnValue2 = appendHomologyBranching(homology, vmnValue2);
            vmnValue1 = appendHomologyRingType(homology, vmnValue1);

            // Example: SIZE "LO MID", RINGTYPE FU, SATURATION SAT and BRANCHING STR give 4+2+16 =
            // 22 high and 16+1 = 17 low, so 22*256+17 = 5649.
            if (vmnValue1 != 0 || vmnValue2 != 0) {
                int value = 256 * vmnValue1 + vmnValue2;
                return Optional.of(new AttributeTableEntry(parentGroupIndex, indexInParent, type, value));
            }
        }
        return Optional.empty();
    }

    private byte appendHomologyRingType(Atom atom, byte vmnValue1) {
        Optional<String> ringTypeOpt = extraProperties.get(atom, "RINGTYPE");
        if (ringTypeOpt.isPresent()) {
            String ringTypeValue = ringTypeOpt.get();
            // Unrecognised values add nothing, and at most one branch can match a given string.
            if (ringTypeValue.equalsIgnoreCase("MON")) vmnValue1 += 32;
            if (ringTypeValue.equalsIgnoreCase("FU")) vmnValue1 += 16;
        }
        return vmnValue1;
    }

    private byte appendHomologyBranching(Atom atom, byte vmnValue2) {
        Optional<String> branchingOpt = extraProperties.get(atom, "BRANCHING");
        if (branchingOpt.isPresent()) {
            String branchingnValue = branchingOpt.get();
            if (branchingnValue.equalsIgnoreCase("BRA")) vmnValue2 += 2;
            if (branchingnValue.equalsIgnoreCase("STR")) vmnValue2 += 1;
        }
        return vmnValue2;
    }

    private byte appendHomologySaturation(Atom atom, byte vmnValue2) {
        Optional<String> saturationOpt = extraProperties.get(atom, "SATURATION");
        if (saturationOpt.isPresent()) {
            String saturationValue = saturationOpt.get();
            // Saturation uses bits 16 and 32 while branching uses 1 and 2, so both can share the
            // low byte without overlap.
            if (saturationValue.equalsIgnoreCase("SAT")) vmnValue2 += 16;
            if (saturationValue.equalsIgnoreCase("UNS")) vmnValue2 += 32;
        }
        return vmnValue2;
    }

    private byte appendHomologySize(Atom atom, byte vmnValue1) {
        Optional<String> sizeOpt = extraProperties.get(atom, "SIZE");
        if (sizeOpt.isPresent()) {
            String sizeValue = sizeOpt.get();
            // SIZE may list several whitespace-separated keywords, each adding its bit: "LO HI"
            // gives 5, and a repeated keyword is added again.
            String [] sizeValueComponents = sizeValue.split("\\s");
            for (String sizeValueComponent : sizeValueComponents) {
                if (sizeValueComponent.equalsIgnoreCase("LO")) vmnValue1 += 4;
                if (sizeValueComponent.equalsIgnoreCase("MID")) vmnValue1 += 2;
                if (sizeValueComponent.equalsIgnoreCase("HI")) vmnValue1 += 1;
            }
        }
        return vmnValue1;
    }
}
