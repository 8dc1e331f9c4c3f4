/*
 * Applies VMN attribute records to atoms that the molecule or Markush generator has already built.
 * Each record finds its atom by a one-based atom number, plus a group number for Markush
 * structures. The am and av types set isotope and valence directly. Every other type is turned
 * into title/value pairs that are stored in ExtraProperties. For cr, a bit field is unpacked into
 * branching, saturation, size and ring-type pairs, and each pair is checked against the atom's
 * label before it is stored; dt splits one number into two counts, and nu copies the value.
 * Unknown or unsupported types log a warning and store nothing.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAttribute;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.utils.Pair;

import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Applies homology property attributes of vmn to atoms of generated molecule or Markush structure.
 * </p>
 */
class HomologyPropertyApplier {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomologyPropertyApplier.class);

    private final ExtraProperties extraProperties;
    private final MoleculeGenerator moleculeGenerator;
    private final MarkushGenerator markushGenerator;


    HomologyPropertyApplier(final ExtraProperties extraProperties,
                            final MoleculeGenerator moleculeGenerator,
                            final MarkushGenerator markushGenerator) {
        this.extraProperties = extraProperties;
        this.moleculeGenerator = moleculeGenerator;
        this.markushGenerator = markushGenerator;
    }


    /**
     * Attribute atom numbers are one-based while the generator lookup takes a zero-based index, so
     * atom number 1 reaches index 0.
     */
    void applyOnMolecule(final List<VMNAttribute> attributes) {
        for (VMNAttribute attribute : attributes) {
            applyProperty(
                    moleculeGenerator.getAtom(attribute.getAtomNumber() - 1),
                    attribute);
        }
    }

    /**
     * The group number is passed unchanged; only the atom number is shifted to zero-based.
     */
    void applyOnMarkush(final List<VMNAttribute> attributes) {
        for (VMNAttribute attribute : attributes) {
            applyProperty(
                    markushGenerator.getAtom(
                            attribute.getGroupNumber(),
                            attribute.getAtomNumber() - 1),
                    attribute);
        }
    }


    private void applyProperty(final Atom atom, final VMNAttribute attribute) {
        // A null atom is logged and skipped, so the remaining attributes are still applied.
        if (null == atom) {
            LOGGER.warn("Invalid atom reference (group {}, atom {}). Applying homology property is skipped.",
                    attribute.getGroupNumber(), attribute.getAtomNumber());
            return;
        }

        // Matching is case-insensitive, so "AM" and "am" both set the isotope.
        switch (attribute.getAttributeType().toLowerCase()) {
            case "am":
                atom.setIsotope(attribute.getAttributeValue());
                break;
            case "av":
                atom.setValence(attribute.getAttributeValue());
                break;
            default:
                appendExtraValues(atom, attribute);
        }
    }

    private void appendExtraValues(final Atom atom, final VMNAttribute attribute) {
        final List<Pair<String, String>> extraValues = getExtraValuesToAdd(attribute);

        if (extraValues.isEmpty()) {
            LOGGER.warn(
                    "Couldn't resolve extra value (type \"{}\", value {}). Appending extra value is skipped.",
                    attribute.getAttributeType(), attribute.getAttributeValue());
            return;
        }

        for (Pair<String, String> extraValue : extraValues) {
            // Each pair is checked on its own, so one cr value may store some pairs and drop
            // others, depending on the atom label.
            if (!validate(atom, attribute, extraValue)) {
                LOGGER.warn(
                        "Invalid extra value (atomlabel={}, title={}, value={}). Appending extra value is skipped.",
                        atom.getLabel(), extraValue.getKey(), extraValue.getValue());
                continue;
            }

            extraProperties.add(atom, extraValue.getKey(), extraValue.getValue());
        }
    }

    private static boolean validate(final Atom atom,
                                    final VMNAttribute attribute,
                                    final Pair<String, String> entry) {
        // Only cr pairs are restricted by atom label; pairs of every other type are accepted.
        if (attribute.getAttributeType().equalsIgnoreCase("cr")) {
            return validateCrAttribute(atom.getLabel(), entry.getLeft());
        } else {
            return true;
        }
    }

    private static boolean validateCrAttribute(final String atomLabel, final String title) {
        // Compares the lower-cased label with the pair's title. Example: a "CYC" atom accepts
        // RINGTYPE and SATURATION but rejects SIZE, and a label not listed here rejects every cr
        // pair.
        switch (atomLabel.toLowerCase()) {
            case "chk":
            case "che":
            case "cry":
                return title.equalsIgnoreCase("branching")
                        || title.equalsIgnoreCase("size");
            case "ary":
                return title.equalsIgnoreCase("ringtype");
            case "cyc":
                return title.equalsIgnoreCase("ringtype")
                        || title.equalsIgnoreCase("saturation");
            case "het":
                return title.equalsIgnoreCase("saturation");
            default:
                return false;
        }
    }


    /**
     * An empty list stands for an unknown or unsupported type and makes the caller log a warning
     * and skip the record.
     */
    private static List<Pair<String, String>> getExtraValuesToAdd(final VMNAttribute attribute) {
        switch (attribute.getAttributeType().toLowerCase()) {
            case "cr":
                return getExtraValuesOfCarbonChainRingAttribute(attribute.getAttributeValue());
            case "dl":
                return getExtraValuesOfPeptideAttribute();
            case "dt":
                return getExtraValuesOfDeuteriumAndTritiumCount(attribute.getAttributeValue());
            case "mu":
                return getExtraValuesOfMultiplierAttribute();
            case "nu":
                return getExtraValuesOfNumerotationAttribute(attribute.getAttributeValue());
            case "pa":
                return getExtraValuesOfPolymerIndicator();
            case "sp":
                return getExtraValuesOfPositionIndicator();
            default:
                return Collections.emptyList();
        }
    }

    private static List<Pair<String, String>> getExtraValuesOfPositionIndicator() {
        LOGGER.warn("Position Indicator is not yet supported. Appending extra value is skipped.");
        return Collections.emptyList();
    }

    private static List<Pair<String, String>> getExtraValuesOfPolymerIndicator() {
        LOGGER.warn("Polymer Indicator is not yet supported. Appending extra value is skipped.");
        return Collections.emptyList();
    }

    private static List<Pair<String, String>> getExtraValuesOfNumerotationAttribute(final int attributeValue) {
        return Collections.singletonList(
                Pair.of("NU", String.valueOf(attributeValue))
        );
    }

    private static List<Pair<String, String>> getExtraValuesOfMultiplierAttribute() {
        LOGGER.warn("Multiplier Attribute is not yet supported. Appending extra value is skipped.");
        return Collections.emptyList();
    }

    private static List<Pair<String, String>> getExtraValuesOfDeuteriumAndTritiumCount(final int attributeValue) {
        // The value packs two counts, the quotient by 256 and the remainder. Example: 515 gives 2
        // and 3, stored as "D2T3".
        final int d = attributeValue / 256;
        final int t = attributeValue % 256;
        return Collections.singletonList(
                Pair.of("DTCOUNT", String.format("D%dT%d", d, t))
        );
    }

    private static List<Pair<String, String>> getExtraValuesOfPeptideAttribute() {
        LOGGER.warn("Peptide Attribute is not yet supported. Appending extra value is skipped.");
        return Collections.emptyList();
    }

    private static List<Pair<String, String>> getExtraValuesOfCarbonChainRingAttribute(final int attributeValue) {
        final List<Pair<String, String>> result = new LinkedList<>();
        // Bits read: 0–1 branching, 4–5 saturation, 8–10 size, 12–13 ring type. Example: 0x1211
        // sets bits 0, 4, 9 and 12, which gives BRANCHING STR, SATURATION SAT, SIZE MID and
        // RINGTYPE FU, in that order.
        final BitSet bits = BitSet.valueOf(new long[]{attributeValue});

        addBranching(result, bits.get(0), bits.get(1));
        addSaturation(result, bits.get(4), bits.get(5));
        addSize(result, bits.get(8), bits.get(9), bits.get(10));
        addRingType(result, bits.get(12), bits.get(13));

        return result;
    }

    private static void addRingType(final List<Pair<String, String>> result,
                                    final boolean addFu,
                                    final boolean addMon) {
        final String key = "RINGTYPE";
        // Both flags may be set, giving two pairs under the same key; the branching and saturation
        // helpers below behave the same way.
        if (addFu) result.add(Pair.of(key, "FU"));
        if (addMon) result.add(Pair.of(key, "MON"));
    }

    private static void addSize(final List<Pair<String, String>> result,
                                final boolean addHi,
                                final boolean addMid,
                                final boolean addLow) {
        // Bit 8 means HI, bit 9 MID and bit 10 LOW, but the text is built from low to high with
        // single spaces. Example: all three set give "LO MID HI", and only HI and LOW give "LO
        // HI". With none set, no size pair is added.
        if (addHi || addMid || addLow) {
            final String concatenated = (addLow ? "LO" : "") +
                    (addLow && addMid ? " " : "") +
                    (addMid ? "MID" : "") +
                    ((addLow || addMid) && addHi ? " " : "") +
                    (addHi ? "HI" : "");
            result.add(Pair.of("SIZE", concatenated));
        }
    }

    private static void addSaturation(final List<Pair<String, String>> result,
                                      final boolean addSat,
                                      final boolean addUns) {
        final String key = "SATURATION";
        if (addSat) result.add(Pair.of(key, "SAT"));
        if (addUns) result.add(Pair.of(key, "UNS"));
    }

    private static void addBranching(final List<Pair<String, String>> result,
                                     final boolean addStr,
                                     final boolean addBra) {
        final String key = "BRANCHING";
        if (addStr) result.add(Pair.of(key, "STR"));
        if (addBra) result.add(Pair.of(key, "BRA"));
    }

}
