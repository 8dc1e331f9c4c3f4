/*
 * Holds the settings one import runs with: the component and graphical element factories, an
 * optional forced importer factory, transformers applied after parsing, an options string, an
 * optional source file and companion file content. Instances come only from the nested builder,
 * whose build copies the builder's current values. The builder starts with default factories, no
 * forced importer, empty options, an empty transformer list and empty companion content.
 * DocumentImporter reads the forced factory to skip format recognition and rebuilds a context to
 * add a source file.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.importers.cambridgesoft.cdx.CDXImporterFactory;
import com.beldetia.noam.importers.beldetia.cxon.CXONImporterFactory;
import com.beldetia.noam.importers.beldetia.mrv.MRVImporterFactory;
import com.beldetia.noam.importers.beldetia.query.QueryImporterFactory;
import com.beldetia.noam.importers.daylight.smiles.SMILESImporterFactory;
import com.beldetia.noam.importers.iupac.inchi.InChIImporterFactory;
import com.beldetia.noam.importers.mdl.skc.SKCImporterFactory;
import com.beldetia.noam.importers.mdl.v2.mol.MOLV2ImporterFactory;
import com.beldetia.noam.importers.mdl.v2.rgfile.RGFileImporterFactory;
import com.beldetia.noam.importers.thomson.vmn.VMNImporterFactory;
import com.beldetia.noam.importers.transformers.NOAMChemicalDocumentTransformer;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.graphical.NoOpGraphicalElementFactory;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class DocumentImporterContext {

    /**
     * Every field is set by build, the only code that creates an instance, so the initial values
     * here and below never reach a caller.
     */
    private NOAMComponentFactory componentFactory = new DefaultComponentFactory();

    private NOAMGraphicalElementFactory graphicalFactory = new DefaultGraphicalElementFactory();

    /**
     * Null means no forced format: getImporterFactory then returns empty and DocumentImporter
     * falls back to recognition.
     */
    private ImporterFactory importerFactory = null;

    private List<NOAMChemicalDocumentTransformer> transformers;

    private String options = "";

    /**
     * DocumentImporter's file overload sets this only for files it routes to SKC, CDX or VMN.
     */
    private File sourceFile;

    private String companionFileContent;

    private DocumentImporterContext() {
    }

    public static DocumentImporterContextBuilder builder() {
        return new DocumentImporterContextBuilder();
    }

    public NOAMComponentFactory getComponentFactory() {
        return componentFactory;
    }

    public NOAMGraphicalElementFactory getGraphicalFactory() {
        return graphicalFactory;
    }

    public String getOptions() {
        return options;
    }

    /**
     * A present value makes DocumentImporter use that importer and turn any failure into
     * FormatMismatchException.
     */
    public Optional<ImporterFactory> getImporterFactory() {
        if (importerFactory == null) {
            return Optional.empty();
        } else {
            return Optional.of(importerFactory);
        }
    }

    /**
     * Built contexts hold an unmodifiable list, so calling add on the returned list throws
     * UnsupportedOperationException.
     */
    public List<NOAMChemicalDocumentTransformer> getTransformers() {
        return transformers;
    }

    public Optional<File> getSourceFile() {
        if (sourceFile == null) {
            return Optional.empty();
        } else {
            return Optional.of(sourceFile);
        }
    }

    /**
     * Returns the empty string unless the builder was given another value, null included.
     */
    @Deprecated
    public String getCompanionFileContent() {
        return companionFileContent;
    }

    /**
     * Mutable and not reset by build, so one builder can produce several contexts; each setter
     * returns the builder for chaining.
     */
    public static class DocumentImporterContextBuilder {

        private NOAMComponentFactory componentFactory = new DefaultComponentFactory();

        private NOAMGraphicalElementFactory graphicalFactory = new DefaultGraphicalElementFactory();

        private ImporterFactory importerFactory = null;

        private String options = "";

        private List<NOAMChemicalDocumentTransformer> transformers = new LinkedList<>();

        private File sourceFile;

        private String companionFileContent = "";

        private DocumentImporterContextBuilder() {
        }

        public DocumentImporterContextBuilder withComponentFactory(final NOAMComponentFactory factory) {
            this.componentFactory = factory;
            return this;
        }

        public DocumentImporterContextBuilder withGraphicalElementFactory(final NOAMGraphicalElementFactory factory) {
            this.graphicalFactory = factory;
            return this;
        }

        public DocumentImporterContextBuilder withOptions(final String options) {
            this.options = options;
            return this;
        }

        /**
         * This and withGraphicalElementFactory write the same field, so the later call decides:
         * withGraphicalElementFactory after this one brings graphical elements back.
         */
        public DocumentImporterContextBuilder withoutGraphicalElements() {
            this.graphicalFactory = new NoOpGraphicalElementFactory();
            return this;
        }

        /**
         * Each forcedTo method replaces the single forced factory, so only the last call counts:
         * forcedToSKC().forcedToCDX() forces CDX.
         */
        public DocumentImporterContextBuilder forcedToCXON() {
            this.importerFactory = new CXONImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToMRV() {
            this.importerFactory = new MRVImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToSMILES() {
            this.importerFactory = new SMILESImporterFactory();
            return this;
        }

        /**
         * A forced SKC, CDX or VMN factory also makes DocumentImporter pass bytes through
         * ByteArrayUtils instead of decoding them as text.
         */
        public DocumentImporterContextBuilder forcedToSKC() {
            this.importerFactory = new SKCImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToCDX() {
            this.importerFactory = new CDXImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToMOLv2000() {
            this.importerFactory = new MOLV2ImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToRGFile() {
            this.importerFactory = new RGFileImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToQuery() {
            this.importerFactory = new QueryImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToInChI() {
            this.importerFactory = new InChIImporterFactory();
            return this;
        }

        public DocumentImporterContextBuilder forcedToVMN() {
            this.importerFactory = new VMNImporterFactory();
            return this;
        }

        /**
         * Transformers accumulate in call order, duplicates included, and DocumentImporter runs
         * them in that order after parsing.
         */
        public DocumentImporterContextBuilder withTransformer(final NOAMChemicalDocumentTransformer transformer) {
            transformers.add(transformer);
            return this;
        }

        /**
         * Appends to, rather than replaces, transformers already added; the elements are copied
         * into the builder's own list, so later changes to the passed list do not reach the
         * builder.
         */
        public DocumentImporterContextBuilder withTransformers(final List<NOAMChemicalDocumentTransformer> transformers) {
            this.transformers.addAll(transformers);
            return this;
        }

        public DocumentImporterContextBuilder withSourceFile(final File sourceFile) {
            this.sourceFile = sourceFile;
            return this;
        }

        /**
         * Accepts null as is, which then reaches getCompanionFileContent in place of the
         * empty-string default.
         */
        @Deprecated
        public DocumentImporterContextBuilder withCompanionFileContent(final String companionFileContent) {
            this.companionFileContent = companionFileContent;
            return this;
        }

        /**
         * Factories and the source file are shared by reference between the builder and every
         * context built from it.
         */
        public DocumentImporterContext build() {
            final DocumentImporterContext context = new DocumentImporterContext();
            context.componentFactory = componentFactory;
            context.graphicalFactory = graphicalFactory;
            context.importerFactory = importerFactory;
            context.options = options;
            context.sourceFile = sourceFile;
            // The unmodifiable list wraps a copy of the builder's list. Transformers added to this
            // builder later do not appear in contexts already built from it.
            context.transformers = Collections.unmodifiableList(new LinkedList<>(transformers));
            context.companionFileContent = companionFileContent;
            return context;
        }
    }

}
