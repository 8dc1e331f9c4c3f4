/*
 * Walks an MRVShortTeX parse tree and turns each text node into a FormattedText that carries the
 * font state in force at that point. Font scopes form a stack linked through parentFont. Each
 * section pushes a wrapper built from the enclosing one and pops it on exit, while the bold,
 * italic, small, subscript, superscript and normal commands change only the top wrapper. Texts are
 * collected in tree order into contents, which enterS must create before any other callback runs.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVShortTeXParser;
import com.beldetia.noam.generative.grammars.MRVShortTeXParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;

public class MRVShortTeXBuildListener extends MRVShortTeXParserBaseListener {

    private static final Logger LOG = LoggerFactory.getLogger(MRVShortTeXBuildListener.class);

    /**
     * Null until enterS runs; getContents returns whatever the most recent walk built.
     */
    private List<FormattedText> contents;
    private CustomFontWrapper currentFont;
    private FormattedText currentContent;

    List<FormattedText> getContents() {
        return contents;
    }

    private class CustomFontWrapper extends FontWrapper {

        /**
         * Links to the enclosing scope and is null for a root wrapper, in which case getParentFont
         * returns a fresh default wrapper instead.
         */
        CustomFontWrapper parentFont;

        public CustomFontWrapper() {
        }

        public CustomFontWrapper(final CustomFontWrapper parentWrapper) {
            super(parentWrapper);
            parentFont = parentWrapper;
        }

        public CustomFontWrapper getParentFont() {
            return parentFont != null ? parentFont : new CustomFontWrapper();
        }
    }

    @Override
    public void enterS(MRVShortTeXParser.SContext ctx) {
        contents = new ArrayList<>();
        currentFont = new CustomFontWrapper();
    }

    @Override
    public void enterSection(MRVShortTeXParser.SectionContext ctx) {
        currentFont = new CustomFontWrapper(currentFont);
    }

    @Override
    public void exitSection(MRVShortTeXParser.SectionContext ctx) {
        // Restores the enclosing scope, so formatting set inside the section does not reach text
        // after it; this relies on balanced enter and exit calls.
        currentFont = currentFont.parentFont;
    }

    @Override
    public void enterText(MRVShortTeXParser.TextContext ctx) {
        currentContent = new FormattedText();
        currentContent.setContent(ctx.getText());
        currentContent.setFormula(false);
    }

    @Override
    public void exitText(MRVShortTeXParser.TextContext ctx) {
        // Each text gets its own wrapper built from currentFont rather than currentFont itself,
        // which later commands keep changing.
        currentContent.setFont(new CustomFontWrapper(currentFont));
        contents.add(currentContent);
    }

    @Override
    public void enterSmall(MRVShortTeXParser.SmallContext ctx) {
        currentFont.setSize(8);
    }

    @Override
    public void enterBold(MRVShortTeXParser.BoldContext ctx) {
        currentFont.setBold(true);
    }

    @Override
    public void enterItalic(MRVShortTeXParser.ItalicContext ctx) {
        currentFont.setItalic(true);
    }

    @Override
    public void enterSubscript(MRVShortTeXParser.SubscriptContext ctx) {
        currentFont.setSuperScript(FontWrapper.Superscript.SUBSCRIPT);
    }

    @Override
    public void enterSuperscript(MRVShortTeXParser.SuperscriptContext ctx) {
        currentFont.setSuperScript(FontWrapper.Superscript.SUPERSCRIPT);
    }

    @Override
    public void enterNormal(MRVShortTeXParser.NormalContext ctx) {

        // A freshly made wrapper supplies the default values; only the current scope is reset, and
        // enclosing scopes keep their settings.
        final CustomFontWrapper defaultFonts = new CustomFontWrapper();

        currentFont.setSize(defaultFonts.getSize());
        currentFont.setItalic(defaultFonts.isItalic());
        currentFont.setBold(defaultFonts.isBold());
        currentFont.setSuperScript(defaultFonts.getSuperScript());

    }
}
