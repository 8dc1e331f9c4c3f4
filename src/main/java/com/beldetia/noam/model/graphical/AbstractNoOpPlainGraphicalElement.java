package com.beldetia.noam.model.graphical;

/**
 * Base of the no-op graphical elements that have a line: no reference ID, and line settings are dropped.
 */
public abstract class AbstractNoOpPlainGraphicalElement extends NoOpWithLine {
}
