/*
 * Builds an MDocument from a chemical document in a fixed sequence: title and display properties,
 * the atom set 0 label font, then molecules, Markush structures and reactions, each converted
 * result merged into one main molecule graph. After that, per-bond colour and thickness are mapped
 * onto the document's shared bond sets, graphical elements are converted and added, and finally
 * brackets are attached to substructure groups. Converters and the bond, group and graphical
 * element stores all come from one converter factory keyed by the source document, which is how
 * later steps see what earlier conversions recorded.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.NoStructure;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MFont;
import beldetia.struc.prop.MBooleanProp;
import beldetia.struc.prop.MDoubleProp;
import beldetia.struc.prop.MIntegerProp;
import beldetia.struc.prop.MStringProp;

import com.beldetia.noam.connector.explore.graphical.DefaultGraphicalConverter;
import com.beldetia.noam.connector.explore.graphical.GraphicalConverter;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;
import com.google.common.annotations.VisibleForTesting;

import java.awt.Color;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Goes through all objects in a {@link NOAMChemicalDocument} and creates the corresponding
 * {@link MDocument} with all objects.
 */
class DocumentConverter implements Converter<NOAMChemicalDocument, MDocument> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentConverter.class);

    @VisibleForTesting
    static final String SAVE_GUI_PROPERTIES_PROPERTY_KEY = "saveGUIProperties";

    /**
     * Used only as thickness * BOND_THICKNESS_MAGIC_CONSTANT / TO_PT_FROM_ATOMIC_CC_LENGTH; their
     * ratio is exactly 0.0625, so a thickness of 1.6 becomes 0.1.
     */
    private static final double TO_PT_FROM_ATOMIC_CC_LENGTH = 18.18181818181818;
    private static final double BOND_THICKNESS_MAGIC_CONSTANT = 1.1363636363636365;

    private final ConverterFactory converterFactory;
    private final GraphicalConverter<NOAMGraphicalElement, MObject> graphicalConverter;

    DocumentConverter() {
        this(new DefaultConverterFactory());
    }

    DocumentConverter(ConverterFactory converterFactory) {
        // Both shorter constructors hand the same factory to the default graphical converter, so
        // graphical conversion works on the same per-document stores as this class.
        this(converterFactory, new DefaultGraphicalConverter(converterFactory));
    }

    DocumentConverter(ConverterFactory converterFactory, GraphicalConverter<NOAMGraphicalElement, MObject> graphicalConverter) {
        this.converterFactory = converterFactory;
        this.graphicalConverter = graphicalConverter;
    }

    @Override
    public MDocument convert(NOAMChemicalDocument noamDocument) {
        MDocument mDocument = new MDocument(new Molecule());
        setTitle(mDocument, noamDocument.getTitle());
        setDisplayProperties(mDocument.properties(), noamDocument.getDisplayProperties());
        // The atom set 0 font is replaced only when the atom display properties carry a label
        // font.
        Optional.ofNullable(
                noamDocument.getDisplayProperties().getAtomDisplayProperties().getLabelFont()
        ).ifPresent(labelFontWrapper -> setAtomSet0Font(mDocument, labelFontWrapper));
        MoleculeConverter moleculeConverter = converterFactory.getMoleculeConverter(noamDocument);
        for (NOAMMolecule molecule : noamDocument.getMolecules()) {
            // Structureless molecules are not converted; only a NoStructure placeholder is created
            // in the document at the molecule's location, or at a default-built Point when the
            // location is null.
            if (MoleculeNature.NO_STRUCTURE == molecule.getNature()) {
                Point location = molecule.getLocation();
                if (null == location) {
                    location = new Point.Builder().build();
                }
                NoStructure.createInDocumentAt(
                        new DPoint3(location.getX(), location.getY(), location.getZ()),
                        mDocument);
            } else {
                addConvertedMolecule(mDocument, moleculeConverter.convert(molecule));
            }
        }

        // With the default factory, requesting the Markush converter first also creates and caches
        // the reaction converter for this document, so the reaction step below receives that same
        // instance.
        MarkushConverter markushConverter = converterFactory.getMarkushConverter(noamDocument, mDocument);
        for (NOAMMarkushStructure markush : noamDocument.getMarkushStructures()) {
            addConvertedMolecule(mDocument, markushConverter.convert(markush));
        }

        ReactionConverter reactionConverter = converterFactory.getReactionConverter(noamDocument, mDocument);
        for (NOAMReaction reaction :noamDocument.getReactions()) {
            addConvertedMolecule(mDocument, reactionConverter.convert(reaction));
        }

        // Walks the bond store the factory keeps for this document after all structures are
        // handled; only bonds recorded there get an individual colour or thickness.
        setIndividualBondDisplayProperties(mDocument,
                noamDocument.getDisplayProperties().getBondDisplayProperties(),
                converterFactory.getBondStore(noamDocument));
        addGraphicalElements(mDocument, noamDocument);
        // Must follow addGraphicalElements: brackets are looked up in the graphical element store
        // that step fills, and a bracket not yet stored would be fetched as null.
        setOwnershipsOfGraphicalElements(noamDocument);

        return mDocument;
    }

    private void setOwnershipsOfGraphicalElements(NOAMChemicalDocument noamDocument) {
        DisplayProperties dp = noamDocument.getDisplayProperties();
        GroupDisplayProperties gdp = dp.getGroupDisplayProperties();
        Map<NOAMGraphicalElement, MObject> gStore = converterFactory.getGraphicalElementStore(noamDocument);
        // For every stored substructure group, each bracket the group display properties list for
        // it is looked up in the graphical store and cast to MBracket before being added to the
        // matching Sgroup.
        converterFactory.getGroupStore(noamDocument)
                .forEach((noamGroup, sGroup) ->
                        gdp.getBrackets(noamGroup)
                                .forEach(noamBracket ->
                                        sGroup.addBracket(
                                                (MBracket) gStore.get(noamBracket))));
    }

    private void addGraphicalElements(MDocument mDocument, NOAMChemicalDocument noamDocument) {
        // The graphical converter is given the source document before any element is converted; an
        // element whose conversion yields an empty Optional is neither stored nor added.
        graphicalConverter.setDocument(noamDocument);
        for (NOAMGraphicalElement noamGraphicalElement : noamDocument.getGraphicalElements()) {
            graphicalConverter.convert(noamGraphicalElement)
                    .ifPresent(converted -> {
                        converterFactory.getGraphicalElementStore(noamDocument)
                                .put(noamGraphicalElement, converted);
                        mDocument.addObject(converted);
                    });
        }
    }

    private static void setIndividualBondDisplayProperties(MDocument document, BondDisplayProperties bondDisplayProperties,
                                                    Map<NOAMBond, MolBond> bondStore) {
        for (Map.Entry<NOAMBond, MolBond> entry : bondStore.entrySet()) {
            final NOAMBond noamBond = entry.getKey();
            final MolBond molBond = entry.getValue();
            // A missing thickness or colour stays null; a thickness of 1.6 is scaled to 1.6 *
            // 0.0625 = 0.1 before set matching.
            Double thickness = bondDisplayProperties.getBondThickness(noamBond)
                                    .map(t -> t * BOND_THICKNESS_MAGIC_CONSTANT / TO_PT_FROM_ATOMIC_CC_LENGTH)
                                    .orElse(null);
            Color color = bondDisplayProperties.getBondColor(noamBond).orElse(null);
            updateSets(color, thickness, document, molBond);
        }
    }

    /**
     * Either moves the bond to an existing set with identical colour and thickness (set 0 when
     * both are null) and resets its old set if no bond uses it any more, or gives the bond a fresh
     * set.
     */
    private static void updateSets(Color color, Double thickness, MDocument doc, MolBond molBond) {
        final int newSetIndex = findMatchingBondSetIndex(color, thickness, doc);
        if (-1 < newSetIndex) {
            final int oldSetIndex = molBond.getSetSeq();
            molBond.setSetSeq(newSetIndex);
            clearOldBondSetIfUnreferenced(doc, oldSetIndex, newSetIndex);
        } else {
            createNewSetForBond(doc, molBond, color, thickness);
        }
    }

    /**
     * Returns 0 when colour and thickness are both null, the first set from 1 upward whose colour
     * and thickness equal the given ones, or -1 when none does; set 0 is never searched. Example:
     * two bonds both red with thickness 0.1; the first finds nothing and gets a new set k, the
     * second then matches set k and shares it.
     */
    private static int findMatchingBondSetIndex(Color color, Double thickness, MDocument doc) {
        if (null == color && null == thickness) {
            LOGGER.trace("null (bond) color + thickness --> falling back to defaults");
            return 0;
        }
        final int setCount = doc.getBondSetSize();
        for (int i = 1; i < setCount; i++) {
            Color setColor = doc.getBondSetColor(i);
            Double setThickness = doc.getBondSetThickness(i);
            if (Objects.equals(color, setColor) && Objects.equals(thickness, setThickness)) {
                LOGGER.trace("found set {}", i);
                return i;
            }
        }
        LOGGER.trace("notfound");
        return -1;
    }

    private static void clearOldBondSetIfUnreferenced(MDocument doc,
                                                      int oldSetIndex,
                                                      int newSetIndex) {
        // Set 0 is never reset, and nothing happens when the bond kept its set. The bond has
        // already been moved, so the scan over all molecules finds only other bonds, and a single
        // match leaves the set intact.
        if (oldSetIndex > 0 &&
                oldSetIndex != newSetIndex) {
            for (Molecule molecule : doc.getAllMolecules()) {
                for (MolBond referencingBond : molecule.getBondArray()) {
                    if (oldSetIndex == referencingBond.getSetSeq()) {
                        return;
                    }
                }
            }
            LOGGER.trace("clearing bond set {}", oldSetIndex);
            // An unreferenced set gets RGB -1, colour mode 0 and thickness 0, the same values a
            // new set receives when both colour and thickness are null.
            doc.setBondSetRGB(oldSetIndex, -1);
            doc.setBondSetColorMode(oldSetIndex, 0);
            doc.setBondSetThickness(oldSetIndex, 0d);
        }
    }

    /**
     * The bond moves to the index getFreeBondSetIndex reports before that set is filled in. A null
     * colour stores RGB -1 with colour mode 0, a real colour writes only its RGB, and a null
     * thickness is stored as 0.
     */
    private static void createNewSetForBond(MDocument doc, MolBond molBond, Color color, Double thickness) {
        final int oldSetIndex = molBond.getSetSeq();
        final int freeSetIndex = doc.getFreeBondSetIndex();
        LOGGER.trace("creating new bond set {} (was: {})", freeSetIndex, oldSetIndex);
        molBond.setSetSeq(freeSetIndex);
        if (null == color) {
            LOGGER.trace("updating to null color");
            doc.setBondSetRGB(freeSetIndex, -1);
            doc.setBondSetColorMode(freeSetIndex, 0);
        } else {
            LOGGER.trace("updating to real color");
            doc.setBondSetRGB(freeSetIndex, color.getRGB());
        }
        if (null == thickness) {
            LOGGER.trace("updating to 0 thickness");
            doc.setBondSetThickness(freeSetIndex, 0d);
        } else {
            LOGGER.trace("updating to real thickness");
            doc.setBondSetThickness(freeSetIndex, thickness);
        }
        // The set the bond left is reset here too, as in updateSets, once no other bond refers to
        // it.
        clearOldBondSetIfUnreferenced(doc, oldSetIndex, freeSetIndex);
    }

    private static void addConvertedMolecule(MDocument mDocument, Molecule convertedMolecule) {
        // The first converted structure becomes the main molecule graph while the document is
        // empty; every later one is fused into it, so the document keeps a single main graph.
        if (mDocument.isEmpty()) {
            mDocument.setMainMoleculeGraph(convertedMolecule);
        } else {
            mDocument.getMainMoleculeGraph().fuse(convertedMolecule);
        }
    }

    private static void setAtomSet0Font(MDocument mDocument, FontWrapper labelFontWrapper) {
        // When set 0 already has a font, each of its AWT attributes is passed to the wrapper's
        // updateAttribute before the wrapper's font replaces font set 0; with no existing font the
        // wrapper's font is used as it is.
        MFont docOriginalFont = mDocument.getAtomSetFont(0);
        if (null != docOriginalFont) {
            docOriginalFont.getAWTFont().getAttributes()
                    .forEach(labelFontWrapper::updateAttribute);
        }
        mDocument.setAtomSetFont(0, new MFont(labelFontWrapper.getFont()));
    }

    private static void setDisplayProperties(MPropertyContainer properties, DisplayProperties noamDisplayProperties) {
        properties.set(SAVE_GUI_PROPERTIES_PROPERTY_KEY, new MBooleanProp(noamDisplayProperties.isSaveproperties()));
        properties.set("scale", new MDoubleProp(noamDisplayProperties.getScale()));
        noamDisplayProperties.getDefaultLineColor()
                .ifPresent(color -> setDefaultLineColor(properties, color));
        setAtomDisplayProperties(properties, noamDisplayProperties.getAtomDisplayProperties());
        setBondDisplayProperties(properties, noamDisplayProperties.getBondDisplayProperties());
    }

    private static void setDefaultLineColor(MPropertyContainer properties, Color color) {
        if (null == color) {
            return;
        }
        // The mask drops the alpha byte and toHexString adds no leading zeros: opaque red gives
        // "ff0000", while opaque blue (RGB 0, 0, 255) gives just "ff".
        properties.set("atomSetColor0", new MStringProp(Integer.toHexString(color.getRGB() & 0xFFFFFF)));
    }

    private static void setAtomDisplayProperties(MPropertyContainer properties, AtomDisplayProperties noamAtomDisplayProperties) {
        properties.set("atomNumberingType", new MIntegerProp(noamAtomDisplayProperties.getAtomNumberingType()));
        properties.set("atomPropertiesVisible", new MBooleanProp(noamAtomDisplayProperties.isAtomPropertiesVisible()));
        properties.set("atomMappingVisible", new MBooleanProp(noamAtomDisplayProperties.isAtomMappingVisible()));
    }

    private static void setBondDisplayProperties(MPropertyContainer properties, BondDisplayProperties noamBondDisplayProperties) {
        properties.set("aminoAcidBondColoringEnabled", new MBooleanProp(noamBondDisplayProperties.isAminoAcidBondColoringEnabled()));
        properties.set("bondLength", new MDoubleProp(noamBondDisplayProperties.getBondLength()));
        properties.set("bondLengthVisible", new MBooleanProp(noamBondDisplayProperties.isBondLengthVisible()));
        properties.set("bondSpacing", new MDoubleProp(noamBondDisplayProperties.getBondSpacing()));
        properties.set("bondHashSpacing", new MDoubleProp(noamBondDisplayProperties.getBondHashSpacing()));
        properties.set("wireThickness", new MDoubleProp(noamBondDisplayProperties.getWireThickness()));
        properties.set("stickThickness", new MDoubleProp(noamBondDisplayProperties.getStickThickness()));
        // Each style is stored as its toString in lower case; a null style leaves that property
        // unset instead of writing any value.
        Optional.ofNullable(noamBondDisplayProperties.getCoordinateBondStyle())
                .ifPresent(style -> properties.set("coordinateBondStyle", new MStringProp(style.toString().toLowerCase())));
        Optional.ofNullable(noamBondDisplayProperties.getCoordinateBondStyleAtMulticenter())
                .ifPresent(styleAtMC -> properties.set("coordinateBondStyleAtMulticenter", new MStringProp(styleAtMC.toString().toLowerCase())));
        Optional.ofNullable(noamBondDisplayProperties.getAnybond())
                .ifPresent(anyBond -> properties.set("anybond", new MStringProp(anyBond.toString().toLowerCase())));
        Optional.ofNullable(noamBondDisplayProperties.getSketchAnyBond())
                .ifPresent(sketchAnyBond -> properties.set("sketchAnyBond", new MStringProp(sketchAnyBond.toString().toLowerCase())));
        Optional.ofNullable(noamBondDisplayProperties.getViewAnyBond())
                .ifPresent(viewAnyBond -> properties.set("viewAnyBond", new MStringProp(viewAnyBond.toString().toLowerCase())));
    }

    private static void setTitle(MDocument mDocument, String title) {
        mDocument.properties().setString("title", title);
    }
}
