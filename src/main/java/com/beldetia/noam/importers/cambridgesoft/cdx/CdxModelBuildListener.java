/*
 * Builds a ChemicalDocument while a parse tree walker visits a CDX parse tree, keeping one cursor,
 * actualCdxObject, on the object currently open. Entering the start rule sets the cursor to a
 * fresh root. Entering an object creates a child of the cursor from its tag and identifier and
 * prepares it. Each property, on exit, is added to whatever object the cursor holds at that
 * moment. Leaving an object applies it to the document and moves the cursor back to its parent.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx;

import com.beldetia.noam.generative.grammars.CDXParser;
import com.beldetia.noam.generative.grammars.CDXParserBaseListener;
import com.beldetia.noam.generative.utility.GrammarUtilities;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.objects.CDXObject;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.objects.CDXObjectFactory;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.objects.CDXRoot;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.properties.CDXProperty;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.properties.CDXPropertyFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;

/**
 * Listener to build the parsing model of a CDX object.
 */
class CdxModelBuildListener extends CDXParserBaseListener {

  private ChemicalDocument document;
  private ComponentFactory componentFactory;
  /**
   * Null until enterS runs, so the object and property callbacks depend on the walk starting at
   * the start rule.
   */
  private CDXObject actualCdxObject;

  /**
   * Creating model builder for a document and component factory.
   *
   * @param document         to build the parsing model on
   * @param componentFactory which creates the model elements
   */
  CdxModelBuildListener(final ChemicalDocument document, final ComponentFactory componentFactory) {
    this.document = document;
    this.componentFactory = componentFactory;
  }

  @Override
  public void enterS(final CDXParser.SContext ctx) {
    actualCdxObject = CDXObjectFactory.createCDXRoot();
  }

  @Override
  public void exitS(final CDXParser.SContext ctx) {
    // Checked only when assertions are enabled: balanced enter and exit calls must bring the
    // cursor back to the root.
    assert actualCdxObject instanceof CDXRoot;
  }

  @Override
  public void enterObject(final CDXParser.ObjectContext ctx) {
    actualCdxObject = CDXObjectFactory.createCDXObject(
        GrammarUtilities.binaryStringToChar(ctx.OBJECT_TAG_IDENTIFIER().getText()),
        actualCdxObject,
        GrammarUtilities.binaryStringToInt(ctx.OBJECT_IDENTIFIER().getText()));
    actualCdxObject.prepare(document, componentFactory);
  }
  
  @Override
  public void exitObject(final CDXParser.ObjectContext ctx) {
    actualCdxObject.applyTo(document, componentFactory);
    actualCdxObject = actualCdxObject.getParent();
  }

  @Override
  public void exitProperty(final CDXParser.PropertyContext ctx) {
    CDXProperty property = CDXPropertyFactory.createCDXProperty(
        GrammarUtilities.binaryStringToChar(ctx.PROPERTY_TAG_IDENTIFIER().getText()),
        null != ctx.EMPTY_PROPERTY() ? "" : ctx.PROPERTY_DATA().getText());
    property.addTo(actualCdxObject);
  }

}
