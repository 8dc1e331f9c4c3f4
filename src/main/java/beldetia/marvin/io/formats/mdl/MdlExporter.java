/*
 * Holds export settings for the "mol" format: a bond length scale string, a flag that skips the 0D
 * clean, and the output variant (MOL, SDF or RDF). Instances are built through a self-typed
 * Builder whose values the constructor copies into final fields. The getters interpret the scale
 * string: null means unset, "0" means keep lengths, and any other parseable number is a rescale
 * factor.
 */
package beldetia.marvin.io.formats.mdl;

import beldetia.formats.FormatOption;
import beldetia.formats.GeneralExportOptions;
import beldetia.formats.TextExporter;

@beldetia.formats.Format(name = "mol")
public class MdlExporter extends GeneralExportOptions implements TextExporter {

    
    /**
     * Stays null unless a builder method sets it; the "b%s" pattern puts the stored text after
     * "b".
     */
    @FormatOption(
            name = "bondLengthScale", 
            description = "Set the C-C bond length used in the molfile. "
                    + "The molecule file is supposed to store coordinates in 1.54Å/XXX units. "
                    + "Marvin uses Å units internally, thus coordinates are rescaled by factor 1.54/XXX at import if XXX is a nonzero number. "
                    + "If XXX = 0, then coordinates are not rescaled (default for 3D molfiles). "
                    + "If XXX = A, then coordinates are rescaled to transform the molfile's average C-C bond length to 1.54 Å " 
                    + "(default for 2D V2 molfiles). "
                    + "Examples: \"caffeine.mol{b0}\" or \"caffeine.mol{b1.54}\" (bond lengths are in angstroms), "
                    + "\"caffeine.mol{b0.825}\" (bond lengths are in ISISDraw's units), "
                    + "\"caffeine-V3.mol{bA}\" (forces average bond length calculation for V3 molfile).",
            string = "b%s",
            order = 1)
    private final String bondLengthScale;
    
    @FormatOption(
            name = "omitClean0D",
            description = "Omits the clean operation while exporting 0D molecules into ctfile format with V2 compatibility which is the default. "
                    + "This clean was introduced in 5.4 because the ctfile format cannot contain stereo information without coordinates.\n"
                    + "Example: \"mol:omitClean0D\"",
            string = "omitClean0D",
            order = 2)
    private final boolean omitClean0D;
    
    /**
     * Defaults to MOL because the Builder constructor sets it.
     */
    private final Format format;
    
    /**
     * Each constant's lowercase name is what toString returns, and the exporter's toString puts it
     * at the front of its own text.
     */
    public enum Format {
        MOL("mol"),
        SDF("sdf"),
        RDF("rdf");
        
        private final String formatString;
        
        private Format(String formatString) {
            this.formatString = formatString;
        }
        
        @Override
        public String toString() {
            return this.formatString;
        }
    }
    
    /**
     * T is the concrete builder type, so chained calls keep returning the subclass builder;
     * SelfBuilder closes the recursion by returning itself from self().
     */
    public static abstract class Builder<T extends Builder<T>> extends GeneralExportOptions.Builder<T> {
        private String bondLengthScale;
        private boolean omitClean0D = false;
        private Format format;

        public Builder() {
            super();
            this.format = Format.MOL;
        }

        public T format(Format format) {
            this.format = format;
            return self();
        }
        
        /**
         * The factor is stored as text via Double.toString, so 1.54 becomes "1.54". A factor of
         * 0.0 becomes "0.0", which parses to zero, so isBondLengthRescaled reports false.
         */
        public T rescaleBondLength(double scaleFactor) {
            this.bondLengthScale = Double.toString(scaleFactor);
            return self();
        }
        /**
         * "0" is the exact text that isBondLengthKeepingForced compares against. This method and
         * rescaleBondLength write the same field, so the last call wins.
         */
        public T keepBondLength() {
            this.bondLengthScale = "0";
            return self();
        }
        public T omitCleanIn0Dimension() {
            omitClean0D = true;
            return self();
        }

        /**
         * Subclass builders override this with a narrower return type.
         */
        public MdlExporter build() {
            return new MdlExporter(this);
        }
    }
    
    private static class SelfBuilder extends Builder<SelfBuilder> {

        @Override
        public SelfBuilder self() {
            return this;
        }
    }

    /**
     * A fresh builder starts with format MOL, omitClean0D false and no bond length scale.
     */
    public static Builder<?> builder() {
        return new SelfBuilder();
    }

    /**
     * Copies the builder's values, so changing the builder afterwards does not affect this
     * exporter.
     */
    protected MdlExporter(Builder<?> builder) {
        super(builder);
        bondLengthScale = builder.bondLengthScale;
        omitClean0D = builder.omitClean0D;
        format = builder.format;
    }
    
    public MdlExporter() {
        this(builder());
    }

    public Format getFormat() {
        return format;
    }
    
    public String getBondLengthRescale() {
        return bondLengthScale;
    }
    
    /**
     * Returns the factor only when the text parses to a nonzero number; for example, "1.54" gives
     * 1.54. Null, unparseable text and zero all throw IllegalStateException.
     */
    public double getBondLengthRescaleValue() throws IllegalStateException {
        if (bondLengthScale == null) {
            throw new IllegalStateException("Bond length rescaling by an exact value is not set.");
        }
        try {
            double value = Double.parseDouble(bondLengthScale);
            if (value == 0) {
                throw new IllegalStateException("Bond length is set to be kept as is.");
            }
            return value;
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Bond length rescaling by an exact value is not set.", e);
        }
    }
    
    public boolean isBondLengthKeepingForced() {
        return "0".equals(bondLengthScale);
    }
    
    /**
     * Returns true only for a parseable nonzero value; null and "0" give false.
     */
    public boolean isBondLengthRescaled() {
        if (bondLengthScale == null) {
            return false;
        }
        try {
            return Double.parseDouble(bondLengthScale) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    public boolean isCleanIn0DimensionOmitted() {
        return omitClean0D;
    }    

    /**
     * Replaces as many leading characters of the inherited text as the format name has with that
     * name. For example, with SDF the result is "sdf" followed by the inherited text after its
     * first three characters.
     */
    @Override
    public String toString() {
        final String formatString = format.toString();
        return formatString + super.toString().substring(formatString.length());
    }
}
