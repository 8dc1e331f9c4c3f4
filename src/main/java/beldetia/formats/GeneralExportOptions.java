package beldetia.formats;

import com.beldetia.common.annotations.PublicApi;

/**
 * Parent class for export options. Contains the common fields and setters, like aromatization method or
 * explicit hydrogens setting.
 */
@PublicApi
public abstract class GeneralExportOptions implements ExportOptions {

    /**
     * The order value places aromatization before hydrogenize in the stringified options. Each
     * value is written through its enum's toString, which returns the option code.
     */
    @FormatOption(
            name = "aromatization",
            description = "Aromatization during the export.",
            string = "%s",
            order = 1)
    private final AromatizationMethod aromatization;

    @FormatOption(
            name = "hydrogenize",
            description = "Adding/removing explicit hydrogens during the export.",
            string = "%s",
            order = 2)
    private final HydrogenizeOption hydrogenize;

    /**
     * Each constant carries its option code, e.g. AROMATIZATION_BASIC gives "a_bas".
     * Dearomatization codes start with "-", and DEFAULT maps to an empty code.
     */
    public enum AromatizationMethod {
        DEFAULT(""),
        AROMATIZATION_GENERAL("a"),
        AROMATIZATION_BASIC("a_bas"),
        AROMATIZATION_LOOSE("a_loose"),
        AROMATIZATION_AMBIG("a_ambig"),
        DEAROMATIZATION_GENERAL("-a"),
        DEAROMATIZATION_HUCKEL("-a_huckel"),
        DEAROMATIZATION_HUCKEL_EX("-a_huckel_ex");

        final String str;
        AromatizationMethod(final String str) {
            this.str = str;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * EXPLICITIZE gives "H" and IMPLICITIZE gives "-H"; DEFAULT maps to an empty code.
     */
    public enum HydrogenizeOption {
        DEFAULT(""),
        EXPLICITIZE("H"),
        IMPLICITIZE("-H");

        final String str;

        HydrogenizeOption(final String str) {
            this.str = str;
        }

        @Override
        public String toString() {
            return str;
        }
    }

    /**
     * B is the concrete builder type, so setters inherited from here return the subclass builder
     * and chained calls keep its own setters available.
     */
    public abstract static class Builder<B extends Builder<B>> {
        private AromatizationMethod arom_method = AromatizationMethod.DEFAULT;
        private HydrogenizeOption hydrogenize = HydrogenizeOption.DEFAULT;

        /**
         * Subclasses return this; the parent's setters use it to hand back the subclass type.
         */
        protected abstract B self();
        public abstract GeneralExportOptions build();

        /**
         * Sets the aromatization method applied during the export.
         * @param arom_method {@link AromatizationMethod#DEFAULT},
         *                    {@link AromatizationMethod#AROMATIZATION_GENERAL},
         *                    {@link AromatizationMethod#AROMATIZATION_BASIC},
         *                    {@link AromatizationMethod#AROMATIZATION_LOOSE},
         *                    {@link AromatizationMethod#AROMATIZATION_AMBIG},
         *                    {@link AromatizationMethod#DEAROMATIZATION_GENERAL},
         *                    {@link AromatizationMethod#DEAROMATIZATION_HUCKEL},
         *                    {@link AromatizationMethod#DEAROMATIZATION_HUCKEL_EX}. The default method is
         *                    {@link AromatizationMethod#DEFAULT}.
         * @return this builder
         */
        public B aromatization(final AromatizationMethod arom_method) {
            // Null is not rejected here and is carried into the built options.
            this.arom_method = arom_method;
            return self();
        }

        /**
         * Provides option to convert between explicit and implicit hydrogens
         * @param hydrogenize {@link HydrogenizeOption#DEFAULT}, {@link HydrogenizeOption#EXPLICITIZE},
         *                     {@link HydrogenizeOption#IMPLICITIZE}. The default method is
         *                     {@link HydrogenizeOption#DEFAULT}.
         * @return this builder
         */
        public B hydrogenize(final HydrogenizeOption hydrogenize){
            this.hydrogenize = hydrogenize;
            return self();
        }
    }

    /**
     * Values are copied once into final fields. Later changes to the builder do not affect options
     * already built.
     */
    protected GeneralExportOptions(Builder<?> builder) {
        this.aromatization = builder.arom_method;
        this.hydrogenize = builder.hydrogenize;
    }

    /**
     * Type: {@link AromatizationMethod}
     */
    public AromatizationMethod getAromatizationMethod() {
        return aromatization;
    }

    /**
     * Type: {@link HydrogenizeOption}
     */
    public HydrogenizeOption getHydrogenizeOption() {
        return hydrogenize;
    }

    @Override
    public String toString() {
        // Same stringification as the importers, so export options print through their annotated
        // fields.
        return OptionStringifier.stringify(this);
    }
}
