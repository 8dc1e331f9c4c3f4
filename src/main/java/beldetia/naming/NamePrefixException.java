/*
 * Reports a name that parses only as a prefix; the prefix goes into the message and the
 * superclass, and token holds an incomplete trailing token or null.
 */
package beldetia.naming;

import com.beldetia.common.annotations.PublicApi;

@PublicApi
public class NamePrefixException extends NameFormatException {

    public final String token;

    public NamePrefixException() {
        super("Name prefix");
        token = null;
    }

    public NamePrefixException(String prefix) {
        this(prefix, null);
    }

    public NamePrefixException(String prefix, String incompleteToken) {
        super("Name prefix: " + prefix, prefix);
        this.token = incompleteToken;
    }
}
