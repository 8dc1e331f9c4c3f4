/*
 * Builds the attribute table entries for a document, each tagged with a group index and a
 * one-based atom index. Without Markush structures, only the first molecule's atoms are visited,
 * under group 0. Otherwise the first Markush structure's scaffold atoms go under group 0, and each
 * R-definition's alternatives go under the position of its name in sorted order plus one. For each
 * atom, addAttributeEntriesForAtom adds isotope (AM), valence (AV), repeating-group (MU or NU),
 * text-note (NU), DT-count (DT) and homology (CR) entries in that order. It reads the document's
 * extra properties and one VmnNumberingSupport created per builder.
 */
package com.beldetia.noam.exporters.thomson.vmn.sections.attributes;

import com.beldetia.noam.exporters.thomson.vmn.VmnExporterRuntimeException;
import com.beldetia.noam.exporters.thomson.vmn.sections.VMNSectionBuilder;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.numbering.VmnNumberingSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Builds the Attribute Table section of VMN exporter.
 */
public class AttributeTableSectionBuilder implements VMNSectionBuilder<AttributeTableEntry> {

    private final ChemicalDocument document;

    private final VmnNumberingSupport vmnNumberingSupport;

    public AttributeTableSectionBuilder(ChemicalDocument document) {
        this.document = document;
        this.vmnNumberingSupport = new VmnNumberingSupport(document);
    }

    @Override
    public List<AttributeTableEntry> buildEntries() {
        List<AttributeTableEntry> entries = new ArrayList<>();
        if (document.getMarkushStructures().isEmpty()) {
            // if there are no Markush structures in the document, we assume the first molecule is the root.

            if (!document.getMolecules().isEmpty()) {
                for (Atom atom : document.getMolecules().get(0).getAtoms()) {
                    addAttributeEntriesForAtom(0, entries, document.getMolecules().get(0), atom, 0);
                }
            }

            // This also covers a document with no molecules at all, which gets an empty table.
            return entries;
        }

        // if there is at least one Markush structure, we assume the first one is the document's root.

        MarkushStructure markush = document.getMarkushStructures().get(0);

        Molecule root = getRoot(markush);
        // getRoot returns a null scaffold unchanged, so scaffold entries are skipped but R-group
        // entries are still built.
        if (null != root){
            for(Atom atom : root.getAtoms()) {
                addAttributeEntriesForAtom(0, entries, root, atom, 0);
            }
        }

        for (String name : markush.getRDefinitionNames()) {
            // Group numbers follow sorted name order, not iteration order: names B then A give A
            // index 1 and B index 2.
            int groupIndex = markush.getRDefinitionNames()
                .stream()
                .sorted()
                .collect(Collectors.toList())
                .indexOf(name) + 1;

            // All alternatives of one R-definition share one running atom numbering: after an
            // alternative with 3 non-attachment atoms, the next alternative's first atom gets
            // index 4 rather than 1.
            int indexShift = 0;
            for (Molecule alternative : markush.getRDefinition(name).getAlternatives()) {
                for (Atom atom : alternative.getAtoms()) {
                    addAttributeEntriesForAtom(groupIndex, entries, alternative, atom, indexShift);
                }

                indexShift += alternative.getAtoms()
                                        .stream()
                                        .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
                                        .count();
            }
        }

        return entries;
    }

    /**
     * @return the scaffold of the Markush structure as a Molecule.
     * @throws UnsupportedOperationException if the scaffold is not a molecule.
     */
    private Molecule getRoot(MarkushStructure markush) {
        MarkushScaffold scaffold = markush.getScaffold();

        // Only a non-null scaffold that is not a Molecule is rejected; null falls through and the
        // cast returns null.
        if(null != scaffold && !(scaffold instanceof Molecule)){
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
        return (Molecule) scaffold;
    }


    private void addAttributeEntriesForAtom(int groupIndex,
                                            List<AttributeTableEntry> entries,
                                            Molecule molecule,
                                            Atom atom,
                                            int indexShift) {
        // ChemDoc atom index starts from 0 while table atom index starts from 1
        int atomIndex = molecule.getAtoms().stream().filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT).collect(Collectors.toList()).indexOf(atom) + 1 + indexShift;

        atom.getIsotope()
            .ifPresent(isotope -> entries.add(new AttributeTableEntry(groupIndex, atomIndex, "AM", isotope)));

        // A null or zero valence emits no AV entry.
        if(atom.getValence() != null && atom.getValence() != 0) {
            entries.add(new AttributeTableEntry(groupIndex, atomIndex, "AV", atom.getValence()));
        }

        handleGroups(atom, molecule, entries, groupIndex, atomIndex);

        // Only the presence of TEXTNOTES matters here; the number written comes from the numbering
        // support, not from the note text.
        document.getExtraProperties().get(atom, "TEXTNOTES").ifPresent(textnote -> {
            int value = vmnNumberingSupport.getNuMappingFor(atom);
            entries.add(new AttributeTableEntry(groupIndex, atomIndex, "NU", value));
        });

        document.getExtraProperties().get(atom, "DTCOUNT").ifPresent(dtcount -> {
            entries.add(new AttributeTableEntry(groupIndex, atomIndex, "DT", parseDtCount(dtcount)));
        });

        handleHomologyGroup(groupIndex, entries, atomIndex, atom);
    }

