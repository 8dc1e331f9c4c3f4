package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComplexCoordinateBond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.tools.model.finder.MoleculeCollector;

import java.util.Comparator;
import java.util.List;

/**
 * Exporter class for exporting {@link Molecule}s.
 */
class MoleculeExporter extends MrvExporterSupport {

    private final Molecule molecule;
    private final MrvExporterContext context;

    private final List<PositionVariationBond> positionVariationBonds;
    private final List<ComplexCoordinateBond> complexCoordinateBonds;
    private final List<Bond> expandedOnlyGroupBonds;

    /**
     * A simple constructor to create a new exporter.
     * @param molecule the molecule to export
     * @param context the export context
     */
    MoleculeExporter(Molecule molecule, MrvExporterContext context) {
        super(context.getWriter());
        this.molecule = molecule;
        this.context = context;
        positionVariationBonds = molecule.getPositionVariationBonds().stream().sorted(Comparator.comparing(Referenceable::getReferenceId)).toList();
        complexCoordinateBonds = molecule.getComplexCoordinateBonds().stream().sorted(Comparator.comparing(Referenceable::getReferenceId)).toList();
        expandedOnlyGroupBonds = getExpandedOnlyGroupBonds();
    }

    /**
     * Exports itself to the output given in the context.
     */
    @Override
    public void export() {
        beginElement("molecule");
        molecule.getName().ifPresent(name -> appendAttributeWithSpace("title", name));
        appendAttributeWithSpace("molID", molecule.getReferenceId());
        appendAbsStereo();
        endElement();
        increaseIndentLevel();

        appendExtraProperties();

        expandedOnlyGroupBonds.forEach(context::getBondIndex);

        appendAtomArray();
        appendBondArray();
        positionVariationBonds.forEach(bond -> new PositionVariationBondExporter(context, bond).exportMultiCenters());
        complexCoordinateBonds.forEach(bond -> new ComplexCoordinateBondExporter(context, bond).exportMultiCenters());
        appendGroups();
        appendDataSGroup();

        decreaseIndentLevel();
        closeElement();
    }

    private void appendDataSGroup() {
        context.getDocument().getAttachedData().stream()
                .map(data -> new AttachedDataExporter(data, context, writer))
                .forEach(AttachedDataExporter::export);
    }

    /**
     * Appends the atom stereo interpretation of the molecule as an attribute to the opened element.
     */
    private void appendAbsStereo() {
        if (molecule.getChiralityInterpretation() == ChiralityInterpretation.ABSOLUTE) {
            appendAttributeWithSpace("absStereo", "true");
        }
    }

    /**
     * Appends the extra properties of the molecule to the output, if there are any.
     */
    private void appendExtraProperties() {
        ExtraProperties extraProperties = context.getExtraProperties(molecule);
        if (!extraProperties.isEmpty()) {
            new MoleculeExtraPropertiesExporter(writer, molecule, extraProperties).export();
        }
    }

    /**
     * Appends the bondArray element to the output.
     * This element will contain bond-like elements including regular bonds and bonds representing multicenters.
     */
    private void appendBondArray() {
        beginElement("bondArray");
        boolean emptyBondArray = positionVariationBonds.isEmpty()
                && complexCoordinateBonds.isEmpty()
                && expandedOnlyGroupBonds.isEmpty();
        if (emptyBondArray) {
            selfCloseElement();
        } else {
            endElement();
            increaseIndentLevel();
            ReplacerAtomFinder finder = new ReplacerAtomFinder(molecule, context.getCustomDisplayProperties(),
                    new MoleculeCollector(context.getDocument()));
            expandedOnlyGroupBonds.forEach(bond -> {
                BondExporterContext bondExporterContext = new BondExporterContext(context, bond, finder);
                new BondLikeExporter<>(bondExporterContext).export();
            });
            positionVariationBonds.forEach(bond -> new PositionVariationBondExporter(context, bond).exportBond());
            complexCoordinateBonds.forEach(bond -> new ComplexCoordinateBondExporter(context, bond).exportBond());
            decreaseIndentLevel();
            closeElement();
        }
    }

    /**
     * Returns the list of bonds that are a part of the molecule but not a part of any contracted groups.
     * @return the non-contracted-only bonds of the molecule
     */
    private List<Bond> getExpandedOnlyGroupBonds() {
        return molecule.getBonds().stream().filter(bond -> !isInAnyContractedGroup(bond)).toList();
    }

    boolean isInAnyContractedGroup(Bond bond) {
        // A bond counts only if one of the groups containing it is displayed contracted.
        List<Group> groups = molecule.getGroups();
        if (groups == null) {
            return false;
        } else {
            return groups.stream().anyMatch(group -> group.getBonds().contains(bond)
                    && context.getCustomDisplayProperties().getDisplayProperties(group).flatMap(CustomGroupDisplayProperties::getContracted).orElse(false)
            );
        }
    }

    /**
     * Appends the atomArray element to the output.
     * This element will contain atom-like elements, including regular atoms and multicenter dummy atoms.
     */
    private void appendAtomArray() {
        beginElement("atomArray");
        if (molecule.getAtoms().findAny().isEmpty()) {
            selfCloseElement();
        } else {
            endElement();
            increaseIndentLevel();
            molecule.getAtoms().forEach(atom -> new AtomExporter(molecule, atom, context).export());

            positionVariationBonds.forEach(bond -> new PositionVariationBondExporter(context, bond).exportMultiCenterAtoms());
            complexCoordinateBonds.forEach(bond -> new ComplexCoordinateBondExporter(context, bond).exportMultiCenterAtoms());

            decreaseIndentLevel();
            closeElement();
        }
    }

    /**
     * Appends all the groups of the molecule to the output.
     */
    private void appendGroups() {
        molecule.getGroups().forEach(group -> new GroupExporter(group, context).export());
    }
}
