/*
 * Base for the graphical builders in this package. It holds the factory that creates the model
 * objects, a shape name for logging and the reference id. Each shown subclass reads referenceId
 * directly and skips building while it is null, so setRefId has to be called before build.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.HavingRefId;

/**
 * Abstract class for graphical element builders
 *
 * @see GraphicalElement
 */
abstract class GraphicalElementBuilder<T extends GraphicalElement> implements Builder<T>, HavingRefId {

	protected final GraphicalElementFactory graphicalElementFactory;
	protected final String shapeNameForLogging;
	protected String referenceId;

	GraphicalElementBuilder(GraphicalElementFactory graphicalElementFactory, String shapeNameForLogging) {
		this.graphicalElementFactory = graphicalElementFactory;
		this.shapeNameForLogging = shapeNameForLogging;
	}

	@Override
	public void setRefId(String refId) {
		this.referenceId = refId;
	}

	@Override
	public String getRefId() {
		return this.referenceId;
	}

}
