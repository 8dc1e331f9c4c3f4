package beldetia.marvin.io.formats.cxon;

/**
 * Which optional parts of a document a CXON export writes; both start switched off.
 */
public class ExportParameters {

    private boolean includeDisplayProperties;
    private boolean includeGraphicalObjects;

    /** @return this, now writing display properties */
    public ExportParameters includeDisplayProperties() {
        includeDisplayProperties = true;
        return this;
    }

    /** @return this, now writing graphical objects */
    public ExportParameters includeGraphicalObjects() {
        includeGraphicalObjects = true;
        return this;
    }

    public boolean isIncludeDisplayProperties() {
        return includeDisplayProperties;
    }

    public boolean isIncludeGraphicalObjects() {
        return includeGraphicalObjects;
    }
}
