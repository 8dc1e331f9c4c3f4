package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.dialects.DialectName;
import com.beldetia.noam.model.dialects.DialectSupport;
import com.beldetia.noam.model.dialects.homology.Homology;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

/**
 * Exports an atom on one transformed group without its title lines.
 *
 */
final class VmnAtomExporter {

    /**
     * scaling factor applied to the atom coordinates
     */
    private static final double SCALE = 20.5;

    /**
     * maximum X and Y values before the VMN file becomes
     * inconsistent.
     */
    private static final int MAX_X = 800;
    /**
     * The caps are applied with Math.min, so they limit only the upper side. A coordinate below
     * the range is not raised.
     */
    private static final int MAX_Y = 650;

    private List<NOAMMolecule> molecules;

    /**
     * The next two fields are the amount of translations being applied
     * on the coordinate transforms automatically.
     */
    private double translateX = 0.0;
    private double translateY = 0.0;

    private NOAMAtom atom;
    private NOAMChemicalDocument document;

    /**
     * Used for getting the correct homology group string for export.
     */
    private final DialectSupport dialectSupport = new DialectSupport();

    /**
     * Constructor
     * @param atom to be written
     * @param document the document in which the atom is written
     */
    public VmnAtomExporter(NOAMAtom atom, NOAMChemicalDocument document) {
        this.atom = atom;
        this.document = document;
        // Computed once per atom exporter. findParent searches only these molecules, so it can
        // only find an atom of the scaffold or of a fused definition.
        this.molecules = getAllMolecules();
    }

    /**
     * Writes the atom to the writer.
     * @param writer the writer
     */
    public void write(DocumentWriter writer) {
        // The field order is fixed by the format: label, charge, a constant 0, x, y, bond count,
        // then one bond record per neighbour.
        writer.append(getLabel());
        writer.append(atom.getCharge());
        writer.append(0);

        writer.append(getTransformedX());
        writer.append(getTransformedY());

        // This count must equal the number of bond records written below. Both come from the same
        // neighbour query.
        writer.append(
                nonAttachmentPointNeighborsOf(atom).size());

        // getBondOf(...).get() throws NoSuchElementException if a listed neighbour has no bond to
        // the atom in the parent molecule.
        List<BondData> bonds =
                nonAttachmentPointNeighborsOf(atom)
                        .stream()
                        .map(x ->
                                new BondData(
                                        findParent(atom).getBondOf(atom, x).get(),
                                        x,
                                        getIndex(x)))
                        .collect(Collectors.toList());

        for (BondData bondData : bonds) {
            VmnBondExporter bondExporter = new VmnBondExporter(bondData);
            bondExporter.write(writer);
        }
    }

    /**
     * Returns the 1-based atom index of the atom among the
     * non attachment point atoms. Attachment points get index 0.
     * @param atom the atom
     */
    private int getIndex(NOAMAtom atom) {
        if (atom.getNature() == AtomNature.ATTACHMENT_POINT) {
            return 0;
        }
        // The position is taken after attachment points are removed, then made 1-based. An atom
        // missing from that list gets 0, the same as an attachment point.
        return findParent(atom).getAtoms().stream()
                .filter(x -> x.getNature() != AtomNature.ATTACHMENT_POINT)
                .collect(Collectors.toList())
                .indexOf(atom) + 1;
    }

    /**
     * Returns the label for the atom
     * @return the label for the atom - after transforming
     */
    private String getLabel() {
        String label = atom.getLabel();
        if (atom.getNature() == AtomNature.R_ATOM) {
            // Names are sorted before indexing, so the first name alphabetically becomes G1. A
            // label that matches no definition becomes G0.
            label = "G" + (getDefinitionNames(document).indexOf(label) + 1);
        } else if (atom.getNature() == AtomNature.QUERY && atom.getElement()
                .getName().equals("Homology Group")) {

            Optional<Homology> homology =
                    this.dialectSupport.homologySupport().recognize(atom);
            if (homology.isPresent()) {
                label = this.dialectSupport.homologySupport().translate(
                        homology.get(), DialectName.THOMSON);
                // A homology group with no Thomson translation cannot be written, so the export is
                // aborted.
                if (label.isEmpty()) {
                    throw new IllegalStateException(
                            "Homology group " + atom.getLabel()
                            + " in group " + findParent(atom).getReferenceId()
                            + " can not be exported in VMN format. "
                    );
                }
            }
        }

        // always print the leftmost four characters
        return String.format("%1$-4s", label).substring(0, 4);
    }

