package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMModelElement;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.SubstructureGroup;

class JSONExporterMoleculeElementVisitor implements NOAMModelElementVisitor {

    private final DocumentWriter writer;

    private boolean firstItem = true;

    JSONExporterMoleculeElementVisitor(DocumentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void dispatchVisit(NOAMModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(NOAMMolecule molecule) {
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
        writer.appendLine("]");

        writer.decreaseIndentLevel();

        writer.appendLine("}");
    }

    private void writeAtoms(NOAMMolecule molecule) {
        NOAMModelElementVisitor visitor = new JSONExporterAtomElementVisitor(writer);
        molecule.getAtoms().forEach(x -> visitor.dispatchVisit(x));
    }

    private void writeBonds(NOAMMolecule molecule) {
        NOAMModelElementVisitor visitor = new JSONExporterBondElementVisitor(writer);
        molecule.getBonds().forEach(x -> visitor.dispatchVisit(x));
    }

    public void visit(NOAMAtom atom){}
    public void visit(NOAMBond bond){}
    public void visit(SubstructureGroup group){}
    public void visit(NOAMReaction reaction) {}
    public void visit(NOAMMarkushStructure markush) {}
    public void visit(NOAMPositionVariationBond positionVariationBond){}
}
