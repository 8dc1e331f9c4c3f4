/*
 * Carries the settings one export run needs: the format factory, the export flavor, parameters,
 * the JSON include flags, display defaults and the id mapper that exporters ask for element ids.
 * Instances come from the builder, which demands a format, or from the two copy constructors. The
 * builder never sets display defaults, so they stay null until setDisplayDefaults is called.
 * DocumentExporter reads the factory once at construction and then passes this same context into
 * every export call.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.exporters.beldetia.cxon.CxonExporterFactory;
import com.beldetia.noam.exporters.beldetia.json.JSONExporterFactory;
import com.beldetia.noam.exporters.beldetia.mrv.MrvExporterFactory;
import com.beldetia.noam.exporters.cambridgesoft.cdxml.CdxmlExporterFactory;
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
    /**
     * Used when no flavor is given; the builder starts with the same value.
     */
    private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;
    private List<Parameter> parameters = new ArrayList<>();
    private boolean includeGraphicalObjects;
    private boolean includeDisplayProperties;
    private DisplayDefaults displayDefaults;
    /**
     * Maps model elements to the ids written; by default each element keeps its own reference id.
     */
    protected IdMapper idManager = new IdentityMapper();

    /**
     * Private so that outside code goes through the builder, which checks that a format is set.
     */
    private DocumentExporterContext() {
    }

    /**
     * A copy of {@code toCopy} with the same format, flavor, parameters, display defaults and id mapping.
     */
    public DocumentExporterContext(DocumentExporterContext toCopy) {
        this.exporterFactory = toCopy.exporterFactory;
        this.exportFlavor = toCopy.exportFlavor;
        // The list object itself is shared, not copied, so a later change to it shows in both
        // contexts.
        this.parameters = toCopy.parameters;
        this.includeGraphicalObjects = toCopy.includeGraphicalObjects;
        this.includeDisplayProperties = toCopy.includeDisplayProperties;
        this.displayDefaults = toCopy.displayDefaults;
        // Both contexts hold the same IdMapper instance.
        this.idManager = toCopy.idManager;
    }

    /**
     * The context a block exporter hands to the exporter of the merged or batched documents: the
     * block's format, flavor, parameters and display defaults. Merging assigns generated ids, so
     * the ids of the merged documents cannot clash; batching keeps each element's own id.
     */
    DocumentExporterContext(DocumentBlockExporterContext toCopy) {
        // Both include flags are not taken over here and keep their false default.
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

    /**
     * The result comes from whichever mapper this context holds: the IdentityMapper by default, or
     * a RegeneratingIdManager in a context made for a merging block.
     */
    public String getIdFor(Referenceable referenceable) {
        return idManager.getIdFor(referenceable);
    }

    /**
     * Also delegated to the mapper; the context keeps no counter of its own.
     */
    public String getNextId() {
        return idManager.getNextId();
    }

    public boolean isIncludeGraphicalObjects() {
        return includeGraphicalObjects;
    }

    public boolean isIncludeDisplayProperties() {
        return includeDisplayProperties;
    }

    /**
     * Returns the held list itself; after the builder's varargs call it is a fixed-size
     * Arrays.asList view, so adding to it throws UnsupportedOperationException.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    public ExportFlavor getExportFlavor() {
        return exportFlavor;
    }

    public ExporterFactory getExporterFactory() {
        return exporterFactory;
    }

    public static DocumentExporterContextBuilder builder() {
        return new DocumentExporterContextBuilder();
    }

    /**
     * Collects settings through chained calls that each return the builder, and makes the context
     * in build; every format method replaces the factory set before it, so the last one called
     * wins.
     */
    public static class DocumentExporterContextBuilder {

        private ExporterFactory exporterFactory;
        private ExportFlavor exportFlavor = ExportFlavor.WITHOUT_DISPLAY_DEFAULTS;
        /**
         * Stays an empty mutable list unless withParameters replaces it.
         */
        private List<Parameter> parameters = new ArrayList<>();
        private boolean includeGraphicalObjects;
        private boolean includeDisplayProperties;

        private DocumentExporterContextBuilder() {
        }

        public DocumentExporterContextBuilder toCxon() {
            this.exporterFactory = new CxonExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toMrv() {
            this.exporterFactory = new MrvExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toInChI() {
            this.exporterFactory = new InChIExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toInChIKey() {
            this.exporterFactory = new InChIKeyExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toVMN() {
            this.exporterFactory = new VMNExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toCdxml() {
            this.exporterFactory = new CdxmlExporterFactory();
            return this;
        }

        public DocumentExporterContextBuilder toJson() {
            this.exporterFactory = new JSONExporterFactory();
            return this;
        }

        /**
         * Whether the JSON export writes the document's graphical objects; off by default.
         */
        public DocumentExporterContextBuilder withGraphicalObjects(boolean includeGraphicalObjects) {
            this.includeGraphicalObjects = includeGraphicalObjects;
            return this;
        }

        /**
         * Whether the JSON export writes the document's display properties; off by default.
         */
        public DocumentExporterContextBuilder withDisplayProperties(boolean includeDisplayProperties) {
            this.includeDisplayProperties = includeDisplayProperties;
            return this;
        }

        public DocumentExporterContextBuilder withExportFlavor(ExportFlavor exportFlavor) {
            this.exportFlavor = exportFlavor;
            return this;
        }

        /**
         * Replaces rather than appends, so a second call drops the parameters of the first; the
         * list is backed by the given array.
         */
        public DocumentExporterContextBuilder withParameters(Parameter... parameters) {
            this.parameters = Arrays.asList(parameters);
            return this;
        }

        public DocumentExporterContext build() {
            // A format is the only required setting; flavor, parameters and flags fall back to
            // their defaults.
            if (this.exporterFactory == null) {
                throw new IllegalStateException("No format specific exporter were specified.");
            }
            DocumentExporterContext context = new DocumentExporterContext();
            context.exporterFactory = this.exporterFactory;
            context.exportFlavor = this.exportFlavor;
            // The builder hands over its own list, so two contexts built from one builder share
            // the same parameter list.
            context.parameters = this.parameters;
            context.includeGraphicalObjects = this.includeGraphicalObjects;
            context.includeDisplayProperties = this.includeDisplayProperties;
            return context;
        }
    }
}
