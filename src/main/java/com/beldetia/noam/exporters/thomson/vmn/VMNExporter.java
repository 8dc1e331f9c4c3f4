/*
 * Renders a chemical document through StringTemplate into VMN bytes (ISO-8859-1) and an AMN
 * companion (ASCII). Each path uses a fresh error listener and renders with no indentation or
 * wrapping. It throws ExporterException if the listener recorded an error or any message. For VMN,
 * a value derived from the rendered length is patched into the first two bytes.
 */
package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Exporter;
import com.beldetia.noam.exporters.Flavor;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.exceptions.NOAMSTErrorListener;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.numbering.NumberingSupport;
import com.beldetia.noam.model.numbering.NumberingSupportFactory;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Locale;

import org.stringtemplate.v4.NoIndentWriter;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STWriter;

final class VMNExporter implements Exporter {

    private static final int VMN_HEADER_ELEMENT_COUNT = 9;
    private static final int VMN_HEADER_SIZE = 125;
    private VMNTemplate template = new VMNTemplate();
    private AMNTemplate companionTemplate = new AMNTemplate();

    @Override
    public byte[] export(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        NOAMSTErrorListener errorListener = new NOAMSTErrorListener();
        byte[] bytes = render(template.getTemplateFor(document), errorListener)
                .getBytes(Charset.forName("ISO-8859-1"));
        // This runs before the error check, so it also patches output that is then rejected. It
        // needs at least two rendered bytes.
        overwriteChecksum(document, bytes);

        if (errorListener.getError() == null && errorListener.getMessage().isEmpty()) {
            return bytes;
        }

        throw new ExporterException("VMN Export failed. " + errorListener.getMessage(), errorListener.getError());
    }

    @Override
    public boolean hasCompanionFile() {
        return true;
    }

    @Override
    public byte[] companion(ChemicalDocument document, DocumentExporterContext context) throws ExporterException {
        NOAMSTErrorListener errorListener = new NOAMSTErrorListener();
        byte[] bytes = render(companionTemplate.getTemplateFor(document), errorListener)
                .getBytes(Charset.forName("ASCII"));
        if (errorListener.getError() != null || !errorListener.getMessage().isEmpty()) {
            throw new ExporterException("AMN Export failed. " + errorListener.getMessage(), errorListener.getError());
        }
        // Companion output of 22 bytes or fewer is returned as an empty array rather than as text.
        if (bytes.length > 22) {
            return bytes;
        } else {
            return new byte[0];
        }
    }

    /**
     * Writes the checksum into the first two bytes of the rendered file.
     */
    private void overwriteChecksum(ChemicalDocument document, byte[] bytes) {
        NumberingSupport numberingSupport = NumberingSupportFactory.forDocument(document);
        //from 0 based to 1 based indexing
        int atomCount = numberingSupport.maxForAtoms(NumberingSupport.Option.R_ATTACHMENT_DOES_NOT_COUNT) + 1;

        int byteCountWithoutHeader = bytes.length - VMN_HEADER_SIZE;
        int atomLabelExtraByteCount = atomCount * 2; //2 var byte per atom

        // Example: 325 rendered bytes and 10 atoms give (200 - 20) / 2 + 9 = 99. Integer division
        // drops an odd remainder.
        int checksum = (byteCountWithoutHeader - atomLabelExtraByteCount) / 2 + VMN_HEADER_ELEMENT_COUNT;
        byte[] checksumBytes = UnicodeStringMapper.mapInt(checksum).getBytes(Charset.forName("ISO-8859-1"));
        // Only the first two bytes of the encoded value are copied, overwriting the rendered bytes
        // in place.
        bytes[0] = checksumBytes[0];
        bytes[1] = checksumBytes[1];
    }

    private String render(ST template, STErrorListener errorListener) {
        StringWriter out = new StringWriter();
        STWriter wr = new NoIndentWriter(out);
        // Without NO_WRAP, inserted line breaks would change the byte count that the
        // first-two-byte value is derived from.
        wr.setLineWidth(STWriter.NO_WRAP);

        // Template errors go to the listener instead of being thrown, which is why callers inspect
        // it afterwards.
        template.write(wr, Locale.ENGLISH, errorListener);

        return out.toString();
    }

    /**
     * The format names below label the main and companion outputs of this flavor.
     */
    public Flavor getFlavor() {
        return Flavor.VMN;
    }

    @Override
    public String getFormat() {
        return "vmn";
    }

    @Override
    public String getCompanionFormat() {
        return "amn";
    }
}
