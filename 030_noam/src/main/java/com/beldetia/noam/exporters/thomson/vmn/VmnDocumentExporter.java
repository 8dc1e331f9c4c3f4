package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.AttributeTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.AttributeTableSectionBuilder;
import com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations.FatherSonTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations.FatherSonTableSectionBuilder;
import com.beldetia.noam.exporters.thomson.vmn.sections.moieties.MoietyTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.moieties.MoietyTableSectionBuilder;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.List;
import java.util.Optional;

/**
 * Document exporter for the Thomson VMN export.
 *
 */
class VmnDocumentExporter {
    private NOAMChemicalDocument document;

    /**
     * Constructor
     * @param document the document
     */
    VmnDocumentExporter(NOAMChemicalDocument document) {
        this.document = document;
    }

    /**
     * Export the document to the writer.
     * @param writer the writer to write to
     */
    public void write(DocumentWriter writer) {
        // Section order is fixed by the format. Each later section is prefixed by its own entry
        // count, so the sections must stay in this order.
        writeHeader(writer);
        writeGroups(writer);
        writeFatherSonConnections(writer);
        writeUndefinedAttachments(writer);
        writeCoefficientsInG0(writer);
        writeAttributeTable(writer);
    }

    /**
     * Write the attribute table to the writer.
     * @param writer the writer
     */
    private void writeAttributeTable(DocumentWriter writer) {
        // The count comes first, followed by four fields per entry.
        List<AttributeTableEntry> attributeEntries =
                new AttributeTableSectionBuilder(document).buildEntries();
        writer.append(attributeEntries.size());
        for (AttributeTableEntry entry : attributeEntries) {
            writer.append(entry.getType());
            writer.append(entry.getGroupIndex());
            writer.append(entry.getAtomIndex());
            writer.append(entry.getValue());
        }
    }

    /**
     * Writes the coefficients in G0. If there is only a single default moiety,
     * this skips writing any coefficients in the linkage section of the scaffold.
     * @param writer the writer
     */
    private void writeCoefficientsInG0(DocumentWriter writer) {
        List<MoietyTableEntry> moietyEntries =
                new MoietyTableSectionBuilder(VmnExporterUtils.getScaffold(
                        document)).buildEntries();
                        // The size check runs first, so get(0) in isDefaultMoiety is never reached
                        // on an empty list. A lone 1..1 moiety writes a count of 0 and no entries.
                        if (moietyEntries.size() == 1 && isDefaultMoiety(moietyEntries)) {
                            writer.append(0);
                        } else {
                            // Otherwise every entry is written, including a single non-default
                            // one.
                            writer.append(moietyEntries.size());
                            for (MoietyTableEntry entry : moietyEntries) {
                                writer.append(entry.getFirstAtomIndex());
                                writer.append(entry.getMin());
                                writer.append(entry.getMax());
                            }
                        }
    }

    /**
     * Section of attachments not connected to r-groups;
     * it is always written empty.
     * @param writer the writer
     */
    private void writeUndefinedAttachments(DocumentWriter writer) {
        // Only the entry count 0 is written; this section never has entries.
        writer.append(0);
    }

    /**
     * Writes the father-son connections section to the writer.
     * Generates this data from the document.
     * @param writer the writer
     */
    private void writeFatherSonConnections(DocumentWriter writer) {
        List<FatherSonTableEntry> fatherSonEntries = new FatherSonTableSectionBuilder(document).buildEntries();
        // The count comes first, followed by four indexes per entry.
        writer.append(fatherSonEntries.size());
        for (FatherSonTableEntry entry : fatherSonEntries) {
            writer.append(entry.getSonIndex());
            writer.append(entry.getSonAtomIndex());
            writer.append(entry.getFatherIndex());
            writer.append(entry.getFatherAtomIndex());
        }
    }

    /**
     * Write the scaffold and each R-group that the document has.
     *
     * @param writer the writer
     */
    private void writeGroups(DocumentWriter writer) {
        // the first group is the scaffold.
        // The other ones are the r-group definitions.
        List<RDefinition> definitions = VmnExporterUtils.getDefinitions
                (document);
        // The group count includes the scaffold, so it must stay one more than the number of
        // definitions written below.
        writer.append(definitions.size() + 1); // + 1 is the scaffold being a group

        // The scaffold is always written as group 0.
        VmnMoleculeExporter scaffoldExporter =
                new VmnMoleculeExporter(VmnExporterUtils.getScaffold(document),
                                        0, document
                );
        scaffoldExporter.write(writer);

        for (RDefinition group : definitions) {
            NOAMMolecule fused = VmnExporterUtils.getFusedStructure(group);

            // The index comes from retrieveIndex, not from the loop position, so it matches the
            // index used in the other sections.
            int index = VmnExporterUtils.retrieveIndex(document, group);
            VmnMoleculeExporter groupExporter =
                    new VmnMoleculeExporter(fused, index, document);
            groupExporter.write(writer);
        }
    }

    /**
     * Writes the header of the format.
     * Outputs a header with the user, the ID and the file segment.
     * @param writer the writer
     */
    private void writeHeader(DocumentWriter writer) {
        writer.append(0);
        // The user name is padded and cut to exactly 8 columns. If the property is absent,
        // String.format writes "null".
        writer.append(
                String.format("%1$-8s", System.getProperty("user.name"))
                        .substring(0, 8));
        // The id is padded to at least 12 columns but not cut, unlike the user name and the file
        // segment.
        writer.append(String.format("%1$-12s", VmnExporterUtils.generateId(document)));
        // A blank field of 64 columns.
        writer.append(String.format("%1$-64s", ""));
        // The file segment is padded and cut to exactly 32 columns. When no segment is found, this
        // is 32 blanks.
        writer.append(String.format("%1$-32s", getFileSegment(document)).substring(0,32));
        writer.append(1);
        writer.append("N");
    }

    /**
     * Returns true iff the first moiety in the entries has min and max of 1.
     * @param entries the entries
     */
    private boolean isDefaultMoiety(List<MoietyTableEntry> entries) {
        // Callers must pass a non-empty list. Only the first entry is examined.
        return entries.get(0).getMin() == 1 && entries.get(0).getMax() == 1;
    }

    /**
     * Returns the value of the 'filesegment' extravalue (if exists)
     * on the document or the scaffold. Document takes priority.
     * @param document the document
     * @return the filesegment if available
     */
    private String getFileSegment(NOAMChemicalDocument document) {
        //first look on the document

        Optional<String> segmentProperty = document.getAvilableExtraValueTitles().stream()
                .filter(x -> x.equalsIgnoreCase("filesegment"))
                .findAny();
        if (segmentProperty.isPresent()) {
            return document.getExtraValue(segmentProperty.get());
        }

        /**
         * then look on the scaffold.
         */
        segmentProperty = VmnExporterUtils.getScaffold(document).getAvilableExtraValueTitles().stream()
                .filter(x -> x.equalsIgnoreCase("filesegment"))
                .findAny();
        if (segmentProperty.isPresent()) {
            return VmnExporterUtils.getScaffold(document).getExtraValue(segmentProperty.get());
        }

        return "";
    }

}
