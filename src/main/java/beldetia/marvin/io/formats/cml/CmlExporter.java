/*
 * Holds the "cml" export options. builder() returns a concrete builder that gathers the common
 * options plus the atom-array flag. Its build() passes the builder to the private constructor,
 * which copies the flag into a final field.
 */
package beldetia.marvin.io.formats.cml;

import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.TextExporter;

/**
 * <p>
 * CML exporter options.
 * </p>
 *
 */
@Format(name = "cml")
public final class CmlExporter extends CmlMrvCommonExportOptions implements TextExporter {

    @FormatOption(name = "useAtomArray", description = "Use atom array in export. This is a more compact form storing only x, y coordinates", string = "A", order = 1)
    private final boolean useAtomArray;

    private CmlExporter(AbstractBuilder<?> builder) {
        super(builder);
        this.useAtomArray = builder.useAtomArray;
    }

    public boolean isAtomArrayUsed() {
        return useAtomArray;
    }

    public static AbstractBuilder<?> builder() {
        return new CmlExportOptionsBuilder();
    }

    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>> extends CmlMrvCommonExportOptions.AbstractCommonBuilder<T> {

        private boolean useAtomArray = false;

        /**
         * The flag starts false and can only be switched on; returning self() keeps chained calls
         * typed as the concrete builder.
         */
        public T useAtomArray() {
            useAtomArray = true;
            return self();
        }

        @Override
        public CmlExporter build() {
            return new CmlExporter(this);
        }
    }

    /**
     * Binds T to itself, so self() can return this.
     */
    private static class CmlExportOptionsBuilder extends AbstractBuilder<CmlExportOptionsBuilder> {

        @Override
        protected CmlExportOptionsBuilder self() {
            return this;
        }

    }
}
