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

class JSONExporterBondElementVisitor implements NOAMModelElementVisitor {

    private final DocumentWriter writer;

    private boolean firstItem = true;

    JSONExporterBondElementVisitor(DocumentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void dispatchVisit(NOAMModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(NOAMBond bond) {
        if (! firstItem) {
            writer.appendLine(",");
        } else {
            writer.appendLine("");
        }
        firstItem = false;

        writer.appendLine("{");

        writer.increaseIndentLevel();

        writer.append("\"id\": \"");
        writer.append(bond.getReferenceId());
        writer.appendLine("\",");

        writer.append("\"type\": \"");
        writer.append(bond.getType().name());
        writer.appendLine("\",");

        writer.append("\"startAtom\": \"");
        writer.append(bond.getStart().getReferenceId());
        writer.appendLine("\",");

        writer.append("\"endAtom\": \"");
        writer.append(bond.getEnd().getReferenceId());
        writer.appendLine("\"");

        writer.decreaseIndentLevel();

        writer.append("}");
    }

    public void visit(NOAMAtom atom){}
    public void visit(SubstructureGroup group){}
    public void visit(NOAMMolecule molecule){}
    public void visit(NOAMReaction reaction) {}
    public void visit(NOAMMarkushStructure markush) {}
    public void visit(NOAMPositionVariationBond positionVariationBond){}
}
