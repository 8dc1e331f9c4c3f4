package com.beldetia.noam.importers;

import com.beldetia.noam.importers.cambridgesoft.cdx.CdxImporterFactory;
import com.beldetia.noam.importers.cambridgesoft.cdxml.CdxmlImporterFactory;
import com.beldetia.noam.importers.beldetia.cxon.CXONImporterFactory;
import com.beldetia.noam.importers.beldetia.json.JSONImporterFactory;
import com.beldetia.noam.importers.beldetia.mrv.MRVImporterFactory;
import com.beldetia.noam.importers.beldetia.query.QueryImporterFactory;
import com.beldetia.noam.importers.daylight.smiles.SmilesImporterFactory;
import com.beldetia.noam.importers.iupac.inchi.InChIImporterFactory;
import com.beldetia.noam.importers.mdl.skc.SkcImporterFactory;
import com.beldetia.noam.importers.mdl.v2.mol.MolV2ImporterFactory;
import com.beldetia.noam.importers.mdl.v2.rgfile.RGFileImporterFactory;
import com.beldetia.noam.importers.thomson.vmn.VmnImporterFactory;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.attacheddata.AttachedDataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;
import com.beldetia.noam.model.graphical.NoOpGraphicalElementFactory;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.internal.attacheddata.DefaultAttachedDataFactory;
import com.beldetia.noam.model.internal.graphical.DefaultGraphicalElementFactory;

import java.io.File;
import java.util.Optional;

/**
 * Manages the configuration used for importing.
 */
public class DocumentImporterContext {

  /**
   * The data factory has no builder setter, so it always keeps the default assigned in the
   * constructor.
   */
  private ComponentFactory componentFactory;
  private GraphicalElementFactory graphicalFactory;
  private AttachedDataFactory dataFactory;
  private ImporterFactory importerFactory;
  private String options;
  private File sourceFile;
  private String companionFileContent;
  private ImportFlavor importFlavor = ImportFlavor.PLAIN_DOCUMENT;

  /**
   * When a context is created this way, sourceFile and companionFileContent stay null. A context
   * built through the Builder starts with an empty companion string instead.
   */
  DocumentImporterContext() {
    this.componentFactory = DefaultComponentFactory.INSTANCE;
    this.graphicalFactory = DefaultGraphicalElementFactory.INSTANCE;
    this.dataFactory = DefaultAttachedDataFactory.INSTANCE;
    // A null factory means the format is inferred from the content; getImporterFactory reports it
    // as empty.
    this.importerFactory = null;
    this.options = "";
  }

  /**
   * {@return what the importer writes into the document besides the input's content}
   */
  public ImportFlavor getImportFlavor() {
    return importFlavor;
  }

  /**
   * Creates a new {@link DocumentImporterContext.Builder}
   * @return A new {@link DocumentImporterContext.Builder}
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Access the component factory for the context.
   * @return the internal {@link ComponentFactory}
   */
  public ComponentFactory getComponentFactory() {
    return componentFactory;
  }

  /**
   * Access the {@link GraphicalElementFactory} that this context is configured to use
   * @return the internal {@link GraphicalElementFactory}
   */
  public GraphicalElementFactory getGraphicalFactory() {
    return graphicalFactory;
  }

  /**
   * Access the {@link AttachedDataFactory} that this context is configured to use
   * @return the internal {@link AttachedDataFactory}
   */
  public AttachedDataFactory getDataFactory() {
    return dataFactory;
  }

  /**
   * Access the options string which importers can use to control the importing process.
   * @return the options string
   */
  public String getOptions() {
    return options;
  }

  /**
   * Access the ImporterFactory which this context wants to use for importing.
   * Absent result means the context left the importer format not set. In this case it shall be
   * inferred from the input content.
   * @return optionally containing a {@link ImporterFactory}
   */
  public Optional<ImporterFactory> getImporterFactory() {
    // Empty tells DocumentImporter to infer the format from the input content.
    if (importerFactory == null) {
      return Optional.empty();
    }
    return Optional.of(importerFactory);
  }

  /**
   * Getter for the source file of the import.
   *
   * @return the source from which the import was executed optionally absent
   */
  public Optional<File> getSourceFile() {
    // This is empty unless withSourceFile was given a non-null file. DocumentImporter sets it
    // whenever it imports a file through a binary module.
    if (sourceFile == null) {
      return Optional.empty();
    }
    return Optional.of(sourceFile);
  }


  /**
   * Setter for the format the importer is configured to use.
   * @param importerFactory configured factory.
   */
  void setImporterFactory(final ImporterFactory importerFactory) {
    // This is package-private and mutates a context after build(), so contexts are not immutable.
    // DocumentImporter uses it to inject the factory of a matched binary module.
    this.importerFactory = importerFactory;
  }

  /**
   * Getter for the content of the companion file. Setter is at {@link Builder} level.
   *
   * @return the companion file content set by the {@link Builder}, empty string by default.
   * @deprecated the intent of the field is not obvious.
   */
  @Deprecated
  public String getCompanionFileContent() {
    // This can return null, either when the context was not created through the Builder or when
    // the Builder was given null.
    return companionFileContent;
  }

  /**
   * Builder to set up {@link DocumentImporterContext}-s
   */
  public static class Builder {

    private ComponentFactory componentFactory;
    private GraphicalElementFactory graphicalFactory;
    /**
     * null leaves format inference to DocumentImporter, the same as the context default.
     */
    private ImporterFactory importerFactory = null;
    private String options = "";
    private File sourceFile;
    private String companionFileContent = "";
    private ImportFlavor importFlavor = ImportFlavor.PLAIN_DOCUMENT;

