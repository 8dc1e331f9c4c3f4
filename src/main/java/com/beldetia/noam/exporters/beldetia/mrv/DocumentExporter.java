/*
 * Writes a chemical document as XML text. The output is an XML declaration, a cml root, a display
 * header, then an MDocument holding no-structure placeholders, one MChemicalStruct and the
 * graphical elements. export() first sorts atoms into numbered sets by their display font and
 * color, kept in two static maps. It writes only after that, because the MDocument attributes are
 * built from those maps. Molecules and Markush scaffolds are fused and written as one molecule,
 * followed by the R definitions and the first reaction, through exporters that share one context.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.tools.fragment.Fuser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class DocumentExporter extends ExporterSupport {
    private static final String SCHEMA_VERSION = "18.11.0";

    /**
     * Static, and cleared and refilled at the start of every export while holding the lock on
     * ATOM_SET_MAP, so both maps hold the atom sets of the document being exported. Key is
     * "font:color", value is the set id.
     */
    private static final Map<String, Integer> ATOM_FORMAT_HASH_MAP = new HashMap<>();
    /**
     * Maps each atom that has its own font or color to its set id; atoms with neither get no
     * entry.
     */
    static final Map<Atom, Integer> ATOM_SET_MAP = new HashMap<>();

    private final ChemicalDocument document;
    private final ExportFlavor exportFlavor;
    private final BaseExporterContext context;

    DocumentExporter(ChemicalDocument document, DocumentWriter writer) {
        this(document, writer, ExportFlavor.WITHOUT_DISPLAY_DEFAULTS);
    }

    DocumentExporter(ChemicalDocument document, DocumentWriter writer, ExportFlavor exportFlavor) {
        super(writer);
        this.document = document;
        this.exportFlavor = exportFlavor;

        // The same context object is handed to every molecule and reaction exporter this instance
        // creates, so they all share these two re-indexers.
        context = new BaseExporterContext(
            document,
            writer,
            new CounterBasedReIndexer("a"),
            new CounterBasedReIndexer("b")
        );
    }

    private void computeAtomSets() {
        for (Molecule molecule: document.getMolecules()) {
            for (Atom atom: molecule.getAtoms()) {
                computeAtomSetForAtom(atom);
            }
        }
    }

    /**
     * Builds a "font:color" key for one atom, leaving either side empty when that property is
     * absent, and gives the key a set id. A key not seen before gets one more than the largest id
     * so far, starting at 1, and a repeated key reuses its id. For example, fonts encoded F1, F1,
     * F2 with no colors give keys "F1:", "F1:", "F2:" and ids 1, 1, 2.
     */
    private void computeAtomSetForAtom(Atom atom) {
        AtomDisplayProperties atomDisplayProperties = document.getDisplayProperties().getAtomDisplayProperties();

        Optional<NoamFont> atomFont = atomDisplayProperties.getAtomFont(atom);
        Optional<Color> atomColorOpt = atomDisplayProperties.getAtomColor(atom);

        if (atomFont.isEmpty() && atomColorOpt.isEmpty()) {
            return;
        }

        String hash = "";
        if (atomFont.isPresent()) {
            hash += new FontEncoder().encode(atomFont.get());
        }
        // The separator is added even when both sides could be empty, so calculateAtomSetValues
        // can always split a key into exactly two parts.
        hash += ":";

        if (atomColorOpt.isPresent()) {
            hash += atomColorOpt.get().getValue();
        }

        if (!ATOM_FORMAT_HASH_MAP.containsKey(hash)) {
            OptionalInt maxSetId = ATOM_FORMAT_HASH_MAP.values().stream().mapToInt(x -> x).max();
            int setId = 1;
            if (maxSetId.isPresent()) {
                setId = maxSetId.getAsInt() + 1;
            }
            ATOM_FORMAT_HASH_MAP.put(hash, setId);
        }

        Integer setId = ATOM_FORMAT_HASH_MAP.get(hash);
        ATOM_SET_MAP.put(atom, setId);
    }

    @Override
    public void export() {
        // The lock covers both filling the static maps and the whole write, so another export
        // cannot clear or refill them while this document's attributes are being read from them.
        synchronized (ATOM_SET_MAP) {
            ATOM_FORMAT_HASH_MAP.clear();
            ATOM_SET_MAP.clear();
            // Must run before appendDocumentBody, because appendMDocumentAttributes reads
            // ATOM_FORMAT_HASH_MAP.
            computeAtomSets();

            appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            openCml();
            increaseIndentLevel();
            appendDisplayPropertyHeaderIfApplicable();
            appendDocumentBody();
            decreaseIndentLevel();
            closeCml();
        }
    }

    private void appendDocumentBody() {
        beginElement("MDocument");
        appendMDocumentAttributes();
        endElement();

        increaseIndentLevel();
        appendChemicalContent();
        appendGraphicalElements();
        decreaseIndentLevel();

        closeElement();
    }

    private void appendChemicalContent() {
        appendNoStructureMolecules();
        appendChemicalStruct();
    }

    private void appendNoStructureMolecules() {
        List<Molecule> noStructureMolecules = document.getMolecules().stream()
            .filter(m -> m.getNature() == MoleculeNature.NO_STRUCTURE)
            .collect(Collectors.toList());

        noStructureMolecules.forEach(this::appendNoStructureMolecule);
    }

    /**
     * Writes one NoStructure element on a single line: optional x, y, z from the molecule's
     * display location, then molRef, then the closing tag, e.g. <NoStructure x="1.0000" y="2.0000"
     * z="0.0000" molRef="m1"></NoStructure>.
     */
    private void appendNoStructureMolecule(Molecule molecule) {
        beginElement("NoStructure");

        Optional<Point> optionalLocation = document.getDisplayProperties()
            .getMoleculeDisplayProperties()
            .getLocation(molecule);

        optionalLocation.ifPresent(this::appendNoStructureLocation);

        appendAttributeWithSpace("molRef", molecule.getReferenceId());

        endElementNoLineBreak();
        closeElement();
    }

    private void appendChemicalStruct() {
        List<Molecule> plainMolecules = document.getMolecules().stream()
            .filter(m -> m.getNature() != MoleculeNature.NO_STRUCTURE)
            .collect(Collectors.toList());

        // With no structured molecule, reaction or Markush structure, the MChemicalStruct element
        // is left out entirely rather than written empty.
        if (plainMolecules.isEmpty()
            && document.getReactions().isEmpty()
            && document.getMarkushStructures().isEmpty()) {
            return;
        }

        beginElement("MChemicalStruct");
        endElement();

        increaseIndentLevel();
        appendMolecules(plainMolecules);
        appendRdefinitions();
        appendReactions();
        decreaseIndentLevel();

        closeElement();
    }

    private void appendGraphicalElements() {
        GraphicalElementVisitor graphicalVisitor = new ExporterGraphicalElementVisitor(writer);
        document.getGraphicalElements().forEach(graphicalVisitor::dispatchVisit);
    }

    /**
     * Plain molecules come first, then each Markush scaffold that is a Molecule. All are fused
     * into one molecule named after the first in that list and written by a single
     * MoleculeExporter. With no plain molecules, the first scaffold gives the name.
     */
    private void appendMolecules(List<Molecule> plainMolecules) {
        List<MarkushStructure> markushStructures = document.getMarkushStructures();

        List<Molecule> scaffoldMolecules = markushStructures.stream()
            .map(MarkushStructure::getScaffold)
            .filter(scaffold -> scaffold instanceof Molecule)
            .map(scaffold -> (Molecule) scaffold)
            .collect(Collectors.toList());

        if (plainMolecules.isEmpty() && scaffoldMolecules.isEmpty()) {
            return;
        }

        List<Molecule> allMolecules = Stream.concat(plainMolecules.stream(), scaffoldMolecules.stream())
            .collect(Collectors.toList());

        Molecule fused = new Fuser().fuse(allMolecules, allMolecules.get(0).getReferenceId());
        new MoleculeExporter(fused, context).export();
    }

    private void appendReactions() {
        List<Reaction> reactions = document.getReactions();

        if (reactions.isEmpty()) {
            return;
        }

        ReactionDisplayProperties reactionDisplayProperties = document.getDisplayProperties()
            .getReactionDisplayProperties();

        // Only the first reaction in the list is exported; any further reactions produce no
        // output.
        new ReactionExporter(reactions.get(0), reactionDisplayProperties, context).export();
    }

    /**
     * Markush structures are taken in document order and, within each, R definitions in sorted
     * name order, so a given document always yields the same Rgroup order.
     */
    private void appendRdefinitions() {
        document.getMarkushStructures().stream()
            .flatMap(markush -> markush.getRDefinitionNames().stream()
                .sorted()
                .map(markush::getRDefinition))
            .forEach(this::appendRdefinition);
    }

    private void appendRdefinition(RDefinition rDefinition) {
        beginElement("Rgroup");
        appendAttributeWithSpace("rgroupID", getRindex(rDefinition.getName()));
        endElement();

        increaseIndentLevel();
        rDefinition.getAlternatives().forEach(alt -> new MoleculeExporter(alt, context).export());
        decreaseIndentLevel();

        closeElement();
    }

    /**
     * Each of atomSetRGB, bondSetRGB and atomSetFont is written only when it has a value; the atom
     * lists are sorted as strings and joined with commas, e.g. "1:F1,2:F2".
     */
    private void appendMDocumentAttributes() {
        List<String> atomSetRGBValues = new ArrayList<>();
        List<String> atomSetFontValues = new ArrayList<>();
        calculateAtomSetValues(atomSetRGBValues, atomSetFontValues);

        if (!atomSetRGBValues.isEmpty()) {
            appendAttributeWithSpace("atomSetRGB", atomSetRGBValues.stream().sorted().collect(Collectors.joining(",")));
        }

        context.getBondSetRGB()
            .ifPresent(bondSetRgb -> appendAttributeWithSpace("bondSetRGB", bondSetRgb));

        if (!atomSetFontValues.isEmpty()) {
            appendAttributeWithSpace("atomSetFont", atomSetFontValues.stream().sorted().collect(Collectors.joining(",")));
        }
    }

    /**
     * Splits each key back into its font and color halves and adds "id:color" and "id:font"
     * entries only for the non-empty halves; a key "F1:" with id 3 adds only "3:F1" to the font
     * values.
     */
    private void calculateAtomSetValues(Collection<String> atomSetRGBValues, Collection<String> atomSetFontValues) {
        for (Map.Entry<String, Integer> atomSetEntry : ATOM_FORMAT_HASH_MAP.entrySet()) {
            String[] hashParts = atomSetEntry.getKey().split(":", 2);

            final String font = hashParts[0];
            final String color = hashParts[1];

            if (!color.isEmpty()) {
                atomSetRGBValues.add(atomSetEntry.getValue() + ":" + color);
            }

            if (!font.isEmpty()) {
                atomSetFontValues.add(atomSetEntry.getValue() + ":" + font);
            }
        }
    }

    private void appendDisplayPropertyHeaderIfApplicable() {
        DisplayProperties displayProperties = document.getDisplayProperties();
        // The value selector is told to use display defaults only for the WITH_DISPLAY_DEFAULTS
        // flavor.
        ValueSelector valueSelector = new ValueSelector(exportFlavor == ExportFlavor.WITH_DISPLAY_DEFAULTS);
        new MHeadExporter(displayProperties, writer, valueSelector)
            .export();
    }

    /**
     * The cml closing tag is the last output and gets no trailing line break.
     */
    private void closeCml() {
        closeElementNoLineBreak();
    }

    private void openCml() {
        beginElement("cml");
        append(" xmlns=\"http://www.beldetia.com\"");
        append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        append(" xsi:schemaLocation=\"http://www.beldetia.com/marvin/schema/mrvSchema_" + SCHEMA_VERSION + ".xsd\"");
        append(String.format(" version=\"BeldeTia file format v%s, generated by v%s\"", SCHEMA_VERSION, "unknown"));
        endElement();
    }

    private void appendNoStructureLocation(Point location) {
        appendAttributeWithSpace("x", location.getX());
        appendAttributeWithSpace("y", location.getY());
        appendAttributeWithSpace("z", location.getZ());
    }
}
