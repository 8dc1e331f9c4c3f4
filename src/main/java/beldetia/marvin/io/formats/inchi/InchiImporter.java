/*
 * Immutable import option set for the "inchi" format, with one flag, hideWarnings, offered under
 * the string "Woff". The Builder constructor is private, so instances come only from builder() or
 * the no-argument constructor, and the latter leaves the flag false.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.formats.AbstractImporter;
import beldetia.formats.Format;
import beldetia.formats.FormatOption;
import beldetia.formats.ImportOptions;
import beldetia.formats.TextImporter;

/**
 * Inchi importer parameter representation for all these import options
 * that are more relevant for Inchi importing.
 *
 */
@Format(name = "inchi")
public class InchiImporter extends AbstractImporter implements ImportOptions, TextImporter {


    @FormatOption(name = "hideWarnings", description = "Do not display warnings.", string = "Woff", order = 1)
    private final boolean hideWarnings;


    public static class Builder {

        private Builder() { }

        private boolean hideWarnings = false;

        public Builder hideWarnings() {
            this.hideWarnings = true;
            return this;
        }

        public InchiImporter build() {
            return new InchiImporter(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    protected InchiImporter(Builder builder) {
        this.hideWarnings = builder.hideWarnings;
    }

    public InchiImporter() {
        this(builder());
    }

    /**
     * The inverse of hideWarnings: true unless hideWarnings() was called on the builder.
     */
    public boolean areWarningsNeeded() {
        return !hideWarnings;
    }
}
