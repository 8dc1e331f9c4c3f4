/*
 * Builds father-son table rows from the first Markush structure of the document, linking each R
 * atom to the atoms it joins. The scaffold is the father with group index 0. Each R-definition is
 * fused from its alternatives into one molecule and becomes the father whose index is its 1-based
 * position among the sorted definition names. Every R atom in a father adds one row per attachment
 * point of its fused son definition. Each row records both group indices and a 1-based atom index
 * on each side.
 */
package com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations;

import com.beldetia.noam.exporters.thomson.vmn.sections.VMNSectionBuilder;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.fragment.Fuser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FatherSonTableSectionBuilder implements VMNSectionBuilder<FatherSonTableEntry> {

    private ChemicalDocument document;

    public FatherSonTableSectionBuilder(ChemicalDocument document) {
        this.document = document;
    }

    @Override
    public List<FatherSonTableEntry> buildEntries() {
        // Rows are built only when the first Markush structure has a Molecule scaffold and at
        // least one R-definition; otherwise the result is an empty list.
        if (hasFatherSonData(this.document)) {
            return this.buildFatherSonTable(this.document);
        }
        return new ArrayList<>();
    }

    private boolean hasFatherSonData(ChemicalDocument document) {
        if (document.getMarkushStructures().isEmpty()) {
            return false;
        }
        final var markush = document.getMarkushStructures().get(0);
        List<RDefinition> components = markush.getRDefinitionNames().stream().sorted().map(markush::getRDefinition).collect(Collectors.toList());
        Molecule root = getRoot(document.getMarkushStructures().get(0));
        return root != null && !components.isEmpty();
    }

    private Molecule getRoot(MarkushStructure markush) {
        final MarkushScaffold scaffold = markush.getScaffold();
        // A null scaffold passes this check and is returned as null, which callers treat as having
        // no root; any scaffold that is not a Molecule throws.
        if (null != scaffold && !(scaffold instanceof Molecule)) {
            throw new UnsupportedOperationException("Markush reactions not supported yet.");
        }
        return (Molecule) scaffold;
    }

    private List<FatherSonTableEntry> buildFatherSonTable(ChemicalDocument document) {
        List<FatherSonTableEntry> entries = new ArrayList<>();
        if (document.getMarkushStructures().isEmpty()) {
            return entries;
        }

        final var markush = document.getMarkushStructures().get(0);

        final var root = this.getRoot(markush);
        if (root != null) {
            this.addFatherSonEntriesForStructure(0, entries, root);
        }

        List<String> orderedNames = markush.getRDefinitionNames().stream().sorted().collect(Collectors.toList());
        // Rows follow the order of getRDefinitionNames, but indices come from the sorted names:
        // with names R2, R1, the rows for R2 come first and carry father index 2.
        for (String rDefName : markush.getRDefinitionNames()) {
            final int fatherIndex = orderedNames.indexOf(rDefName) + 1;
            Molecule fusedAlternatives = fuseRDefinitionAlternatives(markush, rDefName);
            this.addFatherSonEntriesForStructure(fatherIndex, entries, fusedAlternatives);
        }
        return entries;
    }

    private Molecule fuseRDefinitionAlternatives(MarkushStructure markush, String nameOfRDef) {
        RDefinition rDef = markush.getRDefinition(nameOfRDef);
        return new Fuser().fuse(rDef.getAlternatives(), nameOfRDef);
    }

    private void addFatherSonEntriesForStructure(final int fatherIndex, List<FatherSonTableEntry> entries, Molecule structure) {
        MarkushStructure markush = document.getMarkushStructures().get(0);
        List<String> orderedNames = markush.getRDefinitionNames().stream().sorted().collect(Collectors.toList());
        for (var atom : structure.getAtoms()) {
            if (atom.getNature() == AtomNature.R_ATOM) {
                String rDefName = atom.getRGroupRef()
                    .orElseThrow(() -> new IllegalStateException("no R Group Ref for R Atom"));
                Molecule fusedSon = fuseRDefinitionAlternatives(markush, rDefName);
                // This uses the same numbering as the father indices, so a son index points to the
                // rows whose father is that definition.
                final int sonIndex = orderedNames.indexOf(rDefName) + 1;

                // A son definition with two attachment points yields two rows for the same R atom.
                fusedSon.getAtoms().stream().filter(x -> x.getNature() == AtomNature.ATTACHMENT_POINT).forEach(x ->
                    entries.add(this.createFatherSonEntry(fatherIndex, sonIndex, structure, atom, fusedSon, x))
                );
            }
        }
    }

    private FatherSonTableEntry createFatherSonEntry(
        final int fatherIndex, final int sonIndex, Molecule father, Atom fatherAtom, Molecule fusedSonDefinition, Atom sonAtom
    ) {
        final int fatherGroupIndex = fatherIndex;
        final int sonUnicodeIndex = sonIndex;
        // If the attachment point has an order, that order picks the father atom's neighbour in
        // ligand order; order 2 selects the second neighbour. Without an order, the first plain
        // neighbour is used.
        final Atom ligand = sonAtom.getRGroupAttachmentOrder().isPresent() ?
            father.getNeighboursInLigandOrderOf(fatherAtom).get(getOrderOf(sonAtom) - 1)
            : father.getNeighboursOf(fatherAtom).get(0);

        // The index is 1-based over every father atom, including R atoms; a ligand that is not
        // found gives 0.
        final int fatherAtomIndex = new ArrayList<>(father.getAtoms()).indexOf(ligand) + 1;
        final int sonAtomIndex = determineSonIndex(sonAtom, fusedSonDefinition);
        return new FatherSonTableEntry(fatherGroupIndex, sonUnicodeIndex, fatherAtomIndex, sonAtomIndex);
    }

    private int getOrderOf(Atom sonAtom) {
        return sonAtom.getRGroupAttachmentOrder().orElseThrow(() -> new IllegalArgumentException("Missing attachment order"));
    }

    private int determineSonIndex(Atom sonAtom, Molecule sonStructure) {
        // Attachment points are excluded before counting. For son atoms [AP, C, O] where AP bonds
        // to C, the filtered list is [C, O], so the result is 1.
        return sonStructure.getAtoms().stream()
            .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
            .collect(Collectors.toList())
            .indexOf(sonStructure.getNeighboursOf(sonAtom).get(0)) + 1;
    }
}
