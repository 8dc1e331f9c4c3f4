package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.RepetitionLabel;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.numbering.NumberingSupport;
import com.beldetia.noam.model.numbering.NumberingSupportFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Write the expanded AMN format.
 *
 */
final class AmnDocumentExporter {

    private NOAMChemicalDocument document;

    private NumberingSupport numberingSupport;

    /**
     * Constructor
     * @param document the original document to start with.
     */
    AmnDocumentExporter(NOAMChemicalDocument document) {
        this.document = document;
        numberingSupport = NumberingSupportFactory.forDocument(document);
    }

    /**
     * Writes the whole document.
     * @param writer the writer
     */
    public void write(DocumentWriter writer) {
        // The id is left-aligned and padded to at least 12 columns. Longer ids are not cut.
        writer.append(String.format("%1$-12s", VmnExporterUtils
                .generateId(document)));
        writer.append("BELDETIA  ");

        NOAMMolecule scaffold = VmnExporterUtils.getScaffold(document);
        // The scaffold is always written as group 0. Definitions follow with the index
        // retrieveIndex assigns, and that index must match the one used in the VMN groups section.
        writeForMolecule(writer, scaffold, 0);

        for (RDefinition definition : VmnExporterUtils.getDefinitions(document)) {
            writeForMolecule(writer,
                    VmnExporterUtils.getFusedStructure(definition),
                    VmnExporterUtils.retrieveIndex(document, definition));
        }
    }

    /**
     * Writes the atom textnotes and the
     * repeating SRU-sgroups of the molecule.
     * @param writer the writer
     * @param molecule the molecule whose textnotes will be written
     * @param groupId the group id of the molecule in global coordination
     */
    private void writeForMolecule(DocumentWriter writer, NOAMMolecule molecule,
            int groupId) {
        // Attachment points never carry a textnote entry here. Only an atom with a "textnotes"
        // extra value, matched case-insensitively, produces output.
        for (NOAMAtom atom : atomsWithoutAttachmentPoints(molecule)) {
            Optional<String> textnotes = getTextnotes(atom);
            if (textnotes.isPresent()) {
                writer.append("G" + groupId + "*");
                writer
                        .append(VmnExporterUtils.getLabelFor(document, atom)
                                .trim());
                // the atom index is 1-based, so increment by one
                writer.append(String.valueOf(numberingSupport.numberingOf(atom)
                        + 1));

                writer.append("=");
                writer.append(atom.getExtraValue(getTextnotes(atom).get()));

                writer.append(".");
            }
        }

        // Each repeating group is written as G<group>*M<index>=<min>-<max>. For example, index
        // 100, min 1 and no max gives "G0*M100=1- .".
        for (MultipleGroupData entry : getMultipleGroups(molecule)) {
            writer.append("G" + groupId + "*M");
            writer.append(String.valueOf(entry.getSruIndex()));

            writer.append("=");
            writer.append(entry.getMinOccurence() + "-"
                    + entry.getMaxOccurence());

            writer.append(".");
        }
    }

    /**
     * Returns true if the sgroup is a non-empty SRU-sgroup that has more than
     * one atom or whose single atom does not have exactly one neighbour
     * @param group the sgroup
     */
    private boolean isRepeatingGroup(SubstructureGroup group) {
        // The isEmpty test must come before get(0); the && short-circuit is what keeps an empty
        // group from throwing. A one-atom group with exactly one neighbour is not counted as
        // repeating.
        return group.getGroupNature() == GroupNature.SRU_SGROUP &&
                ! group.getAtoms()
                        .isEmpty() && (group.getAtoms().size() > 1 || group
                        .getNeighboursOf(group.getAtoms().get(0)).size() != 1);
    }

    /**
     * Returns the list of repeating groups in the molecule
     * @param molecule the molecule
     */
    private List<MultipleGroupData> getMultipleGroups(NOAMMolecule molecule) {
        List<MultipleGroupData> result = new ArrayList<MultipleGroupData>();

        List<Map.Entry<String, SubstructureGroup>> srus = molecule.getGroups()
                .entrySet().stream()
                .filter(x -> isRepeatingGroup(x.getValue()))
                .collect(Collectors.toList());

        for (Map.Entry<String, SubstructureGroup> sru : srus) {
            // The SRU number is turned 1-based and scaled by 100. Numbering 0 gives 100, numbering
            // 2 gives 300.
            int sruIndex = (numberingSupport.numberingOf(sru.getValue(),
                    GroupNature.SRU_SGROUP) + 1) * 100;
            RepetitionLabel repetition = new RepetitionLabel(sru.getValue());
            // When both bounds are unset (-1 or below), the group is written as at least 1 and
            // unbounded. MultipleGroupData renders the -1 as a blank.
            if (repetition.getMinOccurence() <= -1
                    && repetition.getMaxOccurence() <= -1) {
                result.add(new MultipleGroupData(sruIndex, 1, -1));
            } else {
                result.add(new MultipleGroupData(sruIndex, repetition
                        .getMinOccurence(), repetition.getMaxOccurence()));
            }
        }
        return result;
    }

    /**
     * Returns the textnotes if exist any (the first if multiple)
     * @param atom the atom
     */
    private Optional<String> getTextnotes(NOAMAtom atom) {
        // Title matching ignores case. findFirst picks the first matching title in iteration
        // order.
        return atom.getAvilableExtraValueTitles().stream()
                .filter(x -> x.equalsIgnoreCase("textnotes")).findFirst();
    }

    /**
     * Helper method to return the atoms in the given molecule that are not attachment points
     * @param molecule the molecule
     * @return the non attachment point atoms of this molecule
     */
    private List<NOAMAtom> atomsWithoutAttachmentPoints(NOAMMolecule molecule) {
        return molecule.getAtoms().stream()
                .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
                .collect(Collectors.toList());
    }

}
