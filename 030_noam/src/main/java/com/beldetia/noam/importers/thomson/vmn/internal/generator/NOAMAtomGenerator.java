/*
 * Turns each atom record of a VMN group into a NOAM atom and keeps the result keyed by its source
 * record, so later steps can find the atom made for a record. The generateAtoms method starts a
 * fresh map, then sorts each trimmed atom type into one of four kinds: natural element symbol, "G"
 * plus digits as an R-group, listed homology abbreviation, or superatom. Each kind takes the next
 * reference id and then gets the record's coordinates. getAtom and getAllAtoms read that map, so
 * they need a prior generateAtoms call, since the map is null until then.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

class NOAMAtomGenerator {
    /**
     * These are matched exactly and case-sensitively against the trimmed type, and only after the
     * natural-element and R-group tests have failed.
     */
    private static final Set<String> HOMOLOGY_GROUP_ABBREVIATIONS = new HashSet<>(Arrays.asList("CHE", "CHK", "CHY",
            "ARY", "CYC", "HEA", "HET", "HEF", "UNK", "MX", "AMX", "A35", "TRM", "LAN", "ACT", "HAL", "XX", "PRT"));

    private final NOAMComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;

    /**
     * Replaced on every generateAtoms call, so it holds only the most recent group's atoms.
     */
    private Map<VMNAtomInformation, NOAMAtom> atoms;

    NOAMAtomGenerator(NOAMComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }

    void generateAtoms(VMNGroupInformation groupInfo) {
        atoms = new HashMap<>();
        groupInfo.getAtomInfos().forEach(this::generate);
    }

    private void generate(VMNAtomInformation atomInfo) {
        NOAMAtom noamAtom;
        String atomTypeTrimmed = atomInfo.getAtomType().trim();
        // The symbol comparison is exact and case-sensitive, and elements whose nature is not
        // NATURAL are skipped even when their symbol matches.
        Optional<ElementEnum> optElement = Arrays.stream(ElementEnum.values())
                .filter(element -> AtomNature.NATURAL == element.getAtomNature())
                .filter(element -> element.getSymbol().equals(atomTypeTrimmed))
                .findFirst();
        if (optElement.isPresent()) {
            // The current atom is a NATURAL element
            noamAtom = componentFactory.createAtom(refIdGenerator.getNext() + "", optElement.get());
        }
        else {
            // Pattern.matches needs the whole string to match, so "G12" gives group 12 and label
            // "R12", "G03" gives "R3", and a bare "G" or "G1a" falls through.
            if (Pattern.matches("G\\d+", atomTypeTrimmed)) {
                // The current atom is an R-group atom
                noamAtom = createRGroupAtom(Integer.valueOf(atomTypeTrimmed.substring(1)));
            } else if (HOMOLOGY_GROUP_ABBREVIATIONS.contains(atomTypeTrimmed)){
                // The atom type is a homology group
                noamAtom = componentFactory.createAtom(refIdGenerator.getNext() + "", ElementEnum.HOMOLOGY_GROUP);
                noamAtom.overrideLabel(atomTypeTrimmed);
            }
            else {
                // Otherwise the atom is a Superatom
                noamAtom = componentFactory.createAtom(refIdGenerator.getNext() + "", ElementEnum.SUPERATOM);
                noamAtom.overrideLabel(atomTypeTrimmed);
            }
        }
        // The atom is stored before its location is set, and a record equal to an earlier one
        // replaces that earlier mapping.
        atoms.put(atomInfo, noamAtom);
        setPropertiesOf(noamAtom, atomInfo);
    }

    private void setPropertiesOf(NOAMAtom noamAtom, VMNAtomInformation atomInfo) {
        noamAtom.setLocation(new Point.Builder()
                .withX(atomInfo.getxCoord())
                .withY(atomInfo.getyCoord())
                .build());
    }

    private NOAMAtom createRGroupAtom(Integer groupNumber) {
        NOAMAtom result = componentFactory.createAtom(refIdGenerator.getNext() + "", ElementEnum.RGROUP_ATOM);
        result.overrideLabel("R" + groupNumber);
        return result;
    }

    Set<NOAMAtom> getAllAtoms() {
        // Returns a new set, so callers can change it without touching the map.
        return new HashSet<>(atoms.values());
    }

    NOAMAtom getAtom(VMNAtomInformation atomInfo) {
        return atoms.get(atomInfo);
    }
}
