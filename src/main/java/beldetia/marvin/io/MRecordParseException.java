package beldetia.marvin.io;

import com.beldetia.common.annotations.PublicApi;

/**
 * An exception class representing problems that may occur during parsing {@code MRecord}s.
 *
 * @see MRecordReader
 */
@PublicApi
public class MRecordParseException extends Exception {

    private final MRecordReader.Position position;

    /**
     * @param position The position in the source, usually a record number and a line number of a text source.
     * @param message detail message
     */
    public MRecordParseException(MRecordReader.Position position, String message) {
        super(message);
        this.position = position;
    }

    /**
     * @param position The position in the source, usually a record number and a line number of a text source.
     * @param message detail message
     * @param cause cause parse error
     */
    public MRecordParseException(MRecordReader.Position position, String message, Throwable cause) {
        super(message);
        this.position = position;
        initCause(cause);
    }

    /**
     * @param position The position in the source, usually a record number and a line number of a text source.
     * @param cause cause parse error
     */
    public MRecordParseException(MRecordReader.Position position, Throwable cause) {
        super(cause.getMessage());
        this.position = position;
        initCause(cause);
    }

    public MRecordReader.Position getPosition() {
        return position;
    }
}
