/*
 * Immutable option set for the "inchi" format. It holds every InchiKeyExporter option plus two
 * more: omit the auxiliary information and export the InChIKey. Each option stays false unless its
 * builder method was called. Builder is self-typed, so chained calls inherited from the parent
 * builder keep the subclass type, and build always yields an InchiExporter.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.formats.Format;
import beldetia.formats.FormatOption;

/**
 * Inchi exporter parameter representation for all these export options
 * that are more relevant for Inchi exporting.
 *
 */
@Format(name = "inchi", separator = ",")
public class InchiExporter extends InchiKeyExporter {

    @FormatOption(name = "omitAuxInformation", description = "Omit auxiliary information (default: Include).", string = "AuxNone", order = 1)
    private final boolean omitAuxInformation;
    
    @FormatOption(name = "exportInchiKey", description = "Exports the InChIKey as well.", string = "Key", order = 2)
    private final boolean exportInchiKey;    


    /**
     * Subclasses supply self(); InchikeyBuilder is the concrete one that builder() returns.
     */
    public static abstract class Builder<T extends Builder<T>> extends InchiKeyExporter.Builder<T> {
        private boolean omitAuxInformation;
        private boolean exportInchiKey;
        
        public T omitAuxInformation() {
            this.omitAuxInformation = true;
            return self();
        }

        public T exportInchiKey() {
            this.exportInchiKey = true;
            return self();
        }
        
        @Override
        public InchiExporter build() {
            return new InchiExporter(this);
        }
    }

    private static class InchikeyBuilder extends Builder<InchikeyBuilder> {
        @Override
        public InchikeyBuilder self() {
            return this;
        }
    }

    public static Builder<?> builder() {
        return new InchikeyBuilder();
    }

    protected InchiExporter(Builder<?> builder) {
        super(builder);
        this.omitAuxInformation = builder.omitAuxInformation;
        this.exportInchiKey = builder.exportInchiKey;
    }

    /**
     * Builds with every option false.
     */
    public InchiExporter() {
        this(builder());
    }

    public boolean isAuxInformationOmitted() {
        return omitAuxInformation;
    }

    public boolean isInchiKeyExported() {
        return exportInchiKey;
    }
    
    
}
