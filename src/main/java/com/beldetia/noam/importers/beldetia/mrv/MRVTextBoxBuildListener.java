/*
 * Walks an ANTLR parse tree of text box markup and collects one FormattedText per section whose
 * text is non-empty, each paired with the font in force for that section. enterS must run first,
 * since it creates the result list and the starting font that every later callback writes to. For
 * each section, enterSection builds a new font from the previous one, the property callbacks
 * change that font or the section's colour, and exitSection stores the section. getContents
 * returns null until a walk has entered the root rule.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVTextBoxParser;
import com.beldetia.noam.generative.grammars.MRVTextBoxParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the parser listener for walking through the ANTLR parse tree
 * of MRV text box content.
 * <p>
 * You can use this class for traversing the parsed document and obtain the
 * FormattedText list of text box content.
 */
public class MRVTextBoxBuildListener extends MRVTextBoxParserBaseListener {
    private static final Logger LOG = LoggerFactory.getLogger(MRVTextBoxBuildListener.class);

    private List<FormattedText> contents;
    private NoamFont font;
    private FormattedText currentContent;

    /**
     * Package-private; the list holds sections in the order the walk leaves them.
     */
    List<FormattedText> getContents() {
        return contents;
    }

    @Override
    public void enterS(MRVTextBoxParser.SContext ctx) {
        contents = new ArrayList<>();
        font = new NoamFont();
    }

    @Override
    public void enterSection(MRVTextBoxParser.SectionContext ctx) {
        // Because a new NoamFont object is built here, fonts already stored with earlier sections
        // are not touched by the property callbacks of this one.
        font = new NoamFont(font);
        currentContent = new FormattedText();
        currentContent.setFormula(false);
    }

    @Override
    public void exitSection(MRVTextBoxParser.SectionContext ctx) {
        // A section with null or empty text is dropped together with its font and colour, so the
        // list can be shorter than the number of sections.
        if (null != currentContent.getContent() && !currentContent.getContent().isEmpty()) {
            currentContent.setFont(font);
            contents.add(currentContent);
        }
    }

    @Override
    public void enterContent(MRVTextBoxParser.ContentContext ctx) {
        // Each call replaces the text, so if one section had several content nodes only the last
        // would remain.
        currentContent.setContent(ctx.TEXT().getText());
    }

    @Override
    public void enterBold(MRVTextBoxParser.BoldContext ctx) {
        font.setBold(true);
    }

    @Override
    public void enterNobold(MRVTextBoxParser.NoboldContext ctx) {
        font.setBold(false);
    }

    @Override
    public void enterItalic(MRVTextBoxParser.ItalicContext ctx) {
        font.setItalic(true);
    }

    @Override
    public void enterNoitalic(MRVTextBoxParser.NoitalicContext ctx) {
        font.setItalic(false);
    }

    @Override
    public void enterFg(MRVTextBoxParser.FgContext ctx) {
        // Colour is stored on the text itself rather than on the font, so it is not passed on to
        // the next section's font.
        final Color color = new Color(ctx.VALUE().getText());
        currentContent.setColor(color);
    }

    @Override
    public void enterFont(MRVTextBoxParser.FontContext ctx) {
        font.setFontFamily(ctx.VALUE().getText());
    }

    @Override
    public void enterSize(MRVTextBoxParser.SizeContext ctx) {
        // Integer.parseInt rejects a value such as "12.5" with NumberFormatException, which
        // propagates out of the walk.
        font.setSize(Integer.parseInt(ctx.VALUE().getText()));
    }

    @Override
    public void enterScale(MRVTextBoxParser.ScaleContext ctx) {
        // The value is parsed only so that it can be logged; non-numeric text still throws.
        final double scale = Double.parseDouble(ctx.VALUE().getText());
        LOG.warn("Textbox section property scale with value {} ignored.", scale);
    }

    @Override
    public void enterSubL(MRVTextBoxParser.SubLContext ctx) {
        // The integer is widened to double and only its sign is used: "-1" gives subscript, "2"
        // gives superscript, and "0" clears both.
        final double subL = Integer.parseInt(ctx.VALUE().getText());
        if (subL < 0) {
            font.setSuperScript(NoamFont.Superscript.SUBSCRIPT);
        } else if (subL > 0) {
            font.setSuperScript(NoamFont.Superscript.SUPERSCRIPT);
        } else {
            font.setSuperScript(NoamFont.Superscript.NONE);
        }
    }

    @Override
    public void enterDy(MRVTextBoxParser.DyContext ctx) {
        final double dy = Double.parseDouble(ctx.VALUE().getText());
        LOG.warn("Textbox section property dy with value {} ignored.", dy);
    }
}