    private void handleGroups(Atom atom, Molecule molecule, List<AttributeTableEntry> entries, int groupIndex, int atomIndex) {
        // Atoms in zero or several groups get no group entry; only a single reference that
        // resolves to a RepeatingUnit goes further.
        if (atom.getGroupReferences().size() == 1) {
            String groupId = atom.getGroupReferences().iterator().next();
            Group group = molecule.getGroups().get(groupId);
            if (group != null && group instanceof RepeatingUnit) {
                handleRepeatingGroup((RepeatingUnit) group, atom, molecule, entries, groupIndex, atomIndex);
            }
        }
    }

    private void handleRepeatingGroup(RepeatingUnit group, Atom atom, Molecule molecule, List<AttributeTableEntry> entries, int groupIndex, int atomIndex) {
        // A one-atom repeating unit with exactly one neighbour is encoded inline as MU; any other
        // repeating unit is referenced by its NU number.
        if (group.getAtoms().size() == 1 && group.getNeighboursOf(group.getAtoms().get(0)).size() == 1) {
            RepetitionLabel repetition = new RepetitionLabel(group);

            if (repetition.getMinOccurence() > 15 || repetition.getMaxOccurence() > 15) {
                throw new IllegalStateException("Multiplier can be set to maxiumum 15 in VMN format. " + atom + " violates this in molecule " + molecule.getReferenceId());
            }

            // minimum occurrence goes to the high nibble, maximum to the low one
            int mu;
            // Example: label 2-5 gives 2*16+5 = 37. A missing bound (-1) is clamped to 0, so 3-
            // gives 48. The check above keeps both nibbles within 0..15.
            mu = Math.max(repetition.getMinOccurence(), 0)*16;
            mu += Math.max(repetition.getMaxOccurence(), 0);

            entries.add(new AttributeTableEntry(groupIndex, atomIndex,"MU", mu));
        } else {
            int index = vmnNumberingSupport.getNuMappingFor(group);

            // Integer division rejects numbers of 1000 and above, so the hundreds digit stays at
            // most 9.
            if(index/100 > 9) {
                throw new IllegalStateException("Too many Multiple Groups in document. Maximum number of 9 Multiple Groups can be exported in VMN format.");
            }

            entries.add(new AttributeTableEntry(groupIndex, atomIndex, "NU", index));
        }
    }

    private int parseDtCount(String dtCount) {
        if (!Pattern.matches("(D([0-9]+))?(T([0-9]+))?", dtCount)) {
            throw new VmnExporterRuntimeException(String.format("Illegal Dt-count value: \"%s\".", dtCount));
        }

        // Missing parts are filled with zero before the second match: D3 becomes D3T0 and T7
        // becomes D0T7.
        String expanded = dtCount;
        if(!dtCount.startsWith("D")) {
            expanded = "D0" + expanded;
        }
        if(!dtCount.contains("T")) {
            expanded += "T0";
        }

        Matcher dtMatcher = Pattern.compile("D([0-9]+)T([0-9]+)").matcher(expanded);
        dtMatcher.matches();

        int d = Integer.parseInt(dtMatcher.group(1));
        int t = Integer.parseInt(dtMatcher.group(2));

        // D goes in the high byte: D2T5 gives 256*2+5 = 517. A digit run too large for int makes
        // parseInt throw NumberFormatException.
        return 256*d + t;
    }

    private void handleHomologyGroup(int groupIndex, List<AttributeTableEntry> entries, int atomIndex, Atom atom) {
        // A new handler is built per atom, and it adds at most one CR entry.
        HomologyGroupAttributeHandler handler = new HomologyGroupAttributeHandler(atom, atomIndex, document.getExtraProperties());
        Optional<AttributeTableEntry> entry = handler.toAttributeTableEntry(groupIndex);
        entry.ifPresent(entries::add);
    }
}
