/*
 * Immutable option set for the "inchikey" format, also inherited by InchiExporter for the "inchi"
 * format. @FormatOption ties each of the nine boolean options to an option string such as "SRel"
 * or "Woff", with an order from 1 to 9. Each option stays false unless the matching builder method
 * was called. Builder is self-typed, so subclass builders keep their own type through chained
 * calls. builder() hands out the private concrete InchiBuilder, and the no-argument constructor
 * builds with every option false.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.GeneralExportOptions;
import beldetia.formats.TextExporter;

/**
 * Inchi Key exporter parameter representation.
 *
 */
@Format(name = "inchikey", separator = ",")
public class InchiKeyExporter extends GeneralExportOptions implements TextExporter {


    @FormatOption(name = "forceRelativeStereo", description = "Force relative stereo.", string = "SRel", order = 1)
    private final boolean forceRelativeStereo;
    
    @FormatOption(name = "forceAbsoluteStereo", description = "Force absolute stereo.", string = "SAbs", order = 2)
    private final boolean forceAbsoluteStereo;
    
    @FormatOption(name = "narrowWedgePoints", description = "Narrow end of wedge points to stereocenter (default: both).", string = "NEWPS", order = 3)
    private final boolean narrowWedgePoints;
    
    @FormatOption(name = "includeReconnectedMetals", description = "Include reconnected metals results.", string = "RecMet", order = 4)
    private final boolean includeReconnectedMetals;
    
    @FormatOption(name = "disableHPerception", description = "Mobile H Perception Off (Default: On).", string = "FixedH", order = 5)
    private final boolean disableHPerception;
    
    @FormatOption(name = "disableAggressiveDeprotonation", description = "Disable Aggressive Deprotonation (for testing only).", string = "NoADP", order = 6)
    private final boolean disableAggressiveDeprotonation;
    
    @FormatOption(name = "compress", description = "Compressed output.", string = "Compress", order = 7)
    private final boolean compress;
    
    @FormatOption(name = "explicitH", description = "Don't add H according to usual valences: all H are explicit.", string = "DoNotAddH", order = 8)
    private final boolean explicitH;
    
    @FormatOption(name = "hideWarnings", description = "Do not display warnings.", string = "Woff", order = 9)
    private final boolean hideWarnings;

    /**
     * The fields mirror the exported options. Each setter only switches one to true and returns
     * self() for chaining, so no option can be switched back off.
     */
    public static abstract class Builder<T extends Builder<T>> extends GeneralExportOptions.Builder<T> {

        private boolean forceRelativeStereo;
        private boolean forceAbsoluteStereo;
        private boolean narrowWedgePoints;
        private boolean includeReconnectedMetals;
        private boolean disableHPerception;
        private boolean disableAggressiveDeprotonation;
        private boolean compress;
        private boolean explicitH;
        private boolean hideWarnings;

        /**
         * Sets forceRelativeStereo.
         */
        public T forceRelativStereo() {
            this.forceRelativeStereo = true;
            return self();
        }

        public T forceAbsoluteStereo() {
            this.forceAbsoluteStereo = true;
            return self();
        }

        public T narrowWedgePoints() {
            this.narrowWedgePoints = true;
            return self();
        }

        public T includeReconnectedMetals() {
            this.includeReconnectedMetals = true;
            return self();
        }

        public T disableHPerception() {
            this.disableHPerception = true;
            return self();
        }

        public T disableAggressiveDeprotonation() {
            this.disableAggressiveDeprotonation = true;
            return self();
        }

        public T compress() {
            this.compress = true;
            return self();
        }

        public T addExplicitH() {
            this.explicitH = true;
            return self();
        }

        public T hideWarnings() {
            this.hideWarnings = true;
            return self();
        }

        @Override
        public InchiKeyExporter build() {
            return new InchiKeyExporter(this);
        }
    }

    /**
     * The only concrete builder here; self() returns the instance so chained setters keep the
     * InchiBuilder type.
     */
    private static class InchiBuilder extends Builder<InchiBuilder> {
        @Override
        public InchiBuilder self() {
            return this;
        }
    }

    public static Builder<?> builder() {
        return new InchiBuilder();
    }

    /**
     * Copies each builder flag after the superclass constructor has taken its own options from the
     * same builder.
     */
    protected InchiKeyExporter(Builder<?> builder) {
        super(builder);
        this.forceRelativeStereo = builder.forceRelativeStereo;
        this.forceAbsoluteStereo = builder.forceAbsoluteStereo;
        this.narrowWedgePoints = builder.narrowWedgePoints;
        this.includeReconnectedMetals = builder.includeReconnectedMetals;
        this.disableHPerception = builder.disableHPerception;
        this.disableAggressiveDeprotonation = builder.disableAggressiveDeprotonation;
        this.compress = builder.compress;
        this.explicitH = builder.explicitH;
        this.hideWarnings = builder.hideWarnings;
    }

    public InchiKeyExporter() {
        this(builder());
    }

    public boolean isRelativStereoForced() {
        return forceRelativeStereo;
    }

    public boolean isAbsoluteStereoForced() {
        return forceAbsoluteStereo;
    }

    public boolean areWedgePointsNarrowed() {
        return narrowWedgePoints;
    }

    public boolean areReconnectedMetalsIncluded() {
        return includeReconnectedMetals;
    }

    public boolean isHPerceptionDisabled() {
        return disableHPerception;
    }

    public boolean isAggressiveDeprotonationDisabled() {
        return disableAggressiveDeprotonation;
    }

    public boolean isCompressed() {
        return compress;
    }

    public boolean isExplicitHAdded() {
        return explicitH;
    }

    public boolean areWarningsHidden() {
        return hideWarnings;
    }

}
