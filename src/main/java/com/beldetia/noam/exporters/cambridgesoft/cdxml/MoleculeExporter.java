/*
 * Writes one molecule as a CDXML fragment element, with nested elements for its atoms, multi-atom
 * and position-variation attachments, contracted abbreviation groups, bonds, bonds crossing into
 * contracted groups, group brackets and extra properties. Each part goes to its own exporter, and
 * all of them share the same context, which hands out element ids. Contracted abbreviations are
 * found first, and their inner atoms and bonds are filtered out of the plain atom and bond output.
 * getExportedId gives the fragment id once export() has run.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AttachmentPoint;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

class MoleculeExporter extends CdxmlExporterSupport implements Exporter {

    private final Molecule molecule;
    /**
     * The context assigns this id during export(). It stays null when the molecule was skipped as
     * empty.
     */
    private String exportedId;

    MoleculeExporter(Molecule molecule, CdxmlExporterContext context) {
        super(context);
        this.molecule = molecule;
    }

    @Override
    public void export() {
        // A molecule with no atoms and no extra properties writes nothing at all.
        if (isEmpty()) {
            return;
        }
        beginElement("fragment");
        exportedId = getContext().getIdFor(molecule);
        appendAttributeWithSpace("id", exportedId);
        if (isEmpty()) {
            selfCloseElement();
            return;
        }
        endElement();

        increaseIndentLevel();

        // The contracted abbreviations are computed once and shared by the atom, group, bond and
        // crossing-bond steps, so all of them agree on what is hidden.
        var abbrevs = getContractedAbbrevGroups();
        var multiAttachments = molecule.getComplexCoordinateBonds().stream().map(MultiAttachment::new).toList();
        var variableAttachments = molecule.getPositionVariationBonds().stream().map(VariableAttachment::new).toList();

        // All node elements (atoms, attachment nodes and abbreviation groups) are written before
        // any bond element; brackets and extra properties come last.
        appendMoleculeAtoms(abbrevs);
        appendMultiAttachmentAtoms(multiAttachments);
        appendVariableAttachmentAtoms(variableAttachments);
        appendAbbrevGroups(abbrevs);
        appendMoleculeBonds(abbrevs);
        appendMultiAttachmentBonds(multiAttachments);
        appendVariableAttachmentBonds(variableAttachments);
        appendCrossingBonds(abbrevs);
        appendGroupsBrackets();
        appendExtraProperties();

        decreaseIndentLevel();
        closeElement();
    }

    private void appendExtraProperties() {
        new ExtraPropertyExporter(molecule, context).export();
    }

    /**
     * Atoms are sorted with a comparator taken from the context, and one AtomExporterContext is
     * shared by every atom.
     */
    private void appendMoleculeAtoms(List<Abbreviation> abbrevs) {
        final CdxmlExporterContext cdxmlExporterContext = getContext();
        final Comparator<Atom> rAttachmentOrderAtEnd = cdxmlExporterContext.getRAttachmentOrderAtEnd();
        final AtomExporterContext atomExporterContext = new AtomExporterContext(cdxmlExporterContext, hasMultipleAttachmentPoint(), molecule);
        getMoleculeAtoms(abbrevs).stream().sorted(rAttachmentOrderAtEnd).forEach(atom -> new AtomExporter(atom, atomExporterContext).export());
    }

    /**
     * True only when more than one atom has an R-group attachment order: two such atoms give true,
     * while one or none give false.
     */
    private boolean hasMultipleAttachmentPoint() {
        return molecule.getAtoms().stream().filter(atom -> atom.getRGroupAttachmentOrder().isPresent()).count() > 1;
    }

    private void appendMultiAttachmentAtoms(List<MultiAttachment> multiAttachments) {
        multiAttachments.forEach(multiAttachment -> new MultiAttachmentAtomExporter(multiAttachment, getContext()).export());
    }

    private void appendVariableAttachmentAtoms(List<VariableAttachment> variableAttachments) {
        variableAttachments.forEach(variableAttachment -> new VariableAttachmentNodesExporter(variableAttachment, getContext()).export());
    }

    private void appendMoleculeBonds(List<Abbreviation> abbrevs) {
        new BondSorter(molecule).sort(getMoleculeBonds(abbrevs)).forEach(bond -> new BondExporter(bond, getContext()).export());
    }

    private void appendMultiAttachmentBonds(List<MultiAttachment> multiAttachments) {
        multiAttachments.forEach(multiAttachment -> new MultiAttachmentBondExporter(multiAttachment, getContext()).export());
    }

    private void appendVariableAttachmentBonds(List<VariableAttachment> variableAttachments) {
        variableAttachments.forEach(variableAttachment -> new VariableAttachmentBondExporter(variableAttachment, getContext()).export());
    }

    /**
     * For each attachment point of a contracted abbreviation that has a crossing bond, the outer
     * end is the bond end opposite the point's own atom. The bond is exported together with that
     * atom and the group.
     */
    private void appendCrossingBonds(List<Abbreviation> abbrevs) {
        abbrevs.forEach(g -> g.getAttachmentPoints().values().forEach(ap -> ap.getCrossingBond().ifPresent(cb -> {
            final Atom outerEnd = Util.getOtherEnd(cb, ap.getAtom());
            exportCrossingBond(cb, outerEnd, g);
        })));
    }

    private void exportCrossingBond(Bond crossingBond, Atom outer, Group group) {
        new CrossingBondExporter(crossingBond, outer, group, getContext()).export();
    }

    /**
     * An Abbreviation counts as contracted only when it has custom display properties whose
     * contracted flag is true. Missing properties or a missing flag count as not contracted.
     */
    private List<Abbreviation> getContractedAbbrevGroups() {
        final CustomDisplayProperties cdp = getContext().getDocument().getCustomDisplayProperties();
        return molecule.getAllGroups().filter(Abbreviation.class::isInstance).map(Abbreviation.class::cast).filter(g -> cdp.getDisplayProperties(g).filter(this::isContracted).isPresent()).toList();
    }

    private boolean isContracted(CustomGroupDisplayProperties cgdp) {
        return cgdp.getContracted().orElse(false);
    }

    /**
     * For example, 10 atoms with one contracted group of 3 leaves 7 atoms for AtomExporter.
     * removeAll compares by equals and removes every matching occurrence.
     */
    private List<Atom> getMoleculeAtoms(List<Abbreviation> abbrevs) {
        final ArrayList<Atom> atoms = new ArrayList<>(molecule.getAtoms());
        atoms.removeAll(getAllAbbrevGroupAtoms(abbrevs));
        return atoms;
    }

    private List<Atom> getAllAbbrevGroupAtoms(List<Abbreviation> abbrevs) {
        final List<Atom> atoms = new ArrayList<>();
        abbrevs.forEach(g -> atoms.addAll(g.getAtoms()));
        return atoms;
    }

    /**
     * Drops the bonds inside contracted groups and the bonds crossing their boundary. Crossing
     * bonds are written by appendCrossingBonds instead, so none is exported twice.
     */
    private List<Bond> getMoleculeBonds(List<Abbreviation> abbrevs) {
        final ArrayList<Bond> bonds = new ArrayList<>(molecule.getBonds());
        bonds.removeAll(getAllAbbrevGroupBonds(abbrevs));
        bonds.removeAll(getAllCrossingBonds(abbrevs));
        return bonds;
    }

    private List<Bond> getAllAbbrevGroupBonds(List<Abbreviation> abbrevs) {
        final List<Bond> bonds = new ArrayList<>();
        abbrevs.forEach(g -> bonds.addAll(g.getBonds()));
        return bonds;
    }

    /**
     * Attachment points without a crossing bond contribute nothing.
     */
    private List<Bond> getAllCrossingBonds(List<Abbreviation> abbrevs) {
        final List<Bond> crossingBonds = new ArrayList<>();
        abbrevs.forEach(g -> crossingBonds.addAll(g.getAttachmentPoints().values()
                .stream().map(AttachmentPoint::getCrossingBond)
                .filter(Optional::isPresent).map(Optional::get).toList()));
        return crossingBonds;
    }

    private void appendAbbrevGroups(List<Abbreviation> abbrevs) {
        abbrevs.forEach(g -> new AbbreviationExporter(g, getContext()).export());
    }

    private boolean isEmpty() {
        return molecule.getAtoms().isEmpty() && context.getDocument().getExtraProperties(molecule).isEmpty();
    }

    /**
     * Only groups that are GeneralGroup instances get brackets; other group kinds are skipped
     * here.
     */
    private void appendGroupsBrackets() {
        molecule.getGroups().values().stream()
                .filter(GeneralGroup.class::isInstance)
                .map(GeneralGroup.class::cast)
                .forEach(this::appendGroupBrackets);
    }

    private void appendGroupBrackets(GeneralGroup group) {
        final GroupBracketManager groupBracketManager = getContext().getGroupBracketManager();
        // The bracket usage comes from converting the group's MDL convention, or is Generic when
        // the group has none. Every bracket of the group shares this value.
        final String bracketUsage = group.getMdlConvention()
                .map(mdl -> new MdlConventionGeneralConverter().convert(mdl))
                .orElse("Generic");
        groupBracketManager.getBrackets(group)
                .stream()
                .limit(1L)  // only the first bracket carries the group's extra properties
                .forEach(bracket -> {
                    final BracketExporter bracketExporter = new BracketExporter(bracket, getContext(), bracketUsage);
                    bracketExporter.setExtraPropertyExporter(new ExtraPropertyExporter(group, context));
                    bracketExporter.export();
                });

        // The remaining brackets are written without extra properties, which relies on getBrackets
        // returning the same order on both calls. A group with no brackets writes nothing, and its
        // extra properties are not exported.
        groupBracketManager.getBrackets(group)
                .stream()
                .skip(1L)
                .forEach(bracket -> new BracketExporter(bracket, getContext(), bracketUsage).export());
    }

    public Molecule getMolecule() {
        return molecule;
    }

    public String getExportedId() {
        return exportedId;
    }
}
