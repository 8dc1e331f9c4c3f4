package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVTextBoxParser;
import com.beldetia.noam.generative.grammars.MRVTextBoxParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;
import com.beldetia.noam.model.text.FormattedText;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener building text boxes from MRV textbox representation.
 * 
 * FormattedText fields are build from these simple rules:
 * 
 * Every section node makes a FormattedText, and the style information is stored in this FontWrapper.
 * When a new section is entered in, a new font wrapper is made, which copies the current one,
 * but makes it possible to override styles.
 * The content nodes is push into the existing formattedText
 * That way it becomes easy to manage, when to make a new FormattedText, as it is easy to tell when a
 * new section is entered, and there is also exact information about when it is over.
 * 
 */
public class MRVTextBoxBuildListener extends MRVTextBoxParserBaseListener{

	private static final Logger LOG = LoggerFactory.getLogger(MRVTextBoxBuildListener.class);

	/**
	 * The contents of the text block.
	 */
	private List<FormattedText> contents;
	/**
	 * The font wrapper the content is built up with.
	 */
	private FontWrapper font; 
	
	/**
	 * {@code FormattedText} storing the last parsed section as single block.
	 */
	private FormattedText currentContent;

	/**
	 * Returns contents of the text block.
	 * @return contents of the text block. 
	 */
	List<FormattedText> getContents() {
		return this.contents;
	}

	@Override
	public void enterS( MRVTextBoxParser.SContext ctx ) {
		// getContents returns null until an S node has been entered. Entering S again discards
		// previously collected contents.
		this.contents = new ArrayList<>();
		this.font = new FontWrapper();
	}
	
	@Override
	public void enterSection(MRVTextBoxParser.SectionContext ctx) {
		// Each section starts from a copy of the current font, and the font is not restored on
		// exit. Styles set in one section therefore carry into later sections.
		this.font = new FontWrapper(this.font);
		this.currentContent = new FormattedText();
		this.currentContent.setFormula(false);
	}
	
	@Override
	public void exitSection(MRVTextBoxParser.SectionContext ctx) {
		// A section with no or empty text is dropped, along with its font.
		if(null == this.currentContent.getContent() || this.currentContent.getContent().isEmpty()){
			return;
		}
		this.currentContent.setFont(this.font);
		this.contents.add(this.currentContent);
	}

	@Override
	public void enterContent(MRVTextBoxParser.ContentContext ctx) {
		// Each content node replaces the previous text, so only the last content of a section is
		// kept.
		this.currentContent.setContent(ctx.TEXT().getText());
	}
	
	@Override
	public void enterBold(MRVTextBoxParser.BoldContext ctx) {
		this.font.setBold(true);
	}
	
	@Override
	public void enterNobold(MRVTextBoxParser.NoboldContext ctx) {
		this.font.setBold(false);
	}
	
	@Override
	public void enterItalic(MRVTextBoxParser.ItalicContext ctx) {
		this.font.setItalic(true);
	}
	
	@Override
	public void enterNoitalic(MRVTextBoxParser.NoitalicContext ctx) {
		this.font.setItalic(false);
	}
	
	@Override
	public void enterFg(MRVTextBoxParser.FgContext ctx) {
		// The colour is parsed but only logged. A value Color cannot parse still fails here.
		Color color = new Color(ctx.VALUE().getText());
		LOG.warn("Textbox section property color with value {} ignored.", color);
	}
	
	@Override
	public void enterFont(MRVTextBoxParser.FontContext ctx) {
		this.font.setFontFamily(ctx.VALUE().getText());
	}
	
	@Override
	public void enterSize(MRVTextBoxParser.SizeContext ctx) {
		// A non-integer size such as "12.5" throws NumberFormatException.
		this.font.setSize(Integer.parseInt(ctx.VALUE().getText()));
	}
	
	@Override
	public void enterScale(MRVTextBoxParser.ScaleContext ctx) {
		double scale = Double.parseDouble(ctx.VALUE().getText());
		LOG.warn("Textbox section property scale with value {} ignored.", scale);
	}
	
	@Override
	public void enterSubL(MRVTextBoxParser.SubLContext ctx) {
		// Only the sign matters: -2 gives subscript, 3 gives superscript, and 0 clears both.
		double subL = Integer.parseInt(ctx.VALUE().getText());
		if(subL < 0 ) {
			this.font.setSuperScript(FontWrapper.Superscript.SUBSCRIPT);
		} else if (subL > 0){
			this.font.setSuperScript(FontWrapper.Superscript.SUPERSCRIPT);
		} else {
			this.font.setSuperScript(FontWrapper.Superscript.NONE);
		}
	}
	
	@Override
	public void enterDy(MRVTextBoxParser.DyContext ctx) {
		double dy = Double.parseDouble(ctx.VALUE().getText());
		LOG.warn("Textbox section property dy with value {} ignored.", dy);
	}
	
}
