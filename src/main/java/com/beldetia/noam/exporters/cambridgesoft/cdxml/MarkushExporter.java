/*
 * Writes a Markush structure as CDXML, and writes nothing when the scaffold is a reaction. The
 * scaffold molecule is exported first. Next come placeholder R definitions for R atoms whose group
 * reference names no existing definition. The real R definitions follow, then the R logic block if
 * there is one. Each placeholder takes a new id from the context.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.List;
import java.util.stream.Stream;

public class MarkushExporter extends CdxmlExporterSupport implements Exporter {

    private final MarkushStructure markush;

    MarkushExporter(MarkushStructure markush, CdxmlExporterContext context) {
        super(context);
        this.markush = markush;
    }

    @Override
    public void export() {
        // A reaction scaffold produces no output. Any scaffold that is neither a reaction nor a
        // molecule makes the helpers below throw.
        if (markush.getScaffold() instanceof Reaction) {
            return;
        }
        appendScaffold();
        // Each unmatched R atom gets a placeholder definition, so every R atom in the scaffold has
        // a definition in the output.
        findNonAssociatedRAtoms().forEach(rAtom -> {
            GhostRDefinition dummy = new GhostRDefinition(context.getNextIdForRDefinition(), rAtom);
            new RDefinitionExporter(dummy, context).export();
        });
        markush.getRDefinitions()
            .forEach(rdef -> new RDefinitionExporter(rdef, context).export());
        appendRLogics();
    }

    private void appendRLogics() {
        List<RLogic> rLogics = markush.getRLogics();
        if (rLogics.isEmpty()) {
            return;
        }
        new RLogicExporter(rLogics, context).export();
    }

    private void appendScaffold() {
        if (markush.getScaffold() instanceof Molecule) {
            Molecule molecule = (Molecule) markush.getScaffold();
            // An empty molecule writes no scaffold, but the R definitions and logics are still
            // exported.
            if (molecule.isEmpty()) {
                return;
            }
            new MoleculeExporter(molecule, context).export();
            return;
        }
        throw new UnsupportedOperationException("reaction is not supported");
    }

    private Stream<Atom> findNonAssociatedRAtoms() {
        if (markush.getScaffold() instanceof Molecule) {
            Molecule molecule = (Molecule) markush.getScaffold();
            return molecule.getAtoms().stream()
                .filter(a -> a.getNature() == AtomNature.R_ATOM)
                .filter(a -> !isAssociated(a));
        }
        throw new UnsupportedOperationException("reaction is not supported");
    }

    private boolean isAssociated(Atom atom) {
        assert atom.getNature() == AtomNature.R_ATOM;
        // An R atom without a group reference counts as unassociated. Matching is exact string
        // equality against the definition names.
        return atom.getRGroupRef()
            .map(rGroupRef -> markush.getRDefinitions()
                .map(RDefinition::getName)
                .anyMatch(name -> name.equals(rGroupRef)))
            .orElse(false);
    }

}
