/*
 * Helpers for writing a chemical document in VMN form: they choose the document's ID and scaffold
 * molecule and turn atoms into fixed four-character labels. R definitions of the first Markush
 * structure are ranked by sorting their names, so an R atom's "G" label, a definition's index and
 * the order of getDefinitions all share one numbering that starts at 1. generateId may write a
 * fallback title back into the document.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.dialects.DialectName;
import com.beldetia.noam.model.dialects.DialectSupport;
import com.beldetia.noam.model.dialects.homology.Homology;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

final class VmnExporterUtils {

    static String getLabelFor(final NOAMChemicalDocument document, final NOAMAtom atom) {
        String label = atom.getLabel();
        if(atom.getNature() == AtomNature.R_ATOM) {
            // An R atom becomes "G" plus its 1-based rank among the sorted definition names; with
            // names R2 and R1, R1 gives "G1" and R2 gives "G2". A label that is not among the
            // names gives indexOf -1, hence "G0".
            label = "G" + ( getDefinitionNames(document).indexOf(label) + 1 );
        }
        else if(atom.getNature() == AtomNature.QUERY && atom.getElement().getName().equals("Homology Group")){
            DialectSupport dialectSupport = new DialectSupport();
            Optional<Homology> optionalHomology = dialectSupport.homologySupport().recognize(atom);
            if(optionalHomology.isPresent()){
                Homology homology = optionalHomology.get();
                label = dialectSupport.homologySupport().translate(homology, DialectName.THOMSON);
                // An empty translation means the homology group has no Thomson form, so export
                // stops here.
                if(label.isEmpty()) {
                    throw new IllegalStateException("Homology group "+atom.getLabel()+" can not be exported in VMN format. ");
                }
            }
        }

        // Pads on the right to at least four characters, then cuts to exactly four: "C" becomes "C
        // " and "G123456" becomes "G123".
        return String.format("%1$-4s", label).substring(0, 4);
    }

    private static List<String> getDefinitionNames(final NOAMChemicalDocument document) {
        if(document.getMarkushStructures().isEmpty()) {
            return new ArrayList<>();
        }
        NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
        return markush.getRDefinitionNames().stream().sorted().collect(Collectors.toList());
    }

    static String generateId(final NOAMChemicalDocument document) {
        // The title is kept only if it is 10 to 12 digits, uppercase letters or hyphens. Otherwise
        // the scaffold name is used if it qualifies, and failing that the fixed "0000-00000",
        // which itself matches the pattern.
        if(! isValidTitle(document.getTitle())) {
            if(isValidTitle(getScaffold(document).getName())) {
                document.setTitle(getScaffold(document).getName());
            } else {
                document.setTitle("0000-00000");
            }
        }
        return document.getTitle();
    }

    private static boolean isValidTitle(final String title) {
        if(title.isEmpty()) {
            return false;
        }

        return title.matches("[0-9A-Z\\-]{10,12}");
    }

    static NOAMMolecule getScaffold(final NOAMChemicalDocument document) {
        // Choice order: the first Markush structure's scaffold, or with no Markush the first
        // molecule. When neither exists, a new empty molecule named "m1" or "scaffold" is
        // returned.
        if(document.getMarkushStructures().isEmpty()) {
            if(document.getMolecules().isEmpty()) {
                return new DefaultComponentFactory().createEmptyMolecule("m1");
            }
            return document.getMolecules().get(0);
        }

        if(document.getMarkushStructures().get(0).getScaffold() == null) {
            return new DefaultComponentFactory().createEmptyMolecule("scaffold");
        }

        return (NOAMMolecule) document.getMarkushStructures().get(0).getScaffold();
    }

    static int retrieveIndex(final NOAMChemicalDocument document,final RDefinition def) {
        return definitionOrder(document, def);
    }

    private static int definitionOrder(final NOAMChemicalDocument document, final RDefinition def) {
        // Requires at least one Markush structure. A name not in the list gives 0.
        List<String> orderedRDefinitionNames = document.getMarkushStructures().get(0).getRDefinitionNames()
                .stream().sorted().collect(Collectors.toList());
        return orderedRDefinitionNames.indexOf(def.getName()) + 1;
    }

    static NOAMMolecule getFusedStructure(final RDefinition def) {
        // Atoms, bonds and groups of every alternative are added in turn to one new molecule named
        // after the definition.
        NOAMMolecule fused = new DefaultComponentFactory().createEmptyMolecule(def.getName());
        for(NOAMMolecule alternative : def.getAlternatives()) {
            alternative.getAtoms().stream().forEach(fused::addAtom);
            alternative.getBonds().stream().forEach(fused::addBond);
            alternative.getGroups().entrySet().stream().forEach(x -> copyGroupTo(fused, x.getKey(), x.getValue()));
        }
        return fused;
    }

    private static void copyGroupTo(NOAMMolecule fused, String groupId, SubstructureGroup group) {
        SubstructureGroup moleculeGroup = fused.createGroup(groupId, group.getGroupNature());
        group.getAtoms().forEach(moleculeGroup::addAtom);
        group.getBonds().forEach(moleculeGroup::addBond);
        // The repetition label is copied only when the new group's nature allows one, and an
        // absent label is passed on as null.
        if(moleculeGroup.getGroupNature().canHaveRepetitionLabel()){
            moleculeGroup.setRepetitionLabel(group.getRepetitionLabel().orElse(null));
        }
    }

    static List<RDefinition> getDefinitions(final NOAMChemicalDocument document) {
        if(document.getMarkushStructures().isEmpty()) {
            return new ArrayList<>();
        }
        NOAMMarkushStructure markush = document.getMarkushStructures().get(0);
        // Sorted the same way as the G labels, so list position i matches retrieveIndex value i+1.
        return markush.getRDefinitionNames().stream()
                .sorted()
                .map(markush::getRDefinition).collect(Collectors.toList());
    }
}
