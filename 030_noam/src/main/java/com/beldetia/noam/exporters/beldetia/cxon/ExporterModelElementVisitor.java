/*
 * Turns model elements into output on a shared DocumentWriter by double dispatch: dispatchVisit
 * calls the element's accept, which calls back the matching visit overload. Molecules and
 * reactions are written by their own exporters. Atoms, bonds and substructure groups write nothing
 * here. Markush structures and position-variation bonds throw UnsupportedOperationException.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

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

class ExporterModelElementVisitor implements ModelElementVisitor {
    private final DocumentWriter writer;

    ExporterModelElementVisitor(DocumentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void dispatchVisit(ModelElement visitable) {
        // The element picks the visit overload for its own type, so callers need not know the
        // concrete class.
        visitable.accept(this);
    }

    public void visit(Atom atom) {
    }

    public void visit(Bond bond) {
    }

    public void visit(SubstructureGroup group) {
    }

    public void visit(Molecule molecule) {
        // A molecule is first built into a JSON object, which then prints itself to the writer.
        new MoleculeExporter(molecule).toJson().print(writer);
    }

    public void visit(Reaction reaction) {
        // Unlike molecules, the reaction exporter writes straight to the writer.
        new ReactionExporter(reaction, writer).export();
    }

    public void visit(MarkushStructure markush) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void visit(PositionVariationBond positionVariationBond) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
