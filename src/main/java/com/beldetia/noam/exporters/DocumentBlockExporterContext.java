/*
 * Holds the settings for exporting many documents at once: a block exporter factory, the matching
 * single-document factory, the flavor, the parameters, display defaults and a flag choosing
 * merging or batching, which defaults to merging. It is built only through its builder, which
 * requires a format to be chosen. getDocumentExporterContext turns its current settings into a
 * single-document context.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.cambridgesoft.cdxml.CdxmlBlockExporterFactory;
import com.beldetia.noam.exporters.cambridgesoft.cdxml.CdxmlExporterFactory;
import com.beldetia.noam.exporters.beldetia.cxon.CxonBlockExporterFactory;
import com.beldetia.noam.exporters.beldetia.cxon.CxonExporterFactory;
import com.beldetia.noam.io.DisplayDefaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentBlockExporterContext {

    private BlockExporterFactory blockExporterFactory;

    private ExporterFactory exporterFactory;

    private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;

    private List<Parameter> parameters = new ArrayList<>();

    private DisplayDefaults displayDefaults;

    /**
     * True selects the block factory's merging exporter and gives derived document contexts a
     * regenerating id manager; false selects the batch exporter.
     */
    private boolean mergingStrategy = true;

    DocumentBlockExporterContext() {
        // nothing to do
    }

    public DisplayDefaults getDisplayDefaults() {
        return displayDefaults;
    }

    /**
     * Only contexts derived after this call see the new value, because each derived context copies
     * the reference when it is constructed.
     */
    public void setDisplayDefaults(DisplayDefaults displayDefaults) {
        this.displayDefaults = displayDefaults;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public ExportFlavor getExportFlavor() {
        return exportFlavor;
    }

    public boolean useMergingStrategy() {
        return mergingStrategy;
    }

    public BlockExporterFactory getBlockExporterFactory() {
        return blockExporterFactory;
    }

    public ExporterFactory getExporterFactory() {
        return exporterFactory;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new context on every call. Under merging each one gets its own id manager, so ids
     * from two calls are numbered independently.
     */
    public DocumentExporterContext getDocumentExporterContext() {
        return new DocumentExporterContext(this);
    }

    public static class Builder {

        private BlockExporterFactory blockExporterFactory;
        private ExporterFactory exporterFactory;
        private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;
        private List<Parameter> parameters = new ArrayList<>();
        private boolean mergingStrategy = true;

        private Builder() {
            // empty constructor
        }

        /**
         * Sets both the block factory and the single-document factory, so derived document
         * contexts also have a format.
         */
        public Builder toCxon() {
            this.blockExporterFactory = new CxonBlockExporterFactory();
            this.exporterFactory = new CxonExporterFactory();
            return this;
        }

        public Builder toMrv() {
            throw new UnsupportedOperationException("TODO");
        }

        public Builder toCdxml() {
            this.blockExporterFactory = new CdxmlBlockExporterFactory();
            this.exporterFactory = new CdxmlExporterFactory();
            return this;
        }

        public Builder withExportFlavor(ExportFlavor exportFlavor) {
            this.exportFlavor = exportFlavor;
            return this;
        }

        /**
         * Replaces any earlier parameters with a fixed-size list backed by the given array.
         */
        public Builder withParameters(Parameter... parameters) {
            this.parameters = Arrays.asList(parameters);
            return this;
        }

        public Builder withBatchingStrategy() {
            this.mergingStrategy = false;
            return this;
        }

        /**
         * Checks only the block factory; both format methods that set it also set the document
         * factory.
         */
        public DocumentBlockExporterContext build() {
            if (blockExporterFactory == null) {
                throw new IllegalStateException("No format specific exporter were specified.");
            }

            DocumentBlockExporterContext context = new DocumentBlockExporterContext();
            context.blockExporterFactory = this.blockExporterFactory;
            context.exporterFactory = this.exporterFactory;
            context.exportFlavor = this.exportFlavor;
            context.parameters = this.parameters;
            context.mergingStrategy = mergingStrategy;

            return context;
        }
    }
}
