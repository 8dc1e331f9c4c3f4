/*
 * Holds the settings that one document export reads: the format's exporter factory, the flavor,
 * the parameters, optional display defaults and an id mapper that turns model objects into output
 * ids. A context comes from the builder, from a copy of another context, or from a block context.
 * The builder requires one format choice before build. Display defaults are not part of the
 * builder and stay null until setDisplayDefaults is called. Exporters call getIdFor for each
 * referenced object and getNextId for fresh ids, and both calls go to the id mapper.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.cambridgesoft.cdxml.CdxmlExporterFactory;
import com.beldetia.noam.exporters.beldetia.cxon.CxonExporterFactory;
import com.beldetia.noam.exporters.beldetia.mrv.MrvExporterFactory;
import com.beldetia.noam.exporters.iupac.inchi.InChIExporterFactory;
import com.beldetia.noam.exporters.iupac.inchi.InChIKeyExporterFactory;
import com.beldetia.noam.exporters.thomson.vmn.VMNExporterFactory;
import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.Referenceable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentExporterContext {

    private ExporterFactory exporterFactory;

    private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;

    private List<Parameter> parameters = new ArrayList<>();

    private DisplayDefaults displayDefaults;

    /**
     * Defaults to IdentityMapper, which reuses each object's own reference id and throws on
     * getNextId. The block-context constructor swaps it for a regenerating manager under the
     * merging strategy.
     */
    protected IdMapper idManager = new IdentityMapper();

    public DocumentExporterContext() {
        //noop
    }

    /**
     * Shares the parameters list and the id mapper rather than duplicating them, so both contexts
     * hand out ids from the same mapper state.
     */
    public DocumentExporterContext(DocumentExporterContext toCopy) {
        this.exporterFactory = toCopy.exporterFactory;
        this.exportFlavor = toCopy.exportFlavor;
        this.parameters = toCopy.parameters;
        this.displayDefaults = toCopy.displayDefaults;
        this.idManager = toCopy.idManager;
    }

    /**
     * The id mapper is not carried over from the block context. Under the merging strategy each
     * such context therefore numbers ids afresh from its own manager; otherwise it keeps the
     * identity mapper.
     */
    DocumentExporterContext(DocumentBlockExporterContext toCopy) {
        this.exporterFactory = toCopy.getExporterFactory();
        this.exportFlavor = toCopy.getExportFlavor();
        this.parameters = toCopy.getParameters();
        this.displayDefaults = toCopy.getDisplayDefaults();
        if (toCopy.useMergingStrategy()) {
            idManager = new RegeneratingIdManager();
        }
    }

    public DisplayDefaults getDisplayDefaults() {
        return displayDefaults;
    }

    public void setDisplayDefaults(DisplayDefaults displayDefaults) {
        this.displayDefaults = displayDefaults;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public ExportFlavor getExportFlavor() {
        return exportFlavor;
    }

    public ExporterFactory getExporterFactory() {
        return exporterFactory;
    }

    public String getIdFor(Referenceable referenceable) {
        return idManager.getIdFor(referenceable);
    }

    public String getNextId() {
        return idManager.getNextId();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private ExporterFactory exporterFactory;
        private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;
        private List<Parameter> parameters = new ArrayList<>();

        private Builder() {
            // empty constructor
        }

        public Builder toCxon() {
            this.exporterFactory = new CxonExporterFactory();
            return this;
        }

        public Builder toMrv() {
            this.exporterFactory = new MrvExporterFactory();
            return this;
        }

        public Builder toCdxml() {
            this.exporterFactory = new CdxmlExporterFactory();
            return this;
        }

        public Builder toInChI() {
            this.exporterFactory = new InChIExporterFactory();
            return this;
        }

        public Builder toInChIKey() {
            this.exporterFactory = new InChIKeyExporterFactory();
            return this;
        }

        public Builder toVmn() {
            this.exporterFactory = new VMNExporterFactory();
            return this;
        }

        public Builder withExportFlavor(ExportFlavor exportFlavor) {
            this.exportFlavor = exportFlavor;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array, so callers of getParameters
         * cannot add to it.
         */
        public Builder withParameters(Parameter... parameters) {
            this.parameters = Arrays.asList(parameters);
            return this;
        }

        /**
         * Fails when no to* method was called; if several were called, only the last factory is
         * kept.
         */
        public DocumentExporterContext build() {
            if (exporterFactory == null) {
                throw new IllegalStateException("No format specific exporter were specified.");
            }

            DocumentExporterContext context = new DocumentExporterContext();
            context.exporterFactory = this.exporterFactory;
            context.exportFlavor = this.exportFlavor;
            context.parameters = this.parameters;

            return context;
        }
    }

}
