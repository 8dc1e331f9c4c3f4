/*
 * Gives a text box that holds nothing. Paragraphs are an empty list, the textual content is the
 * empty string, and every font, colour and alignment getter returns Optional.empty(). Each setter
 * discards its argument, so a value that is set is never read back. Bounds, fill and line come
 * from NoOpWithBoundsAndFill.
 */
package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.Paragraph;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class NoOpTextBox extends NoOpWithBoundsAndFill implements TextBox {

	@Override
	public List<Paragraph> getParagraphs() {
		// Collections.emptyList() is immutable, so callers cannot add paragraphs to the list it
		// returns.
		return Collections.emptyList();
	}

	@Override
	public String getTextualContent() {
		return "";
	}

	@Override
	public Optional<Color> getDefaultFontColorForSections() {
		return Optional.empty();
	}

	@Override
	public Optional<NoamFont> getDefaultFontForSections() {
		return Optional.empty();
	}

	@Override
	public Optional<HorizontalAlignment> getHorizontalAlignment() {
		return Optional.empty();
	}

	@Override
	public Optional<VerticalAlignment> getVerticalAlignment() {
		return Optional.empty();
	}

	@Override
	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		// ignoring no-op
	}

	@Override
	public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
		// ignoring no-op
	}

	@Override
	public void setDefaultFontColorForSections(Color color) {
		// ignoring no-op
	}

	@Override
	public void setDefaultFontForSections(NoamFont font) {
		// ignoring no-op
	}

	@Override
	public void setAutoResize() {
		// ignoring no-op
	}

	/**
	 * Stays false even after setAutoResize, which does nothing.
	 */
	@Override
	public boolean isAutoResize() {
		return false;
	}

	@Override
	public void accept(GraphicalElementVisitor visitor) {
		visitor.visit(this);
	}
}
