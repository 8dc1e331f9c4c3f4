/*
 * Turns the atom records of one VMN group into model atoms, keyed by their source record so later
 * steps can look them up. generateAtoms replaces the map and creates one atom per record, choosing
 * its element from the trimmed type text. getAtom and getAllAtoms read that map, so generateAtoms
 * must run first. Every atom id comes from the ReferenceIdGenerator passed in.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNAtomInformation;
import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

class AtomGenerator {
    /**
     * Type texts in this set become homology-group atoms that keep the text as their alias;
     * matching is exact and case-sensitive after trimming.
     */
    private static final Set<String> HOMOLOGY_GROUP_ABBREVIATIONS = new HashSet<String>(
            Arrays.asList("CHE", "CHK", "CHY", "ARY", "CYC", "HEA", "HET", "HEF", "UNK", "MX", "AMX", "A35", "TRM",
                    "LAN", "ACT", "HAL", "XX", "PRT"));

    private final ComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;

    /**
     * Replaced on each generateAtoms call; as a TreeMap it orders atoms by the natural ordering of
     * VMNAtomInformation, not by input order.
     */
    private Map<VMNAtomInformation, Atom> atoms;

    AtomGenerator(final ComponentFactory componentFactory, final ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }

    void generateAtoms(final VMNGroupInformation groupInfo) {
        atoms = new TreeMap<VMNAtomInformation, Atom>();
        groupInfo.getAtomInfos().forEach(this::generate);
    }

    private void generate(final VMNAtomInformation atomInfo) {
        final String atomTypeTrimmed = atomInfo.getAtomType().trim();
        // Only elements of natural nature can match, by exact symbol, and the first hit in enum
        // order wins.
        final Optional<ElementEnum> optElement = Arrays.stream(ElementEnum.values())
            .filter(element -> AtomNature.NATURAL == element.getAtomNature())
            .filter(element -> element.getSymbol().equals(atomTypeTrimmed))
            .findFirst();

        final Atom noamAtom;
        if (optElement.isPresent()) {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(), optElement.get());
        } else if (Pattern.matches("G\\d+", atomTypeTrimmed)) {
            // Digits beyond the int range make Integer.valueOf throw NumberFormatException.
            noamAtom = createRGroupAtom(Integer.valueOf(atomTypeTrimmed.substring(1)));
        } else if (HOMOLOGY_GROUP_ABBREVIATIONS.contains(atomTypeTrimmed)) {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(), ElementEnum.HOMOLOGY_GROUP);
            noamAtom.setAlias(atomTypeTrimmed);
        } else {
            noamAtom = componentFactory.createAtom("" + refIdGenerator.getNext(), ElementEnum.SUPERATOM);
            noamAtom.setAlias(atomTypeTrimmed);
        }
        atoms.put(atomInfo, noamAtom);
        setPropertiesOf(noamAtom, atomInfo);
    }

    private void setPropertiesOf(final Atom noamAtom, final VMNAtomInformation atomInfo) {
        noamAtom.setLocation(new PointFactory().create(atomInfo.getxCoord(), atomInfo.getyCoord()));
        noamAtom.setCharge(atomInfo.getCharge());
    }

    private Atom createRGroupAtom(final Integer groupNumber) {
        final Atom result = componentFactory.createAtom("" + refIdGenerator.getNext(), ElementEnum.RGROUP_ATOM);
        result.setAlias("R" + groupNumber);
        return result;
    }

    List<Atom> getAllAtoms() {
        // Returns a new list, so callers can change it without touching the map.
        return new ArrayList<Atom>(atoms.values());
    }

    Atom getAtom(final VMNAtomInformation atomInfo) {
        return atoms.get(atomInfo);
    }
}