    /**
     * Constructor of the builder, this class shall not be instantiated from the outside.
     */
    private Builder() {
      // These defaults match the plain context constructor, so an unconfigured builder yields the
      // same factories.
      this.componentFactory = DefaultComponentFactory.INSTANCE;
      this.graphicalFactory = DefaultGraphicalElementFactory.INSTANCE;
    }

    /**
     * Called to override the default {@link ComponentFactory} of the context
     * @param factory new factory to override the default. Set to not null.
     * @return the builder to allow further configuration
     */
    public Builder withComponentFactory(final ComponentFactory factory) {
      // No null check is made; the value is stored as given.
      this.componentFactory = factory;
      return this;
    }

    /**
     * Called to override the default {@link GraphicalElementFactory} of the context
     * @param factory new factory to override the default. Set to not null.
     * @return the builder to allow further configuration
     */
    public Builder withGraphicalElementFactory(final GraphicalElementFactory factory) {
      // This and withoutGraphicalElements both assign graphicalFactory, so whichever is called
      // last wins.
      this.graphicalFactory = factory;
      return this;
    }

    /**
     * Specifies the importer options associated with the import process.
     * @param options set of options as string
     * @return the builder to allow further configuration
     */
    public Builder withOptions(final String options) {
      this.options = options;
      return this;
    }

    /**
     * Sets what the importer writes into the document besides the input's content.
     * @param importFlavor the flavor; {@link ImportFlavor#PLAIN_DOCUMENT} unless set
     * @return the builder to allow further configuration
     */
    public Builder withImportFlavor(final ImportFlavor importFlavor) {
      this.importFlavor = importFlavor;
      return this;
    }

    /**
     * Prohibits importer to create {@link com.beldetia.noam.model.graphical.GraphicalElement}
     * instances.
     *
     * @return the builder to allow further configuration
     */
    public Builder withoutGraphicalElements() {
      // NoOpGraphicalElementFactory replaces any factory set earlier.
      this.graphicalFactory = NoOpGraphicalElementFactory.INSTANCE;
      return this;
    }

    /**
     * Called to configure the importer to import the input as CXON
     * @return the builder to allow further configuration
     */
    public Builder asCXON() {
      // All as* methods overwrite the same field, so only the last format chosen takes effect.
      // Each call creates a fresh factory instance.
      this.importerFactory = new CXONImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as MRV
     * @return the builder to allow further configuration
     */
    public Builder asMRV() {
      this.importerFactory = new MRVImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as SMILES
     * @return the builder to allow further configuration
     */
    public Builder asSMILES() {
      this.importerFactory = new SmilesImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as SKC
     * @return the builder to allow further configuration
     */
    public Builder asSKC() {
      this.importerFactory = new SkcImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as CDX
     * @return the builder to allow further configuration
     */
    public Builder asCDX() {
      this.importerFactory = new CdxImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as CDXML
     * @return the builder to allow further configuration
     */
    public Builder asCDXML() {
      this.importerFactory = new CdxmlImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as Mol V2000
     * @return the builder to allow further configuration
     */
    public Builder asMOLv2000() {
      this.importerFactory = new MolV2ImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as RG file format
     * @return the builder to allow further configuration
     */
    public Builder asRGFile() {
      this.importerFactory = new RGFileImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as MRV Query
     * @return the builder to allow further configuration
     */
    public Builder asMRVQuery() {
      this.importerFactory = new QueryImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as InChI
     * @return the builder to allow further configuration
     */
    public Builder asInChI() {
      this.importerFactory = new InChIImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as VMN
     * @return the builder to allow further configuration
     */
    public Builder asVMN() {
      this.importerFactory = new VmnImporterFactory();
      return this;
    }

    /**
     * Called to configure the importer to import the input as JSON
     * @return the builder to allow further configuration
     */
    public Builder asJSON() {
      this.importerFactory = new JSONImporterFactory();
      return this;
    }

    /**
     * Called to set the source file of the import process.
     *
     * @param sourceFile the {@link File} from which the input is imported
     * @return the builder to allow further configuration
     */
    public Builder withSourceFile(final File sourceFile) {
      this.sourceFile = sourceFile;
      return this;
    }

    /**
     * Sets the content of the companion file passed with the main content. Empty string is the
     * default state.
     *
     * @param companionFileContent null, empty or content of the companion file as string.
     * @return the builder to allow further configuration
     * @deprecated the intent of the method is not obvious
     */
    @Deprecated
    public Builder withCompanionFileContent(final String companionFileContent) {
      this.companionFileContent = companionFileContent;
      return this;
    }

    /**
     * Called when the user finished the configuration
     * @return a new {@link DocumentImporterContext} with all the configuration set by the builder.
     */
    public DocumentImporterContext build() {
      // Each build() returns a new context, so one builder can produce several contexts. They
      // share the same factory instances. The data factory is not copied and keeps the constructor
      // default.
      DocumentImporterContext context = new DocumentImporterContext();
      context.componentFactory = this.componentFactory;
      context.graphicalFactory = this.graphicalFactory;
      context.importerFactory = this.importerFactory;
      context.options = this.options;
      context.sourceFile = this.sourceFile;
      context.companionFileContent = this.companionFileContent;
      context.importFlavor = this.importFlavor;
      return context;
    }

  }
}
