package beldetia.formats;

/**
 *  The implementation of the toString method are the same across all importer options classes.
 */
public abstract class AbstractImporter implements ImportOptions {

    @Override
    public String toString() {
        // Delegates to the shared stringifier, so every importer subclass is formatted the same
        // way.
        return OptionStringifier.stringify(this);
    }

}
