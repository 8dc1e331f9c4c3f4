/*
 * The top of the parsed tree. It has no tag and no parent, and it never registers itself with a
 * parent. createModel is the entry point that builds the whole document. Its own applyTo runs
 * after all descendants and writes the document-wide font and colour defaults taken from its
 * default fields.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

/**
 * Root object to hold toplevel entries. Itself only sets the document defaults.
 */
public class SKCRoot extends SKCObject {

	SKCRoot(int refId) {
		super(null, null, refId);
	}

	/**
	 * This override is needed because the superclass constructor calls this method, and the parent
	 * is null here.
	 */
	@Override
	protected void iAmAChildOfMyParent() {
		// NO-OP: should not add itself to parent-list of null
	}

	@Override
	public void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory) {
		// NO-OP
	}

	@Override
	protected void applyTo(
			ChemicalDocument document, ComponentFactory componentFactory,
			GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
		setDefaults(document);
	}

	/**
	 * Delegates to the final base method, which accepts only the root.
	 */
	public void createModel(ChemicalDocument document, ComponentFactory componentFactory,
			GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
		createModelRecursively(document, componentFactory, graphicalElementFactory, dataFactory);
	}

	/**
	 * The label font is changed only when a font style was set. The line and fill colours are
	 * always passed on, even when null because they were never set.
	 */
	private void setDefaults(ChemicalDocument document) {
		DisplayProperties displayProperties = document.getDisplayProperties();
		if (null != fontStyle) {
			AtomDisplayProperties atomDisplayProperties = displayProperties.getAtomDisplayProperties();
			// Label fonts are switched on before they are read, so getLabelFont can return a font
			// for appendToFont to change.
			atomDisplayProperties.toggleLabelFont(true);
			atomDisplayProperties.getLabelFont().ifPresent(fontStyle::appendToFont);
		}
		displayProperties.setDefaultLineColor(getColor());
		displayProperties.setDefaultFillColor(getFillColor());
	}

}
