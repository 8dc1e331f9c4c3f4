/*
 * Holds import settings for the "mol" format: four boolean switches and a bond length scale
 * string, each tagged with the option token it corresponds to. A self-typed Builder collects the
 * settings, and the protected constructor copies them into final fields. The scale string has
 * three meanings plus unset. "0" keeps coordinates as they are, "A" rescales to an average C-C
 * length, any other parseable number is a factor, and null leaves the choice to the reader.
 */
package beldetia.marvin.io.formats.mdl;

import beldetia.formats.AbstractImporter;
import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.ImportOptions;
import beldetia.formats.TextImporter;

@Format(name = "mol")
public class MdlMolImporter extends AbstractImporter implements ImportOptions, TextImporter {


    /**
     * "Xsg" is the option token for this switch, and the order values set the position of the
     * options among each other.
     */
    @FormatOption(name = "expandAllSgroups",
            description = "Expand all s-groups.",
            string = "Xsg",
            order = 1)
    private final boolean expandAllSgroups;

    @FormatOption(name = "ungroupAllSgroups",
                       description = "Ungroup all s-groups.",
                       string = "Usg",
                       order = 2)
    private final boolean ungroupAllSgroups;
    
    @FormatOption(name = "skipBeldetiaInformation",
            description = "Neglect Beldetia/Marvin specific lines in the properties block. "
                    + "Such lines are in the following format: M  MRV ... "
                    + "They should be skipped if the file is converted with non-Beldetia software, which preserved them but made them invalid, "
                    + "e.g. by changing the total number of atoms and bonds.",
            string = "skipMMRV",
            order = 4)
    private final boolean skipBeldetiaInformation;
    
    /**
     * The "%s" in "b%s" takes the stored scale text, so a factor of 0.825 appears as "b0.825".
     */
    @FormatOption(name = "bondLengthScale",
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
            order = 7)
    private final String bondLengthScale;
    
    @FormatOption(name = "convertZAtoms",
            description = "Carbon atoms with \"Z\" as alias string are converted to r-group attachment points.",
            string = "z",
            order = 8)
    private final boolean convertZAtoms;
    
    @FormatOption(name = "skipAtomValue",
            description = "Disables the import of \"Atom values\" from the given file.",
            string = "skipAtomValue",
            order = 9)
    private final boolean skipAtomValue;
    

    /**
     * Unlike the exporter's builder, this one extends no other builder. All switches start false
     * and the scale starts null, and no method turns a switch back off.
     */
    public static abstract class Builder<T extends Builder<T>> {
        private boolean expandAllSgroups;
        private boolean ungroupAllSgroups;
        private boolean skipBeldetiaInformation;
        private String bondLengthScale;
        private boolean convertZAtoms;
        private boolean skipAtomValue;

        /**
         * SelfBuilder implements this by returning itself, so the chained setters keep the
         * concrete builder type.
         */
        protected abstract T self();

        public T expandAllSgroups() {
            this.expandAllSgroups = true;
            return this.self();
        }

        public T ungroupAllSgroups() {
            this.ungroupAllSgroups = true;
            return this.self();
        }
        
        public T skipBeldetiaInformation() {
            this.skipBeldetiaInformation = true;
            return self();
        }
        
        /**
         * Double.toString turns 0.825 into "0.825"; a factor of 0.0 becomes "0.0", which
         * isBondLengthRescaledByDouble treats as no rescaling.
         */
        public T rescaleBondLength(double scaleFactor) {
            this.bondLengthScale = Double.toString(scaleFactor);
            return self();
        }
        /**
         * This method, rescaleBondLength and rescaleBondLengthToCXN all write the same field, so
         * the last call wins. For example, keepBondLength().rescaleBondLengthToCXN() leaves "A".
         */
        public T keepBondLength() {
            this.bondLengthScale = "0";
            return self();
        }
        public T rescaleBondLengthToCXN() {
            this.bondLengthScale = "A";
            return self();
        }
        
        public T convertZAtoms() {
            this.convertZAtoms = true;
            return self();
        }

        public T skipAtomValue() {
            this.skipAtomValue = true;
            return self();
        }
        /**
         * Each call returns a new importer holding a snapshot of the builder's current values.
         */
        public MdlMolImporter build() {
            return new MdlMolImporter(this);
        }
    }

    private static class SelfBuilder extends Builder<SelfBuilder> {

        @Override
        public SelfBuilder self() {
            return this;
        }
    }

    public static Builder<?> builder() {
        return new SelfBuilder();
    }

    protected MdlMolImporter(Builder<?> builder) {
        super();
        expandAllSgroups = builder.expandAllSgroups;
        ungroupAllSgroups = builder.ungroupAllSgroups;
        skipBeldetiaInformation = builder.skipBeldetiaInformation;
        bondLengthScale = builder.bondLengthScale;
        convertZAtoms = builder.convertZAtoms;
        skipAtomValue = builder.skipAtomValue;
    }

    /**
     * With a fresh builder, every switch is off and the bond length scale is null.
     */
    public MdlMolImporter() {
        this(builder());
    }

    public boolean areAllSgroupsExpanded() {
        return expandAllSgroups;
    }
    
    public boolean areAllSgroupsUngrouped() {
        return ungroupAllSgroups;
    }
    
    public boolean isBeldetiaInformationSkipped() {
        return skipBeldetiaInformation;
    }
    public String getBondLengthRescale() {
        return bondLengthScale;
    }
    
    /**
     * "A" fails to parse, so it ends up as an IllegalStateException with the NumberFormatException
     * as its cause. Checking isBondLengthRescaledByDouble first avoids the exception for null, "0"
     * and "A".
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
     * Matches only the exact text written by rescaleBondLengthToCXN.
     */
    public boolean isBondLengthRescaleToCXNForced() {
        return "A".equals(bondLengthScale);
    }
    /**
     * Returns true only for a parseable nonzero number; for example, "1.54" gives true, while "0",
     * "A" and null give false.
     */
    public boolean isBondLengthRescaledByDouble() {
        if (bondLengthScale == null) {
            return false;
        }
        try {
            return Double.parseDouble(bondLengthScale) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public boolean areZAtomsConverted() {
        return convertZAtoms;
    }
    
    public boolean isAtomValueSkipped() {
        return skipAtomValue;
    }
}
