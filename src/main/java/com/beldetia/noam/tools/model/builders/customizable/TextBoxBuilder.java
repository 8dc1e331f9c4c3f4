/*
 * Assembles the text of one text box paragraph by paragraph while the input is read, then builds a
 * TextBox in its bounds. Sections gather in a pending paragraph, with its own indentation and list
 * type, until endCurrentParagraph turns them into a Paragraph. Section builders are kept apart and
 * become one extra paragraph at the end when the box is built.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;
import com.beldetia.noam.tools.model.builders.customizable.converters.ListTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static java.util.Objects.nonNull;

public class TextBoxBuilder extends AbstractGraphicalBuilder<TextBox> {

    private List<Paragraph> paragraphs = new ArrayList<>();
    private List<FormattedText> paragraphContent = new ArrayList<>();
    private Integer paragraphIndentationLevel;
    private String paragraphListType;
    private final List<SectionBuilder> sectionBuilders = new ArrayList<>();

    public TextBoxBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * The given list is kept and appended to later, so it must accept additions.
     */
    public void setParagraphs(List<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    /**
     * Resets all of the pending paragraph's state, unlike endCurrentParagraph, which clears only
     * the content.
     */
    public void startNewParagraph() {
        paragraphContent = new ArrayList<>();
        paragraphIndentationLevel = null;
        paragraphListType = null;
    }

    public void setParagraphIndentationLevel(int paragraphIndentationLevel) {
        this.paragraphIndentationLevel = paragraphIndentationLevel;
    }

    public void setParagraphListType(String paragraphListType) {
        this.paragraphListType = paragraphListType;
    }

    public void addSection(FormattedText section) {
        paragraphContent.add(section);
    }

    /**
     * Indentation and list type are not reset here, so they carry into the next paragraph unless
     * startNewParagraph is called; the list type string is converted by the context's list type
     * converter.
     */
    public void endCurrentParagraph() {
        final Paragraph p = new Paragraph(paragraphContent);
        if (nonNull(paragraphIndentationLevel)) {
            p.setIndentationLevel(paragraphIndentationLevel);
        }
        if (nonNull(paragraphListType)) {
            final ListTypeConverter converter = builderContext.getConverterFactory().getListTypeConverter();
            p.setListType(converter.convert(paragraphListType));
        }
        paragraphs.add(p);
        paragraphContent = new ArrayList<>();
    }

    public void addSectionBuilder(SectionBuilder sectionBuilder) {
        this.sectionBuilders.add(sectionBuilder);
    }

    /**
     * Works on a copy, so pending content that is not yet ended is counted but not committed;
     * paragraph text comes first, then section builder content, joined with no separator.
     */
    public String getTextualContent() {
        final ArrayList<Paragraph> tmpParagraphs = new ArrayList<Paragraph>(paragraphs);
        tmpParagraphs.add(new Paragraph(paragraphContent));
        final String paragraphsContent = tmpParagraphs.stream().map(Paragraph::getTextualContent).collect(Collectors.joining());
        final String sectionsContent = sectionBuilders.stream().map(SectionBuilder::getContent).collect(Collectors.joining());
        return paragraphsContent.concat(sectionsContent);
    }

    /**
     * Every section builder is built anew on each call.
     */
    public List<FormattedText> getSections() {
        return sectionBuilders.stream().map(SectionBuilder::build).toList();
    }

    @Override
    protected final TextBox buildGraphical() {
        // Content still pending since the last endCurrentParagraph is not included in the box.
        if (!sectionBuilders.isEmpty()) {
            paragraphs.add(buildSections());
        }

        return builderContext.getGraphicalElementFactory().createTextBox(
                refId,
                bounds,
                paragraphs
        );
    }

    private Paragraph buildSections() {
        final List<FormattedText> formattedTexts = sectionBuilders.stream().map(SectionBuilder::build).toList();
        return new Paragraph(formattedTexts);
    }
}
