/*
 * Converts a ChemicalDocument into an MDocument. Title and document-level display settings are
 * written first, as properties. Molecules, Markush structures and reactions are then converted by
 * factory-supplied converters and merged into one main molecule graph, followed by per-atom and
 * per-bond styling, graphical elements and bracket ownership. Per-item color, font and bond
 * thickness live in the document's numbered atom and bond sets: an item joins an existing set with
 * identical style or a newly allocated one, and a set it leaves is reset once nothing refers to
 * it. The ConverterFactory's per-document stores map source atoms, bonds, groups and graphical
 * elements to their converted counterparts and carry results between these steps.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.NoStructure;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MFont;
import beldetia.struc.prop.MBooleanProp;
import beldetia.struc.prop.MDoubleProp;
import beldetia.struc.prop.MIntegerProp;
import beldetia.struc.prop.MStringProp;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.connector.CoreNoamAtomConversionUtils;
import com.beldetia.noam.connector.converters.graphical.DefaultGraphicalConverter;
import com.beldetia.noam.connector.converters.graphical.GraphicalConverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DocumentConverter implements Converter<ChemicalDocument, MDocument> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentConverter.class);

    /**
     * Key of the boolean document property that receives DisplayProperties.isSaveproperties().
     */
    @VisibleForTesting
    static final String SAVE_GUI_PROPERTIES_PROPERTY_KEY = "saveGUIProperties";

    /**
     * Bond thickness is multiplied by BOND_THICKNESS_MAGIC_CONSTANT and divided by this value; the
     * pair reduces to a factor of 0.0625, so a thickness of 2 becomes 0.125.
     */
    private static final double TO_PT_FROM_ATOMIC_CC_LENGTH = 18.18181818181818;
    private static final double BOND_THICKNESS_MAGIC_CONSTANT = 1.1363636363636365;

    private final ConverterFactory converterFactory;
    /**
     * addGraphicalElements points this converter at the current document with setDocument before
     * converting that document's elements.
     */
    private final GraphicalConverter<GraphicalElement, MObject> graphicalConverter;

    /**
     * Uses a DefaultGraphicalConverter built on the same factory, so both converters see the same
     * stores.
     */
    DocumentConverter(ConverterFactory converterFactory) {
        this(converterFactory, new DefaultGraphicalConverter(converterFactory));
    }

    /**
     * Lets a caller supply its own graphical converter.
     */
    DocumentConverter(ConverterFactory converterFactory, GraphicalConverter<GraphicalElement, MObject> graphicalConverter) {
        this.converterFactory = converterFactory;
        this.graphicalConverter = graphicalConverter;
    }

    /**
     * Builds a new MDocument around an empty Molecule and fills it through the two-argument
     * convert.
     */
    @Override
    public MDocument convert(ChemicalDocument noamDocument) {
        MDocument mDocument = new MDocument(new Molecule());
        convert(noamDocument, mDocument);
        return mDocument;
    }

    /**
     * Fills target in place; the order of the steps below matters because later steps read stores
     * that earlier conversions fill.
     */
    @Override
    public void convert(ChemicalDocument noamDocument, MDocument target) {
        final DisplayProperties displayProperties = noamDocument.getDisplayProperties();
        final AtomDisplayProperties atomDisplayProperties = displayProperties.getAtomDisplayProperties();

        setTitle(target, noamDocument.getTitle());
        setDisplayProperties(target.properties(), displayProperties);
        // A label font, when present, becomes the font of atom set 0, the set every atom uses
        // unless moved to another.
        atomDisplayProperties.getLabelFont().ifPresent(labelFont -> setAtomSet0Font(target, CoreNoamAtomConversionUtils.toFontWrapper(labelFont)));

        // One molecule converter serves every molecule of the document.
        MoleculeConverter moleculeConverter = converterFactory.getMoleculeConverter(noamDocument);
        for (com.beldetia.noam.model.Molecule molecule : noamDocument.getMolecules()) {
            // NO_STRUCTURE molecules are not converted; a NoStructure object is placed in the
            // target at the point PointFactory.create() returns.
            if (MoleculeNature.NO_STRUCTURE == molecule.getNature()) {
                Point location = null; // the document model keeps no molecule location
                if (null == location) {
                    location = new PointFactory().create();
                }
                NoStructure.createInDocumentAt(
                    new DPoint3(location.getX(), location.getY(), location.getZ()),
                    target
                );
            } else {
                // Each converted molecule becomes the main graph or is fused into it, see
                // addConvertedMolecule.
                addConvertedMolecule(target, moleculeConverter.convert(molecule));
            }
        }

        // The Markush and reaction converters also receive the target document.
        MarkushConverter markushConverter = converterFactory.getMarkushConverter(noamDocument, target);
        for (MarkushStructure markush : noamDocument.getMarkushStructures()) {
            addConvertedMolecule(target, markushConverter.convert(markush));
        }

        ReactionConverter reactionConverter = converterFactory.getReactionConverter(noamDocument, target);
        for (Reaction reaction : noamDocument.getReactions()) {
            addConvertedMolecule(target, reactionConverter.convert(reaction));
        }

        // Runs only after all structures are converted, reading the atom store the factory keeps
        // for this document to find each converted MolAtom.
        setIndividualAtomDisplayProperties(
            target, atomDisplayProperties, converterFactory.getAtomStore(noamDocument)
        );

        setIndividualBondDisplayProperties(
            target, displayProperties.getBondDisplayProperties(), converterFactory.getBondStore(noamDocument)
        );

        // Graphical elements must be converted before ownership is set, because
        // setOwnershipsOfGraphicalElements looks up brackets in the store filled here.
        addGraphicalElements(target, noamDocument);

        setOwnershipsOfGraphicalElements(noamDocument);

        // Remove atom and bond property keys prefixed by ":"
        for (Molecule mol : target.getAllMolecules()) {
            // After everything else, properties whose key starts with ":" are removed from every
            // atom and bond; keys are collected into a separate set first so removal does not
            // happen while the key stream is still being read.
            for (MolAtom atom : mol.getAtomArray()) {
                Set<String> keys = atom.propertyKeySet().stream()
                        .filter(x -> x.startsWith(":"))
                        .collect(Collectors.toSet());
                keys.forEach(atom::removeProperty);
            }
            for (MolBond bond : mol.getBondArray()) {
                Set<String> keys = bond.propertyKeySet().stream()
                        .filter(x -> x.startsWith(":"))
                        .collect(Collectors.toSet());
                keys.forEach(bond::removeProperty);
            }
        }
    }

    /**
     * Attaches converted brackets to their converted groups: for each source group and its
     * converted counterpart in the group store, the group's brackets from the display properties
     * are looked up in the graphical element store.
     */
    private void setOwnershipsOfGraphicalElements(ChemicalDocument noamDocument) {
        DisplayProperties dp = noamDocument.getDisplayProperties();
        GroupDisplayProperties gdp = dp.getGroupDisplayProperties();
        Map<GraphicalElement, MObject> gStore = converterFactory.getGraphicalElementStore(noamDocument);
        converterFactory.getGroupStore(noamDocument).forEach((noamGroup, sGroup) -> {
            gdp.getBrackets((com.beldetia.noam.model.Group) noamGroup).forEach(noamBracket -> {
                // The stored MObject is cast to MBracket; an element of another type under a
                // bracket key would throw ClassCastException.
                sGroup.addBracket((MBracket) gStore.get(noamBracket));
            });
        });
    }

    private void addGraphicalElements(MDocument mDocument, ChemicalDocument noamDocument) {
        graphicalConverter.setDocument(noamDocument);
        for (GraphicalElement noamGraphicalElement : noamDocument.getGraphicalElements()) {
            // Elements the graphical converter returns empty for are skipped, so they are neither
            // stored nor added to the document.
            graphicalConverter.convert(noamGraphicalElement).ifPresent(
                    converted -> {
                        // Records the source-to-converted mapping so bracket ownership can find
                        // the converted object later.
                        converterFactory.getGraphicalElementStore(noamDocument)
                                .put(noamGraphicalElement, converted);
                        mDocument.addObject(converted);
                    }
            );
        }
    }



    /**
     * Applies each atom's own font and color, as given by the display properties, by assigning the
     * MolAtom to a matching atom set; atoms with neither keep their current set.
     */
    private static void setIndividualAtomDisplayProperties(final MDocument document,
                                                           final AtomDisplayProperties atomDisplayProperties,
                                                           final Map<Atom, MolAtom> atomStore) {
        for (Map.Entry<Atom, MolAtom> entry : atomStore.entrySet()) {
            final Atom noamAtom = entry.getKey();
            final MolAtom molAtom = entry.getValue();

            // The font goes through a FontWrapper to a library MFont; a missing font stays null
            // rather than falling back to a default.
            MFont font = atomDisplayProperties.getAtomFont(noamAtom)
                    .map(CoreNoamAtomConversionUtils::toFontWrapper)
                    .map(FontWrapper::getFont)
                    .map(MFont::new).orElse(null);

            Color color = atomDisplayProperties.getAtomColor(noamAtom).orElse(null);
            updateAtomSets(color, font, document, molAtom);
        }
    }

    /**
     * Same as the atom variant, but for bond thickness and color and bond sets.
     */
    private static void setIndividualBondDisplayProperties(final MDocument document,
                                                           final BondDisplayProperties bondDisplayProperties,
                                                           final Map<Bond, MolBond> bondStore) {
        for (Map.Entry<Bond, MolBond> entry : bondStore.entrySet()) {
            final Bond noamBond = entry.getKey();
            final MolBond molBond = entry.getValue();

            // Thickness is scaled by 1.1363636363636365 / 18.18181818181818 = 0.0625, e.g. 4
            // becomes 0.25; absent thickness stays null.
            Double thickness = bondDisplayProperties.getBondThickness(noamBond)
                    .map(t -> t * BOND_THICKNESS_MAGIC_CONSTANT / TO_PT_FROM_ATOMIC_CC_LENGTH).orElse(null);

            Color color = bondDisplayProperties.getBondColor(noamBond).orElse(null);
            updateBondSets(color, thickness, document, molBond);
        }
    }

    /**
     * Reuses the first existing set with the same color and font; otherwise allocates a new set,
     * and in both cases resets the set the atom left if it is now unused.
     */
    private static void updateAtomSets(Color color, MFont font, MDocument doc, MolAtom molAtom) {
        if (null == color && null == font) {
            return; // fall back to defaults
        }

        int newSetIndex = findMatchingAtomSetIndex(color, font, doc);
        if (-1 < newSetIndex) {
            // The previous set index must be read before setSetSeq overwrites it.
            int oldSetIndex =  molAtom.getSetSeq();
            molAtom.setSetSeq(newSetIndex);
            clearOldAtomSetIfUnreferenced(doc, oldSetIndex, newSetIndex);
            return;
        }
        createNewSetForAtom(doc, molAtom, color, font);
    }

    /**
     * Bond counterpart of updateAtomSets, matching on color and thickness.
     */
    private static void updateBondSets(Color color, Double thickness, MDocument doc, MolBond molBond) {
        if (thickness == null && color == null) {
            return; // fall back to defaults
        }

        int newSetIndex = findMatchingBondSetIndex(color, thickness, doc);
        if (-1 < newSetIndex) {
            int oldSetIndex =  molBond.getSetSeq();
            molBond.setSetSeq(newSetIndex);
            clearOldBondSetIfUnreferenced(doc, oldSetIndex, newSetIndex);
            return;
        }
        createNewSetForBond(doc, molBond, color, thickness);
    }

    /**
     * Returns the lowest set index from 1 upward whose color and font both equal the given ones,
     * -1 if none does, or 0, the default set, when both are null; set 0 itself is never matched.
     */
    private static int findMatchingAtomSetIndex(Color color, MFont font, MDocument doc) {
        if (null == color && null == font) {
            LOGGER.trace("null (atom) color + font --> falling back to defaults");
            return 0;
        }

        int setCount = doc.getAtomSetSize();
        for (int i = 1; i < setCount; i++) {
            java.awt.Color setColor = doc.getAtomSetColor(i);
            MFont setFont = doc.getAtomSetFont(i);
            // A null font matches only a set whose font is also null, since Objects.equals treats
            // two nulls as equal.
            if (CoreNoamAtomConversionUtils.equalColors(color, setColor) && Objects.equals(font, setFont)) {
                LOGGER.trace("found set {}", i);
                return i;
            }
        }
        LOGGER.trace("no atom set found");
        return -1;
    }

    /**
     * Bond counterpart of findMatchingAtomSetIndex; a null thickness matches only a set whose
     * thickness is null.
     */
    private static int findMatchingBondSetIndex(Color color, Double thickness, MDocument doc) {
        if (null == color && null == thickness) {
            LOGGER.trace("null (bond) color + thickness --> falling back to defaults");
            return 0;
        }
        int setCount = doc.getBondSetSize();
        for (int i = 1; i < setCount; i++) {
            java.awt.Color setColor = doc.getBondSetColor(i);
            Double setThickness = doc.getBondSetThickness(i);
            if (CoreNoamAtomConversionUtils.equalColors(color, setColor) && Objects.equals(thickness, setThickness)) {
                LOGGER.trace("found set {}", i);
                return i;
            }
        }
        LOGGER.trace("no bond set found");
        return -1;
    }

    /**
     * Resets an atom set to the default values createNewSetForAtom uses for a missing color and
     * font, but only if it is not set 0, differs from the new set and no atom in any molecule
     * still refers to it.
     */
    private static void clearOldAtomSetIfUnreferenced(MDocument doc, int oldSetIndex, int newSetIndex) {
        if (!(oldSetIndex > 0 && oldSetIndex != newSetIndex)) {
            return;
        }
        // The scan covers every molecule of the document, so a set shared by atoms of different
        // molecules stays intact while any of them uses it.
        for (Molecule m : doc.getAllMolecules()) {
            for (MolAtom ma : m.getAtomArray()) {
                if (oldSetIndex == ma.getSetSeq()) {
                    return;
                }
            }
        }
        LOGGER.trace("clearing atom set {}", oldSetIndex);
        doc.setAtomSetRGB(oldSetIndex, -1);
        doc.setAtomSetColorMode(oldSetIndex, 2);
        doc.setAtomSetFont(oldSetIndex, null);
    }

    /**
     * Bond counterpart of clearOldAtomSetIfUnreferenced; a cleared set also gets thickness 0.0.
     */
    private static void clearOldBondSetIfUnreferenced(MDocument doc, int oldSetIndex, int newSetIndex) {
        if (!(oldSetIndex > 0 && oldSetIndex != newSetIndex)) {
            return;
        }
        for (Molecule m : doc.getAllMolecules()) {
            for (MolBond mb : m.getBondArray()) {
                if (oldSetIndex == mb.getSetSeq()) {
                    return;
                }
            }
        }
        LOGGER.trace("clearing bond set {}", oldSetIndex);
        doc.setBondSetRGB(oldSetIndex, -1);
        doc.setBondSetColorMode(oldSetIndex, 2);
        doc.setBondSetThickness(oldSetIndex, 0.0);
    }

    /**
     * Moves the atom to a free set index from the document and writes the style there; a missing
     * color becomes RGB -1 with color mode 2, a real color its AWT RGB value, and the font is
     * written as given, null included.
     */
    private static void createNewSetForAtom(MDocument doc, MolAtom molAtom, Color color, MFont font) {
        int oldSetIndex = molAtom.getSetSeq();
        int freeSetIndex = doc.getFreeAtomSetIndex();
        LOGGER.trace("creating new atom set {} (was: {})", freeSetIndex, oldSetIndex);

        // The atom must be moved before the old-set check below, otherwise the atom itself would
        // still count as a user of the old set.
        molAtom.setSetSeq(freeSetIndex);

        if (null == color) {
            LOGGER.trace("updating atomset to default color");
            doc.setAtomSetRGB(freeSetIndex, -1);
            doc.setAtomSetColorMode(freeSetIndex, 2);
        } else {
            LOGGER.trace("updating atomset to real color");
            doc.setAtomSetRGB(freeSetIndex, CoreNoamAtomConversionUtils.toAwtColor(color).getRGB());
        }

        LOGGER.trace("updating atomset to {} font", (null == font) ? "null" : "real");
        doc.setAtomSetFont(freeSetIndex, font);

        clearOldAtomSetIfUnreferenced(doc, oldSetIndex, freeSetIndex);
    }

    /**
     * Bond counterpart of createNewSetForAtom; a missing thickness is written as 0.0.
     */
    private static void createNewSetForBond(MDocument doc, MolBond molBond, Color color, Double thickness) {
        int oldSetIndex = molBond.getSetSeq();
        int freeSetIndex = doc.getFreeBondSetIndex();
        LOGGER.trace("creating new bond set {} (was: {})", freeSetIndex, oldSetIndex);

        molBond.setSetSeq(freeSetIndex);

        if (null == color) {
            LOGGER.trace("updating bondset to default color");
            doc.setBondSetRGB(freeSetIndex, -1);
            doc.setBondSetColorMode(freeSetIndex, 2);
        } else {
            LOGGER.trace("updating bondset to real color");
            doc.setBondSetRGB(freeSetIndex, CoreNoamAtomConversionUtils.toAwtColor(color).getRGB());
        }

        if (null == thickness) {
            LOGGER.trace("updating bondset to 0 thickness");
            doc.setBondSetThickness(freeSetIndex, 0.0);
        } else {
            LOGGER.trace("updating bondset to real thickness");
            doc.setBondSetThickness(freeSetIndex, thickness);
        }
        clearOldBondSetIfUnreferenced(doc, oldSetIndex, freeSetIndex);
    }

    /**
     * The first converted structure of an empty document becomes its main molecule graph; each
     * later one, from molecules, Markush structures or reactions, is fused into that graph.
     */
    private static void addConvertedMolecule(
        MDocument mDocument,
        Molecule convertedMolecule
    ) {
        if (mDocument.isEmpty()) {
            mDocument.setMainMoleculeGraph(convertedMolecule);
        } else {
            mDocument.getMainMoleculeGraph().fuse(convertedMolecule);
        }
    }

    /**
     * Each attribute of the document's current set 0 font is passed to the wrapper's
     * updateAttribute before the wrapper's font is stored as set 0's font; with no current font
     * the label font is used as is.
     */
    private static void setAtomSet0Font(MDocument mDocument, FontWrapper labelFontWrapper) {
        MFont docOriginalFont = mDocument.getAtomSetFont(0);
        if (null != docOriginalFont) {
            docOriginalFont.getAWTFont().getAttributes().forEach(labelFontWrapper::updateAttribute);
        }
        mDocument.setAtomSetFont(0, new MFont(labelFontWrapper.getFont()));
    }

    /**
     * Writes document-wide display flags and values as properties, delegating the atom and bond
     * groups to their own methods.
     */
    private static void setDisplayProperties(MPropertyContainer properties, DisplayProperties noamDisplayProperties) {
        properties.set(SAVE_GUI_PROPERTIES_PROPERTY_KEY, new MBooleanProp(noamDisplayProperties.isSaveproperties()));
        properties.set("scale", new MDoubleProp(noamDisplayProperties.getScale()));
        noamDisplayProperties.getDefaultLineColor().ifPresent(color -> setDefaultLineColor(properties, color));

        setAtomDisplayProperties(properties, noamDisplayProperties.getAtomDisplayProperties());
        setBondDisplayProperties(properties, noamDisplayProperties.getBondDisplayProperties());
    }

    /**
     * Stores the color's value as the "atomSetColor0" string property; nothing is written when
     * color is null.
     */
    private static void setDefaultLineColor(MPropertyContainer properties, Color color) {
        if (null == color) {
            return;
        }
        properties.set("atomSetColor0", new MStringProp(color.getValue()));
    }

    private static void setAtomDisplayProperties(MPropertyContainer properties, AtomDisplayProperties noamAtomDisplayProperties) {
        // Stores the ordinal of the numbering algorithm, or 0 without numbering, so reordering
        // that enum's constants changes the stored value.
        properties.set("atomNumberingType", new MIntegerProp(noamAtomDisplayProperties.getAtomNumbering().map(n -> n.getAlgorithm().ordinal()).orElse(0)));
        properties.set("atomPropertiesVisible", new MBooleanProp(noamAtomDisplayProperties.isAtomPropertiesVisible()));
        properties.set("atomMappingVisible", new MBooleanProp(noamAtomDisplayProperties.isAtomMappingVisible()));
    }

    private static void setBondDisplayProperties(MPropertyContainer properties, BondDisplayProperties noamBondDisplayProperties) {
        properties.set("aminoAcidBondColoringEnabled", new MBooleanProp(noamBondDisplayProperties.isAminoAcidBondColoringEnabled()));
        properties.set("bondLength", new MDoubleProp(noamBondDisplayProperties.getBondLength() ));
        properties.set("bondLengthVisible", new MBooleanProp(noamBondDisplayProperties.isBondLengthVisible()));
        properties.set("bondSpacing", new MDoubleProp(noamBondDisplayProperties.getBondSpacing()));
        properties.set("bondHashSpacing", new MDoubleProp(noamBondDisplayProperties.getBondHashSpacing()));
        properties.set("wireThickness", new MDoubleProp(noamBondDisplayProperties.getWireThickness()));
        properties.set("stickThickness", new MDoubleProp(noamBondDisplayProperties.getStickThickness()));
        // Style properties are written only when non-null, as the lowercase toString of the value;
        // absent ones leave any existing property untouched.
        Optional.ofNullable(noamBondDisplayProperties.getCoordinateBondStyle())
            .ifPresent(
                style -> properties.set("coordinateBondStyle", new MStringProp(style.toString().toLowerCase()))
            );
        Optional.ofNullable(noamBondDisplayProperties.getCoordinateBondStyleAtMulticenter())
                .ifPresent(
                        styleAtMC -> properties.set("coordinateBondStyleAtMulticenter", new MStringProp(styleAtMC.toString().toLowerCase()))
                );
        Optional.ofNullable(noamBondDisplayProperties.getAnybond())
                .ifPresent(
                        anyBond -> properties.set("anybond", new MStringProp(anyBond.toString().toLowerCase()))
                );

        Optional.ofNullable(noamBondDisplayProperties.getSketchAnyBond())
                .ifPresent(sketchAnyBond -> properties.set("sketchAnyBond", new MStringProp(sketchAnyBond.toString().toLowerCase())));

        Optional.ofNullable(noamBondDisplayProperties.getViewAnyBond())
                .ifPresent(viewAnyBond -> properties.set("viewAnyBond", new MStringProp(viewAnyBond.toString().toLowerCase())));

    }

    /**
     * The title is written as given through setString, including a null title.
     */
    private static void setTitle(MDocument mDocument, String title) {
        mDocument.properties().setString("title", title);
    }

}
