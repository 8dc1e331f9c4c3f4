/*
 * Turns the atom entries of one VMN group into NOAM atoms and keeps a lookup from each entry to
 * the atom made for it. generateAtoms resets the lookup and sorts each entry by its trimmed type
 * text. A natural element symbol gives that element. "G" followed by digits gives an R-group atom
 * labelled "R" plus the number. A listed abbreviation gives a homology-group atom, and any other
 * text gives a superatom; both of these are labelled with the type text. Every atom gets a fresh
 * reference id and the entry's coordinates. getAllAtoms and getAtom read the lookup, so they see
 * only the group passed to the latest generateAtoms call.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * <p>
 * Responsible for creating atoms and setting their properties.
 * </p>
 */
class NOAMAtomGenerator {

    /**
     * Type texts that become homology-group atoms instead of superatoms; the lookup is exact and
     * case-sensitive on the trimmed type.
     */
    private static final Set<String> HOMOLOGY_GROUP_ABBREVIATIONS =
            new HashSet<>(Arrays.asList(
                    "CHE", "CHK", "CHY", "ARY", "CYC",      // Carbon Chains/Rings
                    "HEA", "HET", "HEF",                    // Heteroatom Chains/Rings/Riches
                    "UNK", "MX", "AMX", "A35",              // Unknown Structures
                    "TRM", "LAN", "ACT", "HAL" , "XX",      // Element Lists or Abbreviations
                    "PRT"                                   // Polymerization Tags
            ));

    private final NOAMComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;

    /**
     * Replaced on each generateAtoms call and null before the first one, so getAllAtoms and
     * getAtom throw NullPointerException until generateAtoms has run.
     */
    private Map<VMNAtomInformation, NOAMAtom> atoms;


    NOAMAtomGenerator(final NOAMComponentFactory componentFactory,
                      final ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }


    void generateAtoms(final VMNGroupInformation groupInfo) {
        // A fresh map drops the previous group's atoms instead of adding to them.
        this.atoms = new HashMap<>();
        groupInfo.getAtomInfos().forEach(this::generate);
    }

    private void generate(final VMNAtomInformation atomInfo) {
        final String atomTypeTrimmed = atomInfo.getAtomType().trim();
        // Only elements whose nature is NATURAL can match, and the symbol comparison is exact and
        // case-sensitive.
        final Optional<ElementEnum> optElement = Arrays.stream(ElementEnum.values())
                .filter(element -> AtomNature.NATURAL == element.getAtomNature())
                .filter(element -> element.getSymbol().equals(atomTypeTrimmed))
                .findFirst();

        final NOAMAtom noamAtom;
        if (optElement.isPresent()) {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(), optElement.get());
        } else if (Pattern.matches("G\\d+", atomTypeTrimmed)) {
            noamAtom = createRGroupAtom(Integer.valueOf(atomTypeTrimmed.substring(1)));
        } else if (HOMOLOGY_GROUP_ABBREVIATIONS.contains(atomTypeTrimmed)) {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(),
                    ElementEnum.HOMOLOGY_GROUP);
            noamAtom.overrideLabel(atomTypeTrimmed);
        } else {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(),
                    ElementEnum.SUPERATOM);
            noamAtom.overrideLabel(atomTypeTrimmed);
        }

        // Keyed by the entry object, so getAtom depends on VMNAtomInformation's equals and
        // hashCode, and an equal entry seen twice keeps only the later atom.
        this.atoms.put(atomInfo, noamAtom);
        setPropertiesOf(noamAtom, atomInfo);
    }


    private void setPropertiesOf(final NOAMAtom noamAtom, final VMNAtomInformation atomInfo) {
        noamAtom.setLocation(new PointFactory().create(atomInfo.getxCoord(), atomInfo.getyCoord()));
    }

    private NOAMAtom createRGroupAtom(final Integer groupNumber) {
        final NOAMAtom result = componentFactory.createAtom("" + refIdGenerator.getNext(),
                ElementEnum.RGROUP_ATOM);
        result.overrideLabel("R" + groupNumber);
        return result;
    }


    Set<NOAMAtom> getAllAtoms() {
        // Returns a new set, so callers can change it without touching the lookup.
        return new HashSet<>(atoms.values());
    }

    NOAMAtom getAtom(final VMNAtomInformation atomInfo) {
        return atoms.get(atomInfo);
    }

}
