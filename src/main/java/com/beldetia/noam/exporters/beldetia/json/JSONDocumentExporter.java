/*
 * Writes the top-level JSON object for a document: an escaped title, a comment, the molecules
 * array and empty reactions and Markush arrays. It can also add an empty graphicalObjects array
 * and a displayProperties object, depending on its flags. A single molecule visitor is shared
 * across all molecules, so its first-item tracking places the separators between them. Each member
 * ends on an unterminated line so that the following comma, or the final line break, can be
 * appended.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ModelElementVisitor;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

class JSONDocumentExporter {

    private ChemicalDocument document;

    private boolean includeGraphicalObjects;

    private boolean includeDisplayProperties;

    JSONDocumentExporter(ChemicalDocument document, boolean includeGraphicalObjects, boolean includeDisplayProperties) {
        this.document = document;
        this.includeGraphicalObjects = includeGraphicalObjects;
        this.includeDisplayProperties = includeDisplayProperties;
    }

    public void write(DocumentWriter writer) {
        writer.appendLine("{");
        writer.increaseIndentLevel();

        writer.append("\"title\": ");
        writer.append("\"");
        writer.append(escapeJson(document.getTitle()));
        writer.appendLine("\",");

        writer.append("\"comment\": ");
        String comment = "Please mind that this format is in beta phase, which means no backward compatibility is guaranteed.";
        // An empty document comment is replaced by a fixed notice that the format is in beta.
        if (! document.getComment().isEmpty()) {
            comment = document.getComment();
        }
        writer.appendLine("\"" + escapeJson(comment) + "\",");

        writer.append("\"molecules\": [");
        writer.increaseIndentLevel();
        ModelElementVisitor visitor = new JSONExporterMoleculeElementVisitor(writer,
                document.getExtraPropertiesContainer());
        document.getMolecules().forEach(x -> visitor.dispatchVisit(x));
        writer.decreaseIndentLevel();
        writer.appendLine("],");

        writer.appendLine("\"reactions\": [],");
        writer.append("\"markushStructures\": []");
        if (includeGraphicalObjects) {
            writer.appendLine(",");
            writer.append("\"graphicalObjects\": []");
        }
        if (includeDisplayProperties) {
            writer.appendLine(",");
            writer.append("\"displayProperties\": ");
            new JSONDisplayPropertyExporter(document).write(writer);
        }
        // Ends the last member's line before the closing brace.
        writer.appendLine("");

        writer.decreaseIndentLevel();
        writer.append("}");
    }

    private static String escapeJson(String value) {
        // Jackson's quoteAsString escapes quotes, backslashes and control characters without
        // adding surrounding quotes, which the callers write themselves; null passes through as
        // null.
        return value == null ? null : new String(JsonStringEncoder.getInstance().quoteAsString(value));
    }
}
