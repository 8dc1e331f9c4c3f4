package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for exporters.
 */
abstract class AbstractExporterSupport implements DocumentWriter {
	
	/**
	 * Logger.
	 */
	final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

	/**
	 * The writer instance.
	 */
	final DocumentWriter writer;

	/**
	 * Indicates whether the exported element is the first item of a list.
	 */
	boolean firstItem;

	/**
	 * firstItem is read by handleFirstItem() only. Exporters that never call it ignore the value
	 * passed here.
	 */
	AbstractExporterSupport(DocumentWriter writer, boolean firstItem) {
		this.writer = writer;
		this.firstItem = firstItem;
	}

	/**
	 * Implementations write their own element, starting at the writer's current position. The
	 * writer is shared, so the element lands inside whatever block or array is currently open.
	 */
	abstract void export();

	/**
	 * Checks whether the current element is the first one to export taken from
	 * an array. If so, then this method adds only a new line, otherwise it
	 * adds a comma and a new line.
	 * 
	 * This method should be called before each element exported by subclasses
	 * to properly place separator between attributes.
	 */
	void handleFirstItem() {
		// The separator is written before an element rather than after it. This is needed because
		// endBlock() leaves the closing brace without a trailing comma or newline. The first
		// element only breaks the line after the opening bracket; each later element first closes
		// the previous one with ",\n".
		if (firstItem) {
			this.appendLine();
			// Cleared so that every following call from this instance writes a comma.
			firstItem = false;
		} else {
			this.appendCommaLine();
		}
	}

	/**
	 * Starts a block by writing an opening curly brace and increases the
	 * indentation level.
	 */
	void beginBlock() {
		this.appendLine("{");
		this.increaseIndentLevel();
	}

	/**
	 * Starts a named block by writing an opening curly brace and increases the
	 * indentation level. This method also prints the given name with quotations
	 * marks before the opening brace.
	 * 
	 * @param propertyName
	 *            the name of the property
	 */
	void beginBlockProperty(String propertyName) {
		// The caller must already have written any separator needed before this key. This method
		// writes only the key, the colon and the opening brace.
		this.append("\"");
		this.append(propertyName);
		this.append("\": ");
		this.appendLine("{");
		this.increaseIndentLevel();
	}

	/**
	 * Ends a block by decreasing the indentation level and printing a closing
	 * curly brace.
	 */
	void endBlock() {
		// No newline or comma is written after the brace. The caller decides whether a comma, a
		// newline or nothing follows.
		this.decreaseIndentLevel();
		this.append("}");
	}

	/**
	 * Delegates to {@link #beginBlock()} and adds the declaration + the value
	 * of the shape property.
	 * 
	 * @param shapeSubtype
	 *            the subtype of the shape
	 */
	void beginShape(String shapeSubtype) {
		// Writes the list separator first, so shapes can be exported one after another into the
		// same array.
		this.handleFirstItem();
		this.beginBlock();
		this.appendProperty("shape", shapeSubtype);
		// The trailing comma lets subclasses write their next property directly, without a
		// separator of their own.
		this.appendCommaLine();
	}

	/**
	 * Delegates to {@link #endBlock()}.
	 */
	void endShape() {
		this.endBlock();
	}

	/**
	 * Starts an array writing an opening brace and increases the indentation
	 * level.
	 * 
	 * @param label
	 *            the label before the opening brace
	 */
	void beginArrayProperty(String label) {
		// Unlike beginBlockProperty(), no newline follows the bracket. The first element or the
		// caller supplies it, for example through handleFirstItem().
		this.append("\"");
		this.append(label);
		this.append("\": ");
		this.append("[");
		this.increaseIndentLevel();
	}

	/**
	 * Ends an array by decreasing the indentation level and appending a closing
	 * brace.
	 */
	void endArray() {
		// As with endBlock(), nothing follows the bracket, so the caller adds the separator.
		this.decreaseIndentLevel();
		this.append("]");
	}

	/**
	 * Appends a property with a {@link String} value.
	 * 
	 * @param propertyName
	 *            the name of the property (key)
	 * @param propertyValue
	 *            the value of the property
	 */
	void appendProperty(final String propertyName,
			final String propertyValue) {

		this.append("\"");
		this.append(propertyName);
		this.append("\": \"");
		this.append(propertyValue);
		this.append("\"");
	}

	/**
	 * Appends a property with an {@code int} value.
	 * 
	 * @param propertyName
	 *            the name of the property (key)
	 * @param propertyValue
	 *            the value of the property
	 */
	void appendProperty(final String propertyName,
			final int propertyValue) {

		this.append("\"");
		this.append(propertyName);
		this.append("\": ");
		this.append(propertyValue);
	}

	/**
	 * Appends a property with a {@code double} value.
	 * 
	 * @param propertyName
	 *            the name of the property (key)
	 * @param propertyValue
	 *            the value of the property
	 */
	void appendProperty(final String propertyName,
			final double propertyValue) {

		this.append("\"");
		this.append(propertyName);
		this.append("\": ");
		this.append(propertyValue);
	}

	/**
	 * Appends a property with a boolean value.
	 * 
	 * @param propertyName
	 *            the name of the property (key)
	 * @param propertyValue
	 *            the value of the property
	 */
	void appendProperty(final String propertyName,
			final boolean propertyValue) {
		this.append("\"");
		this.append(propertyName);
		this.append("\": ");
		// Written as an unquoted JSON literal, not as the strings "true"/"false".
		this.append(propertyValue ? "true" : "false");
	}

