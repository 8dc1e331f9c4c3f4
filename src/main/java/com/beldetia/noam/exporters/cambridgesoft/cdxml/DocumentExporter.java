/*
 * Writes a whole chemical document as CDXML: XML header rows, the CDXML root element with
 * document-wide display attributes, the color and font tables, then one page element with all
 * content. Every step appends to the output shared through the context, so the order of calls in
 * export() is the order of the output. Indent level is raised after each opening tag is ended and
 * lowered before the matching close, so every increase must be paired with a decrease. A document
 * with no molecules, Markush structures, reactions or graphical elements produces a self-closed
 * empty page.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.ExportFlavor;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.CustomReactionDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.graphical.GraphicalElementVisitor;

import java.util.List;
import java.util.Optional;

class DocumentExporter extends CdxmlExporterSupport implements Exporter {
    private final ChemicalDocument document;

    DocumentExporter(CdxmlExporterContext cdxmlExporterContext) {
        super(cdxmlExporterContext);
        this.document = cdxmlExporterContext.getDocument();
    }

    @Override
    public void export() {
        // The header rows, root element and both tables are written before the emptiness check, so
        // even an empty document yields a full CDXML root.
        appendHeaderRows();

        openCdxml();
        appendColorTable();
        appendFontTable();

        // The page tag is left open here so that the empty case can self-close it and the
        // non-empty case can end it and write children.
        beginPage();
        List<Molecule> molecules = document.getMolecules();
        List<MarkushStructure> markushes = document.getMarkushStructures();
        List<Reaction> reactions = document.getReactions();
        // Only these four lists decide emptiness; attached data, groups and custom reaction arrows
        // are never written for a document that has none of them.
        if (molecules.isEmpty() && markushes.isEmpty() && reactions.isEmpty() && document.getGraphicalElements().isEmpty()) {
            selfClosePage();
            closeCdxml();
            return;
        }
        // From here on the output order is molecules, Markush structures, reactions, graphical
        // elements with reaction arrows, groups and brackets, then attached data.
        endPage();

        exportMolecules();

        exportMarkushes();

        exportReactions();

        appendGraphicalElements();

        new GroupAppender(context).appendGroupsAndBrackets();

        appendAttachedData();

        closePage();
        closeCdxml();
    }

    private void appendAttachedData() {
        document.getAttachedData().stream()
            .map(data -> new AttachedDataExporter(data, getContext()))
            .forEach(AttachedDataExporter::export);
    }

    /**
     * Lowers the indent raised by endPage before writing the closing page tag, so the closing tag
     * lines up with its opening tag.
     */
    private void closePage() {
        decreaseIndentLevel();
        closeElement();
    }

    private void exportMarkushes() {
        document.getMarkushStructures().forEach(markush -> new MarkushExporter(markush, context).export());
    }

    private void exportReactions() {
        document.getReactions().forEach(reaction -> new ReactionExporter(context, reaction).export());
    }

    private void exportMolecules() {
        document.getMolecules().forEach(
            molecule -> new MoleculeExporter(molecule, getContext()).export()
        );
    }

    /**
     * Ends the page's opening tag and raises the indent for its children; closePage undoes both.
     */
    private void endPage() {
        endElement();
        increaseIndentLevel();
    }

    /**
     * The root closing tag is the last output, so it is written without a trailing line break.
     */
    private void closeCdxml() {
        decreaseIndentLevel();
        closeElementNoLineBreak();
    }

    private void selfClosePage() {
        selfCloseElement();
    }

    /**
     * The page takes the next id from the context, so ids given out to later content all come
     * after it.
     */
    private void beginPage() {
        beginElement("page");
        appendAttributeWithSpace("id", getContext().getNextId());
    }

    private void openCdxml() {
        beginElement("CDXML");
        appendCdxmlAttributes();
        endElement();
        increaseIndentLevel();
    }

    private void appendCdxmlAttributes() {
        // With CHEMICAL_CONTENT_ONLY, the root element is written without any display attributes.
        if (context.getExportFlavor() == ExportFlavor.CHEMICAL_CONTENT_ONLY) {
            return;
        }

        // WITH_DISPLAY_DEFAULTS fills gaps in the copy returned by copy(), leaving the document's
        // own display properties as they are; other flavors write the document's values as stored.
        DisplayProperties displayProperties = document.getDisplayProperties();
        if (context.getExportFlavor() == ExportFlavor.WITH_DISPLAY_DEFAULTS) {
            displayProperties = displayProperties.copy();
            context.getDisplayDefaults().setDefaultsOptionally(displayProperties);
        }

        appendDocumentDisplayProperties(displayProperties);
        appendAtomDisplayProperties(displayProperties.getAtomDisplayProperties());
        appendBondDisplayProperties(displayProperties.getBondDisplayProperties());
        appendMoleculeDisplayProperties(displayProperties.getMoleculeDisplayProperties());
    }

    private void appendDocumentDisplayProperties(DisplayProperties dp) {
        // bgcolor is written only when a default fill color is set and the color table manager has
        // an index for it.
        dp.getDefaultFillColor()
            .flatMap(color -> getContext().getColorTableManager().getColorIndex(color))
            .ifPresent(colorIndex -> appendAttributeWithSpace("bgcolor", colorIndex));
    }

    private void appendLabelFont(NoamFont atomLabelFont) {
        new LabelFontExporter(atomLabelFont, getContext()).export();
    }

    private void appendAtomDisplayProperties(AtomDisplayProperties adp) {
        adp.getLabelFont()
            .ifPresent(this::appendLabelFont);
    }

    /**
     * Each getter is wrapped in Optional.of, so all five bond attributes are written every time; a
     * null from any getter would make Optional.of throw.
     */
    private void appendBondDisplayProperties(BondDisplayProperties bdp) {
        Optional.of(bdp.getBoldBondWidth())
            .ifPresent(v -> appendAttributeWithSpace("BoldWidth", v));
        Optional.of(bdp.getBondHashSpacing())
            .ifPresent(v -> appendAttributeWithSpace("HashSpacing", v));
        Optional.of(bdp.getBondLength())
            .ifPresent(v -> appendAttributeWithSpace("BondLength", v));
        Optional.of(bdp.getBondSpacing())
            .ifPresent(v -> appendAttributeWithSpace("BondSpacingAbs", v));
        Optional.of(bdp.getMargin())
            .ifPresent(v -> appendAttributeWithSpace("MarginWidth", v));
    }

    private void appendMoleculeDisplayProperties(MoleculeDisplayProperties mdp) {
        // A true value is written as yes and false as no; when the setting is absent the attribute
        // is left out.
        mdp.getEzVisible()
            .ifPresent(value -> appendAttributeWithSpace("ShowBondStereo", value ? "yes" : "no"));

        // ShowAtomStereo is written only when the setting is present and the converter maps it to
        // a value.
        mdp.getRsVisible()
            .flatMap(value -> new RsVisibilityConverter().convert(value))
            .ifPresent(visibility -> appendAttributeWithSpace("ShowAtomStereo", visibility));
    }

    private void appendHeaderRows() {
        appendLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        appendLine("<!DOCTYPE CDXML SYSTEM \"https://static.chemistry.revvitycloud.com/cdxml/CDXML.dtd\">");
    }

    private void appendColorTable() {
        new ColorTableExporter(getContext()).export();
    }

    private void appendFontTable() {
        new FontTableExporter(getContext()).export();
    }

    /**
     * One visitor is shared so that the reaction arrows below are written in the same way as the
     * document's other graphical elements.
     */
    private void appendGraphicalElements() {
        CdxmlGraphicalElementVisitor visitor = new CdxmlGraphicalElementVisitor(getContext());
        document.getGraphicalElements().forEach(visitor::dispatchVisit);

        appendReactionArrows(visitor);
    }

    /**
     * Only reactions with custom display properties that also carry a reaction arrow produce
     * output, in the order given by getCustomizedReactions.
     */
    private void appendReactionArrows(GraphicalElementVisitor visitor) {
        CustomDisplayProperties cdp = document.getCustomDisplayProperties();
        cdp.getCustomizedReactions().stream()
            .map(cdp::getDisplayProperties)
            .flatMap(Optional::stream)
            .map(CustomReactionDisplayProperties::getReactionArrow)
            .flatMap(Optional::stream)
            .forEach(visitor::dispatchVisit);
    }
}
