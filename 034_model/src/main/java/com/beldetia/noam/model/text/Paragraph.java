package com.beldetia.noam.model.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Equality compares the formatted-text lists, and the hash uses their joined content, so equal
 * paragraphs always hash alike.
 */
public class Paragraph {

	private final List<FormattedText> formattedTexts;
	private Integer indentationLevel;
	private ListType listType;

	public Paragraph(List<FormattedText> contents) {
		// A null list becomes an empty one. A non-null list is kept as given, so outside changes
		// to it show up here.
		this.formattedTexts = Optional.ofNullable(contents).orElse(new ArrayList<>());
	}

	/**
	 * Returns the list of {@link FormattedText}s that make up this {@code Paragraph}
	 * @return the list of {@link FormattedText}s that make up this {@code Paragraph}
	 */
	public List<FormattedText> getTexts() {
		// Returns the live list, so changes to it alter this paragraph and its equality.
		return formattedTexts;
	}

	/**
	 *
	 * @return the text content of the paragraph. If there are no {@link FormattedText}s in this paragraph, an empty string is returned.
	 */
	public String getTextualContent() {
		if (formattedTexts.isEmpty()) {
			return "";
		}

		return formattedTexts.stream()
				.map(FormattedText::getContent)
				.collect(Collectors.joining());
	}

	/**
	 *
	 * @return an {@link Optional} with the indentation level of the paragraph, if present. It is present, if indentation
	 * level >= 0.
	 */
	public Optional<Integer> getIndentationLevel() {
		// Empty until a level is set. The setter never stores a negative value.
		return Optional.ofNullable(indentationLevel);
	}

	/**
	 *
	 * @param indentationLevel
	 * @throws IllegalArgumentException if {@code indentationLevel} < 0
	 */
	public void setIndentationLevel(int indentationLevel) {
		if (indentationLevel < 0) {
			throw new IllegalArgumentException("Negative indentation not allowed.");
		}
		this.indentationLevel = indentationLevel;
	}

	/**
	 *
	 * @return an {@link Optional} with the {@link ListType} of the paragraph, if present. If paragraph was not
	 * initialized with a list type, empty optional is returned.
	 */
	public Optional<ListType> getListType() {
		return Optional.ofNullable(listType);
	}

	public void setListType(ListType listType) {
		Objects.requireNonNull(listType, "List item's type cannot be null");
		this.listType = listType;
	}

	@Override
	public int hashCode() {
		return getTextualContent().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Paragraph)) {
			return false;
		}

		return this.formattedTexts.equals(((Paragraph)obj).getTexts());
	}
}
