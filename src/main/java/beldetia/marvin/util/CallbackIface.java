package beldetia.marvin.util;

/**
 * An object that answers named requests, such as a Chemical Terms context asked for its molecule.
 */
public interface CallbackIface {

    /**
     * @param method the request name
     * @param arg the argument; may be null
     * @return the answer
     */
    Object callback(String method, Object arg);
}
