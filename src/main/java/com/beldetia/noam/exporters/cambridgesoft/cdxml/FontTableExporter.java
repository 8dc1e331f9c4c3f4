/*
 * Writes the fonttable element from the context's FontTableManager, and skips it entirely when the
 * manager is empty. Each family becomes a self-closed font element one indent level deeper.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

/**
 * Writes the fonttable element: one font element per family of the {@link FontTableManager}.
 */
class FontTableExporter extends CdxmlExporterSupport implements Exporter {

    FontTableExporter(CdxmlExporterContext context) {
        super(context);
    }

    @Override
    public void export() {
        FontTableManager fonts = getContext().getFontTableManager();
        if (fonts.isEmpty()) {
            return;
        }
        beginElement("fonttable");
        endElement();
        increaseIndentLevel();
        for (String name : fonts.getFontNames()) {
            beginElement("font");
            // Every listed name must have an index in the same manager, because orElseThrow throws
            // NoSuchElementException otherwise.
            appendAttributeWithSpace("id", fonts.getFontIndex(name).orElseThrow());
            appendAttributeWithSpace("charset", "utf-8");
            // Names are escaped because they land inside an attribute value.
            appendAttributeWithSpace("name", new Escaper().escape(name));
            selfCloseElement();
        }
        decreaseIndentLevel();
        closeElement();
    }
}
