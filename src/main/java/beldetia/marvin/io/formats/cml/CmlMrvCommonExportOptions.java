package beldetia.marvin.io.formats.cml;

import beldetia.formats.GeneralExportOptions;

/**
 * Typed export options shared by the CML and MRV exporters; the options common to all exports
 * (aromatization, hydrogens) come from {@link GeneralExportOptions}.
 */
public abstract class CmlMrvCommonExportOptions extends GeneralExportOptions {

    protected CmlMrvCommonExportOptions(AbstractCommonBuilder<?> builder) {
        super(builder);
    }

    /**
     * Builder of the CML and MRV export options.
     * @param <T> the builder's own type
     */
    public abstract static class AbstractCommonBuilder<T extends AbstractCommonBuilder<T>> extends GeneralExportOptions.Builder<T> {
    }
}
