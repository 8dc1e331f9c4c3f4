package com.beldetia.noam.model.graphical;

import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;
import java.util.Optional;

/**
 * Graphical object is adept to show text
 *
 */
public interface TextBox extends WithBoundsAndFill {

	List<Paragraph> getParagraphs();

	String getTextualContent();

	/**
	 * Empty when no default colour is set for the text sections.
	 */
	Optional<Color> getDefaultFontColorForSections();

	/**
	 * Empty when no default font is set for the text sections.
	 */
	Optional<NoamFont> getDefaultFontForSections();

	/**
	 * @return alignment of label relative to box
	 */
	Optional<HorizontalAlignment> getHorizontalAlignment();

	/**
	 * Implementations may ignore this call, as NoOpTextBox does, so the getter can still return
	 * empty.
	 */
	void setHorizontalAlignment(HorizontalAlignment halignment);

	/**
	 * @return alignment of label relative to box
	 */
	Optional<VerticalAlignment> getVerticalAlignment();

	void setVerticalAlignment(VerticalAlignment valignment);

	/**
	 * Read back through getDefaultFontColorForSections, unless the implementation ignores it.
	 */
	void setDefaultFontColorForSections(Color defaultFontColor);

	void setDefaultFontForSections(NoamFont font);

	/**
	 *
	 * Expands or shrinks the box to fit the text. Box is removed if text undefined
	 *
	 */
	void setAutoResize();

	/**
	 * @return true if attached to graphical element is autoresized
	 */
	boolean isAutoResize();


	enum VerticalAlignment {
		TOP, BOTTOM, MIDDLE
	}

	enum HorizontalAlignment {
		LEFT, RIGHT, CENTER, JUSTIFIED
	}


}
