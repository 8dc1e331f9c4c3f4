/*
 * Gathers the colors, fonts and points a chemical document refers to into three lists. All three
 * getters share one lazy collect() pass that walks molecules, the document's display defaults,
 * per-object custom display properties, graphical elements, calculation boxes and electrons. Each
 * present value is pushed into a Stream.Builder, and the builders are then built once and the
 * results cached. Values keep the order in which they were met, and duplicates are kept. A null
 * document gives empty lists without any walk.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.graphical.WithBounds;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.CustomAtomNumber;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.CustomMoleculeDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Arc;
import com.beldetia.noam.model.graphical.Arrow;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.CompositeGraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.Image;
import com.beldetia.noam.model.graphical.Path;
import com.beldetia.noam.model.graphical.PlainGraphicalElement;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.graphical.WithFill;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;
import com.beldetia.noam.tools.model.finder.MoleculeCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

class ModelCollector {

    private final ChemicalDocument document;
    /**
     * These builders fill up during collect(). A Stream.Builder can be built only once and rejects
     * elements after that, which is why collect() runs a single time.
     */
    private final Stream.Builder<Color> colorBuilder;
    private final Stream.Builder<NoamFont> fontBuilder;
    private final Stream.Builder<Point> pointBuilder;

    /**
     * These snapshots are taken from the builders at the end of collect(). Stream.toList() makes
     * them unmodifiable.
     */
    private List<Color> colors;
    private List<NoamFont> fonts;
    private List<Point> locations;

    /**
     * Set after the first full pass, so later getter calls reuse the cached lists instead of
     * touching the spent builders.
     */
    private boolean collected;

    ModelCollector(ChemicalDocument document) {
        this.document = document;
        this.colorBuilder = Stream.builder();
        this.fontBuilder = Stream.builder();
        this.pointBuilder = Stream.builder();
        this.locations = new ArrayList<>();
    }

    /**
     * Returns a mutable copy, so a caller that changes it leaves the cached list untouched. The
     * font and location getters follow the same pattern.
     */
    List<Color> getColors() {
        if (document == null) {
            return List.of();
        }
        collect();
        return new ArrayList<>(colors);
    }

    List<NoamFont> getFonts() {
        if (document == null) {
            return List.of();
        }
        collect();
        return new ArrayList<>(fonts);
    }

    List<Point> getLocations() {
        if (document == null) {
            return List.of();
        }
        collect();
        return new ArrayList<>(locations);
    }

    /**
     * The order of these steps fixes the order of values in each list; for example, atom locations
     * come before any graphical-element points. Nothing is deduplicated, so a color used by ten
     * atoms appears ten times.
     */
    private void collect() {
        if (collected) {
            return;
        }
        processMolecules();
        processDisplayProperties();
        processCustomDisplayProperties();
        processGraphicalElements();
        processCalculationBoxes();
        processElectrons();

        colors = colorBuilder.build().toList();
        fonts = fontBuilder.build().toList();
        locations = pointBuilder.build().toList();
        collected = true;
    }

    /**
     * For each molecule found by MoleculeCollector, adds each atom location and the location of
     * each Abbreviation group, skipping null locations.
     */
    private void processMolecules() {
        new MoleculeCollector(document).getStream().forEach(molecule -> {
            molecule.getAtoms().forEach(atom -> Optional.ofNullable(atom.getLocation()).ifPresent(pointBuilder));
            molecule.getAllGroups().filter(Abbreviation.class::isInstance).map(Abbreviation.class::cast).forEach(abbrev -> Optional.ofNullable(abbrev.getLocation()).ifPresent(pointBuilder));
        });
    }

    /**
     * Adds the document-wide defaults: line and fill colors, property label font, then the atom
     * charge, map and stereo-label colors and the atom label font. Absent optionals add nothing.
     */
    private void processDisplayProperties() {
        final DisplayProperties displayProperties = document.getDisplayProperties();
        displayProperties.getDefaultLineColor().ifPresent(colorBuilder);
        displayProperties.getDefaultFillColor().ifPresent(colorBuilder);
        displayProperties.getPropertyLabelFont().ifPresent(fontBuilder);

        final AtomDisplayProperties atomDisplayProperties = displayProperties.getAtomDisplayProperties();
        atomDisplayProperties.getChargeColor().ifPresent(colorBuilder);
        atomDisplayProperties.getMapColor().ifPresent(colorBuilder);
        atomDisplayProperties.getStereoLabelColor().ifPresent(colorBuilder);
        atomDisplayProperties.getLabelFont().ifPresent(fontBuilder);
    }

    /**
     * Visits the atoms, bonds, groups and molecules that carry custom display properties. An
     * object listed as customized but with no properties found is skipped by ifPresent.
     */
    private void processCustomDisplayProperties() {
        final List<Atom> customizedAtoms = document.getCustomDisplayProperties().getCustomizedAtoms();
        CustomDisplayProperties cdp = document.getCustomDisplayProperties();
        customizedAtoms.forEach(atom -> cdp.getDisplayProperties(atom).ifPresent(cadp -> {
            cadp.getAtomColor().ifPresent(colorBuilder);
            cadp.getChargeColor().ifPresent(colorBuilder);
            cadp.getMapColor().ifPresent(colorBuilder);
            cadp.getStereoLabelColor().ifPresent(colorBuilder);
            cadp.getAtomFont().ifPresent(fontBuilder);
            // Label runs add their own text and background colors and fonts.
            processFormattedTexts(cadp.getFormattedLabel());
            cadp.getChargeLocation().ifPresent(pointBuilder);
            cadp.getMapLocation().ifPresent(pointBuilder);
            cadp.getStereoLocation().ifPresent(pointBuilder);
            // A custom atom number's position counts only when both the number and its location
            // are present.
            cadp.getCustomAtomNumber().flatMap(CustomAtomNumber::getLocation).ifPresent(pointBuilder);
        }));

        final List<BondLike> customizedBonds = cdp.getCustomizedBonds();
        customizedBonds.forEach(bond -> cdp.getDisplayProperties(bond).ifPresent(cbdp -> {
            cbdp.getBondColor().ifPresent(colorBuilder);
            cbdp.getPositionVariationHighlightColor().ifPresent(colorBuilder);
            cbdp.getStartLocation().ifPresent(pointBuilder);
            cbdp.getEndLocation().ifPresent(pointBuilder);
            cbdp.getStereoLocation().ifPresent(pointBuilder);
            cbdp.getStereoLabelColor().ifPresent(colorBuilder);
        }));

        final List<Group> customizedGroups = cdp.getCustomizedGroups();
        customizedGroups.forEach(group -> cdp.getDisplayProperties(group).ifPresent(cgtdp -> {
            processFormattedTexts(cgtdp.getFormattedLabel());
            processFormattedTexts(cgtdp.getFormattedLeftLabel());
            cgtdp.getCustomAtomNumber().flatMap(CustomAtomNumber::getLocation).ifPresent(pointBuilder);
        }));

        final List<Molecule> customizedMolecules = cdp.getCustomizedMolecules();
        // Molecules contribute only their custom location.
        customizedMolecules.forEach(molecule -> cdp.getDisplayProperties(molecule).flatMap(CustomMoleculeDisplayProperties::getLocation).ifPresent(pointBuilder));
    }

    private void processGraphicalElements() {
        document.getGraphicalElements().forEach(this::processGraphicalElement);
    }

    /**
     * Composites are flattened recursively and return early, so only leaf elements add values. For
     * a leaf, the line-color, bounds and fill checks are independent and can all apply, while the
     * subtype chain below takes at most one branch. For example, a TextBox that also has bounds
     * adds its four corners before its text colors and fonts.
     */
    private void processGraphicalElement(GraphicalElement element) {
        if (element instanceof CompositeGraphicalElement compositeGraphicalElement) {
            compositeGraphicalElement.getComponents().forEach(this::processGraphicalElement);
            return;
        }

        if (element instanceof PlainGraphicalElement plainGraphicalElement) {
            plainGraphicalElement.getLineColor().ifPresent(colorBuilder);
        }
        if (element instanceof WithBounds withBounds) {
            Optional.ofNullable(withBounds.getBounds()).ifPresent(this::processBounds);
        }
        if (element instanceof WithFill withFill) {
            withFill.getFillColor().ifPresent(colorBuilder);
        }

        if (element instanceof TextBox textBox) {
            textBox.getDefaultFontColorForSections().ifPresent(colorBuilder);
            textBox.getDefaultFontForSections().ifPresent(fontBuilder);
            textBox.getParagraphs().forEach(paragraph -> processFormattedTexts(paragraph.getTexts()));
        } else if (element instanceof Image image) {
            // An image's crop rectangle, when present, adds four more corners after those of its
            // bounds.
            image.getCrop().ifPresent(this::processBounds);
        } else if (element instanceof Arc arc) {
            pointBuilder.accept(arc.getStart());
            pointBuilder.accept(arc.getEnd());
        } else if (element instanceof Arrow arrow) {
            // Arrows contribute their head location, then their tail location.
            pointBuilder.accept(arrow.getHead().getLocation());
            pointBuilder.accept(arrow.getTail().getLocation());
        } else if (element instanceof Path path) {
            path.getPoints().forEach(pointBuilder);
        }
    }

    private void processCalculationBoxes() {
        document.getCalculationBoxes().forEach(calculationBox -> {
            // Each calculation box adds the text styling of each paragraph, then the four corners
            // of its bounds.
            calculationBox.getParagraphs().stream().map(Paragraph::getTexts).forEach(this::processFormattedTexts);
            processBounds(calculationBox.getBounds());
        });
    }

    private void processElectrons() {
        // Adds electron locations, dropping nulls.
        document.getElectrons().stream().map(Electron::getLocation).map(Optional::ofNullable).flatMap(Optional::stream).forEach(pointBuilder);
    }

    private void processFormattedTexts(List<FormattedText> formattedLabel) {
        formattedLabel.forEach(ft -> {
            ft.getColor().ifPresent(colorBuilder);
            ft.getBackgroundColor().ifPresent(colorBuilder);
            ft.getFont().ifPresent(fontBuilder);
        });
    }

    /**
     * Adds the corners in a fixed order: top-left, top-right, bottom-left, bottom-right.
     */
    private void processBounds(Bounds bounds) {
        pointBuilder.accept(bounds.getTopLeft());
        pointBuilder.accept(bounds.getTopRight());
        pointBuilder.accept(bounds.getBottomLeft());
        pointBuilder.accept(bounds.getBottomRight());
    }

}