	/**
	 * Appends a comma then a new line to the current buffer.
	 */
	void appendCommaLine() {
		this.appendLine(",");
	}

	/**
	 * Adds a point to be an item in a list of points. This method writes an
	 * opening brace, then the three coordinates as doubles, then a closing
	 * brace and finally writes a comma and a new line.
	 * 
	 * @param point
	 *            the point to write
	 */
	void appendPointListItem(Point point) {
		this.doAppendPointListItem(point, false);
	}

	/**
	 * Adds a point to be an item in a list of points. This method writes an
	 * opening brace, then the three coordinates as doubles, then a closing
	 * brace and does not write a comma.
	 * 
	 * @param point
	 *            the point to write
	 */
	void appendPointListItemAsLast(Point point) {
		this.doAppendPointListItem(point, true);
	}

	/**
	 * Appends an item to be listed in a list of points.
	 * 
	 * @param point
	 *            the point to write
	 * @param asLastItem
	 *            of the points is the current point the last one of the list
	 */
	private void doAppendPointListItem(Point point, boolean asLastItem) {
		// starts point item
		this.beginBlock();
		// appends point
		this.appendCoordinates(point);
		// ends point item
		this.endBlock();
		// appends a comma and a NL if this is not the last item
		if (!asLastItem) {
			// The last point gets no comma, which keeps the enclosing array free of a trailing
			// separator.
			this.appendCommaLine();
		}
	}

	/**
	 * Appends "color" property by extracting the last six characters of the
	 * given string.
	 * 
	 * @param color
	 *            the color to write
	 */
	void appendProperty(Color color) {
		this.appendProperty("color", color);
	}

	/**
	 * Appends the given property by extracting the last six characters of the
	 * color string.
	 * 
	 * @param propertyName
	 *            the name of the property
	 * @param color
	 *            the color to write
	 */
	void appendProperty(String propertyName, Color color) {
		String colorString = color.getValue();
		// The value must have at least six characters, otherwise substring throws
		// StringIndexOutOfBoundsException. An 8-character value loses its first two characters; a
		// 6-character value is kept whole and prefixed with '#'.
		colorString = "#" + colorString.substring(colorString.length() - 6);
		this.appendProperty(propertyName, colorString);
	}

	/**
	 * Appends a point to the current buffer. 
	 * 
	 * @param point
	 *            the point to append to the buffer.
	 */
	void appendCoordinates(Point point) {
		this.appendProperty("x", point.getX());
		this.appendCommaLine();
		this.appendProperty("y", point.getY());
		this.appendCommaLine();
		this.appendProperty("z", point.getZ());
		// The last coordinate ends with a plain newline, so the caller's endBlock() closes the
		// object directly.
		this.appendLine();
	}

	/**
	 * Appends custom {@link FontWrapper} as a property in the output stream.
	 * 
	 * @param propertyName
	 *            the name of the property representing the font
	 * @param font
	 *            the font to be append
	 */
	void appendFont(final String propertyName,
			final FontWrapper font) {

		this.beginBlockProperty(propertyName);
		this.appendProperty("family", font.getFontFamily());
		this.appendCommaLine();
		this.appendProperty("size", font.getSize());
		this.appendCommaLine();
		// The style array is the final entry, so it ends with a newline and no comma.
		this.appendLine(this.buildStyleLine(font));
		this.endBlock();
	}

	/**
	 * Builds and returns the style array as a single line.
	 * 
	 * @param font
	 *            the font to get the style from
	 * @return the built line
	 */
	private String buildStyleLine(FontWrapper font) {
		List<String> styles = new ArrayList<>();

		// collects styles
		if (font.isBold()) {
			styles.add("BOLD");
		}
		if (font.isItalic()) {
			styles.add("ITALIC");
		}
		if (font.isUnderline()) {
			styles.add("UNDERLINE");
		}
		if (font.getSuperScript() != FontWrapper.Superscript.NONE) {
			styles.add(font.getSuperScript().toString());
		}
		// The list is never empty. This guarantees the replace below always has a ", " to remove.
		if (styles.isEmpty()) {
			styles.add("PLAIN");
		}

		// builds line
		StringBuilder sb = new StringBuilder();
		sb.append("\"style\": [");
		for (String style : styles) {
			sb.append("\"").append(style).append("\"").append(", ");
		}
		// Replaces the trailing ", " with the closing bracket. With bold and italic set, the line
		// becomes "style": ["BOLD", "ITALIC"].
		sb.replace(sb.length() - 2, sb.length(), "]");

		return sb.toString();
	}

	@Override
	public void setIndentationString(String indentationString) {
		this.writer.setIndentationString(indentationString);
	}

	@Override
	public void increaseIndentLevel() {
		this.writer.increaseIndentLevel();
	}

	@Override
	public void decreaseIndentLevel() {
		this.writer.decreaseIndentLevel();
	}

	@Override
	public void append(String text) {
		this.writer.append(text);
	}

	@Override
	public void appendLine(String text) {
		this.writer.appendLine(text);
	}

	/**
	 * Appends a new line.
	 */
	void appendLine() {
		this.writer.appendLine("");
	}

	@Override
	public void append(double value) {
		this.writer.append(value);
	}

	@Override
	public void appendLine(double value) {
		this.writer.appendLine(value);
	}

	@Override
	public void append(int value) {
		this.writer.append(value);
	}

	@Override
	public void appendLine(int value) {
		this.writer.appendLine(value);
	}

	@Override
	public byte[] toByteArray() {
		return this.writer.toByteArray();
	}

	@Override
	public void close() {
		this.writer.close();
	}

}
