/*
 * Builds the chemical document as an ANTLR listener over the SKC parse tree, driven by the
 * ParseTreeWalker in SKCImporter. enterS creates the root object. Each object property opens a
 * child of the current object, which stays current until exitObject steps back to its parent.
 * Property values take two steps: an enter handler raises recordPropertyData, exitPropertyContent
 * stores the text in propertyData, and the matching exit handler turns it into a title, an object
 * or a property. exitS then lets the root write the model into the document.
 */
package com.beldetia.noam.importers.mdl.skc;

import com.beldetia.noam.generative.grammars.SKCParser;
import com.beldetia.noam.generative.grammars.SKCParserBaseListener;
import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObjectFactory;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCRoot;
import com.beldetia.noam.importers.mdl.skc.internal.properties.SKCProperty;
import com.beldetia.noam.importers.mdl.skc.internal.properties.SKCPropertyFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.internal.data.DefaultDataFactory;
import com.beldetia.noam.model.utility.ReferenceIdGenerator;

import org.antlr.v4.runtime.tree.TerminalNode;

class SKCModelBuildListener extends SKCParserBaseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCModelBuildListener.class);
    private ChemicalDocument document;
    private GraphicalElementFactory graphicalElementFactory;
    private ReferenceIdGenerator refIdGenerator;
    private ComponentFactory componentFactory;
    /**
     * The object that new children and properties attach to; it moves down in exitObjProperty and
     * back up in exitObject.
     */
    private SKCObject actualSKCObject;

    SKCModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory,
                          GraphicalElementFactory graphicalElementFactory) {
        this.document = document;
        this.graphicalElementFactory = graphicalElementFactory;
        this.refIdGenerator = new ReferenceIdGenerator();
        this.componentFactory = componentFactory;
    }

    @Override
    public void enterS(SKCParser.SContext ctx) {
        int refId = refIdGenerator.getNext();
        actualSKCObject = SKCObjectFactory.createSKCRoot(refId);
        actualSKCObject.prepare(componentFactory, graphicalElementFactory);
        LOGGER.debug("{} created refId={}", actualSKCObject.getClass().getSimpleName(), refId);
    }

    /**
     * The cast requires actualSKCObject to be the SKCRoot at this point, or a ClassCastException
     * is thrown; the root then writes the model using the factories and DefaultDataFactory.
     */
    @Override
    public void exitS(SKCParser.SContext ctx) {
        ((SKCRoot)actualSKCObject).createModel(document, componentFactory, graphicalElementFactory,
                DefaultDataFactory.INSTANCE);
        LOGGER.debug("model completed ({} refId={})", actualSKCObject.getClass().getSimpleName(),
                actualSKCObject.getRefId());
    }

    /**
     * Gates exitPropertyContent so that data is kept only inside rules whose enter handler set it;
     * consumers clear it so the same data is not used twice.
     */
    private boolean recordPropertyData = false;
    @Override
    public void enterNameProperty(SKCParser.NamePropertyContext ctx) {
        recordPropertyData = true;
    }

    /**
     * Text handed from exitPropertyContent to the exit handler of the enclosing property.
     */
    private String propertyData;
    @Override
    public void exitNameProperty(SKCParser.NamePropertyContext ctx) {
        // Cleared first so nothing more is recorded until another enter handler raises the flag.
        recordPropertyData = false;
        // The title is the recorded data without its first character, or empty if there is no data.
        document.setTitle(propertyData.isEmpty() ? "" : propertyData.substring(1));
    }

    @Override
    public void enterObjProperty(SKCParser.ObjPropertyContext ctx) {
        recordPropertyData = true;
    }

    @Override
    public void exitObjProperty(SKCParser.ObjPropertyContext ctx) {
        recordPropertyData = false;
        // The first character of the recorded data serves as the tag id; the byte cast keeps only
        // its low 8 bits, so a char of 0xC8 becomes -56.
        byte tagId = (byte)propertyData.charAt(0);
        int refId = refIdGenerator.getNext();
        // The current object is passed as the parent, and the child replaces it as current, so the
        // properties that follow attach to the child.
        actualSKCObject = SKCObjectFactory.createSKCObject(tagId, actualSKCObject, refId);
        actualSKCObject.prepare(componentFactory, graphicalElementFactory);
        LOGGER.debug("{} (tagId={}) created. refId={}", actualSKCObject.getClass().getSimpleName(), tagId,
                refId);
    }

    @Override
    public void exitObject(SKCParser.ObjectContext ctx) {
        LOGGER.debug("closing {} (tagId={}). refId={}", actualSKCObject.getClass().getSimpleName(),
                actualSKCObject.getTagId(), actualSKCObject.getRefId());
        // The root is never popped, so an exitObject at root level leaves the root current.
        if (!(actualSKCObject instanceof SKCRoot)) {
            actualSKCObject = actualSKCObject.getParent();
        }
    }

    @Override
    public void exitPropertyContent(SKCParser.PropertyContentContext ctx) {
        if (recordPropertyData) {
            // Overwrites the previous value, so only the latest content reaches the handler that
            // consumes it.
            propertyData = null != ctx.EMPTY_PROPERTY() ? "" : ctx.PROPERTY_DATA().getText();
            LOGGER.debug("recorded property data: {} hex: {}", propertyData, GrammarUtilities.hex(propertyData));
        }
    }

    @Override
    public void enterDefaultValueProperty(SKCParser.DefaultValuePropertyContext ctx) {
        recordPropertyData = true;
    }

    @Override
    public void enterObjectValueProperty(SKCParser.ObjectValuePropertyContext ctx) {
        recordPropertyData = true;
    }

    @Override
    public void exitRawProperty(SKCParser.RawPropertyContext ctx) {
        createNewProperty(ctx.PROPERTY_TAG());
    }

    @Override
    public void exitPenColorProperty(SKCParser.PenColorPropertyContext ctx) {
        createNewProperty(ctx.PEN_COLOR_PROPERTY_TAG());
    }

    @Override
    public void exitFillColorProperty(SKCParser.FillColorPropertyContext ctx) {
        createNewProperty(ctx.FILL_COLOR_PROPERTY_TAG());
    }

    @Override
    public void exitFontProperty(SKCParser.FontPropertyContext ctx) {
        createNewProperty(ctx.FONT_PROPERTY_TAG());
    }

    /**
     * Acts only when an enter handler raised the flag, and clears it so the recorded data becomes
     * at most one property on the current object.
     */
    private void createNewProperty(TerminalNode tag) {
        if (recordPropertyData) {
            recordPropertyData = false;
            SKCProperty property = SKCPropertyFactory.createSKCProperty(getTagId(tag), propertyData);
            property.addTo(actualSKCObject);
            LOGGER.debug("{} (tagId={}) created and added to object with refId={}",
                    property.getClass().getSimpleName(), property.getTagId(), actualSKCObject.getRefId());
        }
    }

    /**
     * One character gives its char code; two characters give the second character's code plus
     * 0xFE, e.g. a second char of 0x05 gives 0x05 + 0xFE = 0x103 = 259. Any other length throws
     * IllegalStateException.
     */
    private short getTagId(TerminalNode tag) {
        String tagText = tag.getText();
        if (1 == tagText.length()) {
            return (short) tagText.toCharArray()[0];
        } else if (2 == tagText.length()) {
            return (short)(tagText.toCharArray()[1] + 0xFE);
        }
        throw new IllegalStateException("corrupt property tag id");
    }

    @Override
    public void enterPropertiesAtEnd(SKCParser.PropertiesAtEndContext ctx) {
        // The number of child nodes of the context is reported as the property count.
        LOGGER.warn("Properties encountered after closing the subsketch."
                + " The following {} properties will be added to the actual object.", ctx.getChildCount());
    }

    @Override
    public void enterUnknownDefaultValueProperty(SKCParser.UnknownDefaultValuePropertyContext ctx) {
        // Only logs; getTagId throws if the tag text is not one or two characters long.
        LOGGER.warn("Unknown default property encountered with tagId={}. This will be ignored.",
                getTagId(ctx.rawProperty().PROPERTY_TAG()));
    }

    @Override
    public void enterUnknownSubSketchProperty(SKCParser.UnknownSubSketchPropertyContext ctx) {
        LOGGER.warn("Unknown subsketch property encountered with tagId={}. This will be ignored.",
                getTagId(getTagNode(ctx.rawProperty(), ctx.penFillFontProperties())));
    }

    /**
     * Uses the raw property's tag when one is present; otherwise it checks the pen colour, then
     * the fill colour, and falls back to font.
     */
    private TerminalNode getTagNode(SKCParser.RawPropertyContext rawPropertyContext,
                                    SKCParser.PenFillFontPropertiesContext penFillFontPropertiesContext) {
        if (null != rawPropertyContext) {
            return rawPropertyContext.PROPERTY_TAG();
        } else {
            if (null != penFillFontPropertiesContext.penColorProperty()) {
                return penFillFontPropertiesContext.penColorProperty().PEN_COLOR_PROPERTY_TAG();
            } else if (null != penFillFontPropertiesContext.fillColorProperty()) {
                return penFillFontPropertiesContext.fillColorProperty().FILL_COLOR_PROPERTY_TAG();
            } else {
                return penFillFontPropertiesContext.fontProperty().FONT_PROPERTY_TAG();
            }
        }
    }
}