    /**
     * Helper method to generate the list of sorted r-atom definitions.
     * @param document the document
     * @return the list of r-atom labels for the connected rgroup definitions
     */
    private List<String> getDefinitionNames(NOAMChemicalDocument document) {
        // Only the first Markush structure is consulted.
        if (document.getMarkushStructures().isEmpty()) {
            return new ArrayList<String>();
        }

        NOAMMarkushStructure markush =
                document.getMarkushStructures().get(0);
        return markush.getRDefinitionNames().stream()
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Returns the NOAMMolecule the given atom belongs to
     * @param atom the atom
     * @return NOAMMolecule the molecule
     */
    private NOAMMolecule findParent(NOAMAtom atom) {
        Optional<NOAMMolecule> parent = molecules.stream()
                .filter(x -> x.getAtoms().contains(atom))
                .findFirst();
        if (parent.isPresent()) {
            return parent.get();
        }

        throw new IllegalStateException(
                "Can not find atom(" + atom.getReferenceId() + ") in groups."
        );
    }

    /**
     * Return all molecules in the transformed document. The returned list of molecules
     * contains the scaffold and then the groups in order.
     * @return list of molecules, the scaffold first and then the groups.
     */
    private List<NOAMMolecule> getAllMolecules() {
        List<NOAMMolecule> molecules = new ArrayList<>();

        // Without a Markush structure, the document's own molecules are used. If there are none,
        // an empty placeholder molecule is used so the list is never empty.
        if (document.getMarkushStructures().isEmpty()) {
            if (document.getMolecules().isEmpty()) {
                NOAMComponentFactory cf = new DefaultComponentFactory();

                NOAMMolecule createdEmptyMolecule = cf.createEmptyMolecule("m1");
                molecules.add(createdEmptyMolecule);
            } else {
                molecules.addAll(document.getMolecules());
            }
            return molecules;
        }

        NOAMMarkushStructure markush = document.getMarkushStructures().get(0);

        if (markush.getScaffold() == null) {
            NOAMComponentFactory cf = new DefaultComponentFactory();

            NOAMMolecule createdEmptyMolecule = cf.createEmptyMolecule("m1");
            molecules.add(createdEmptyMolecule);
        } else if (markush.getScaffold() instanceof NOAMMolecule) {
            molecules.add((NOAMMolecule) markush.getScaffold());
        } else {
            throw new UnsupportedOperationException(
                    "Markush reactions not implemented yet.");
        }

        // Definitions follow in getRDefinitionNames order, unsorted, unlike getDefinitionNames.
        for (String name : markush.getRDefinitionNames()) {
            molecules.add(
                    VmnExporterUtils.getFusedStructure(
                            markush.getRDefinition(name)));
        }
        return molecules;
    }

    /**
     * Returns the transformed X coordinate of the atom
     * (capped at MAX_X)
     */
    private int getTransformedX() {
        determineCoordinateTransform();
        // The int cast drops the fraction, truncating toward zero.
        return (int) Math.min((atom.getLocation().getX() - translateX) * SCALE,
                MAX_X);
    }

    /**
     * Returns the transformed Y coordinate of the atom
     * (capped at MAX_Y)
     */
    private int getTransformedY() {
        determineCoordinateTransform();
        return (int) Math.min((atom.getLocation().getY() - translateY) * SCALE,
                MAX_Y);
    }

    /**
     * Assigns the translation constants so that the structure is centered
     * within the MAX_X and MAX_Y constants.
     */
    private void determineCoordinateTransform() {
        // The transform depends only on the parent molecule, so every atom of one molecule shares
        // it. It is recomputed on each call with the same result.
        List<NOAMAtom> allAtoms = findParent(atom).getAtoms();
        List<Point> locations =
                allAtoms.stream().map(NOAMAtom::getLocation)
                        .collect(Collectors.toList());

        OptionalDouble minx =
                locations.stream().mapToDouble(Point::getX).min();
        OptionalDouble miny =
                locations.stream().mapToDouble(Point::getY).min();
        OptionalDouble maxx =
                locations.stream().mapToDouble(Point::getX).max();
        OptionalDouble maxy =
                locations.stream().mapToDouble(Point::getY).max();

        /**
         * The dimensions to which we have to fit to. These values
         * are the MAX_X and MAX_Y values divided by the SCALE factor.
         */
        final double RANGE_X = 39.02439024390244;
        // These equal 800 / 20.5 = 39.02439... and 650 / 20.5 = 31.70731...
        final double RANGE_Y = 31.70731707317073;

        // For a molecule with no atoms every bound is empty, and the translations keep their
        // previous values (initially 0).
        if (maxx.isPresent() && maxy.isPresent() && minx.isPresent()
                && miny.isPresent()) {

            double spanX = maxx.getAsDouble() - minx.getAsDouble();
            double spanY = maxy.getAsDouble() - miny.getAsDouble();

            // Centres the span in the range. With minx 0 and maxx 10, translateX = 0 - (39.024 -
            // 10) / 2 = -14.512, so an atom at x 0 maps to about 297.
            translateX = minx.getAsDouble() - (RANGE_X - spanX) / 2.0;
            translateY = miny.getAsDouble() - (RANGE_Y - spanY) / 2.0;
        }
    }

    /**
     * Returns the neighbours of the given atom
     * in the molecule it belongs to.
     * @param atom the atom
     * @return the list of neighbouring atoms
     */
    private List<NOAMAtom> nonAttachmentPointNeighborsOf(NOAMAtom atom) {
        return findParent(atom).getNeighboursOf(atom)
                .stream()
                .collect(Collectors.toList());
    }

}
