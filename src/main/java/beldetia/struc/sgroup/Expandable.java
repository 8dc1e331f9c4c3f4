package beldetia.struc.sgroup;

/**
 * An S-group that can be contracted into one atom and expanded again.
 */
public interface Expandable {

    /** Expansion option: contract instead of expanding. */
    int CONTRACT = 4;

    /**
     * Expands the group (or contracts it when {@link #CONTRACT} is in the options).
     * @param opts option bits
     * @return true if the state changed
     */
    boolean expand(int opts);

    /**
     * Contracts the group.
     * @param opts option bits
     * @return true if the state changed
     */
    boolean contract(int opts);
}
