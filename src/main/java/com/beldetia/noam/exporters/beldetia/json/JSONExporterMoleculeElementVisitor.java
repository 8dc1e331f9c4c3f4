/*
 * Writes each visited molecule as a JSON object with its id, a fixed "PLAIN" nature, and atoms,
 * bonds and groups arrays, ignoring every other element type. Atoms and bonds are handed to fresh
 * atom and bond visitors for each molecule. Their separator tracking therefore restarts per
 * molecule, while all of them share one writer and its indent level.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.extra.ExtraPropertiesContainer;

class JSONExporterMoleculeElementVisitor implements ModelElementVisitor {

    private final DocumentWriter writer;

    private final ExtraPropertiesContainer extraProperties;

    /**
     * True until the first molecule is written; later molecules are preceded by a comma line.
     */
    private boolean firstItem = true;

    JSONExporterMoleculeElementVisitor(DocumentWriter writer, ExtraPropertiesContainer extraProperties) {
        this.writer = writer;
        this.extraProperties = extraProperties;
    }

    @Override
    public void dispatchVisit(ModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(Molecule molecule) {
        if (! firstItem) {
            writer.appendLine(",");
        } else {
            writer.appendLine("");
        }
        firstItem = false;

        writer.appendLine("{");

        writer.increaseIndentLevel();

        writer.append("\"id\": \"");
        writer.append(molecule.getReferenceId());
        writer.appendLine("\",");

        writer.append("\"nature\": \"");
        writer.append("PLAIN");
        writer.appendLine("\",");

        writer.append("\"atoms\": [");
        writer.increaseIndentLevel();
        writeAtoms(molecule);
        // The atom visitor leaves the last atom's closing brace unterminated, so the line is ended
        // here. A molecule without atoms skips this and gets "atoms": [], on a single line.
        if (! molecule.getAtoms().isEmpty()) {
            writer.appendLine("");
        }
        writer.decreaseIndentLevel();
        writer.appendLine("],");

        writer.append("\"bonds\": [");
        writer.increaseIndentLevel();
        writeBonds(molecule);
        if (! molecule.getBonds().isEmpty()) {
            writer.appendLine("");
        }
        writer.decreaseIndentLevel();
        writer.appendLine("],");

        writer.append("\"groups\": [");
        writer.increaseIndentLevel();
        if (! molecule.getGroups().isEmpty()) {
            writer.appendLine("");
        }
        writer.decreaseIndentLevel();
        // The groups array is the last member, so it closes without a comma.
        writer.appendLine("]");

        writer.decreaseIndentLevel();

        // Unlike atoms and bonds, the molecule's closing brace ends its own line.
        writer.appendLine("}");
    }

    private void writeAtoms(Molecule molecule) {
        ModelElementVisitor visitor = new JSONExporterAtomElementVisitor(writer, extraProperties);
        molecule.getAtoms().forEach(x -> visitor.dispatchVisit(x));
    }

    private void writeBonds(Molecule molecule) {
        ModelElementVisitor visitor = new JSONExporterBondElementVisitor(writer);
        molecule.getBonds().forEach(x -> visitor.dispatchVisit(x));
    }

    public void visit(Atom atom){}
    public void visit(Bond bond){}
    public void visit(SubstructureGroup group){}
    public void visit(Reaction reaction) {}
    public void visit(MarkushStructure markush) {}
    public void visit(PositionVariationBond positionVariationBond){}
}
