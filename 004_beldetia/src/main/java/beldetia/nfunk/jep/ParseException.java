package beldetia.nfunk.jep;

/**
 * This exception is thrown when the parse method of a Parser object
 * is called on an invalid expression or if an error occurs during
 * parsing.
 *
 */

public class ParseException extends Exception
{
    public ParseException() {
        super();
    }

    public ParseException(String s) {
        super(s);
    }


    /**
     * The cause's message becomes this message. A null cause throws NullPointerException here.
     */
    public ParseException(Throwable e){
        this(e.getMessage(), e);
    }


    public ParseException(String msg, Throwable e){
        super(msg, e);
    }

};
