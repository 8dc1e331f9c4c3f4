package beldetia.enumeration.homology;

/**
 * Tests on the alias strings of pseudo atoms that stand for homology groups.
 */
public final class HomologyUtil {

    private HomologyUtil() {
    }

    /**
     * @param alias a pseudo atom alias string, or null
     * @return true if the alias names a homology group
     */
    public static boolean isHomology(String alias) {
        return HomologyGroup.get(alias) != null;
    }

    /**
     * @param alias a pseudo atom alias string, or null
     * @return true if the alias names a homology group that stands for a single atom
     */
    public static boolean isAtomicHomology(String alias) {
        HomologyGroup g = HomologyGroup.get(alias);
        return g != null && g.isAtomic();
    }
}
