package beldetia.naming.s2n;

import beldetia.common.util.IntVector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A substituent of a certain compound or of the main chain.
 */
class Substituent {
    /**
     * The substituent part.
     */
    Part part;

    /**
     * Modifiers of the parent part this substituent is attached to.
     */
    Modifiers parentModifiers;

    /**
     * Locant of the substituent on its parent, -899 when it has none.
     */
    int root;

    /**
     * Whether the substituent has a root.
     */
    boolean hasRoot;

    /**
     * When an additional locant is needed to distinguish a plural value, e.g.
     * "dihydroxy-1," + "2-dimethyl".
     */
    String extraLocant;

    boolean toRemove = false;

    Substituent(Part part, Modifiers parentModifiers, int root, boolean hasRoot, String extraLocant) {
        this.part = part;
        this.parentModifiers = parentModifiers;
        this.root = root;
        this.hasRoot = hasRoot;
        // An empty extra locant becomes null, so a non-null extraLocant is always non-empty.
        this.extraLocant = extraLocant == null || extraLocant.isEmpty() ? null : extraLocant;
    }

    Part parent() {
        return parentModifiers.part;
    }

    /**
     * Returns the name of the substituent. Brackets are suppresed, e.g. in the
     * name for the main chain, when suitable to do so.
     * @return The substituent name, maybe enclosed in parentheses.
     */
    String getName() {
        String name = part.getPrefixName();
        if (!part.noBrackets() && parent().parenthesizeSubstituents()) {
            // A detached substituent is only bracketed when it has a non-negative locant and its
            // name starts with a digit.
            if (!isDetached() || (root >= 0 && Character.isDigit(name.charAt(0)))) {
                if (needsParen(name)) {
                    // Names ending in a hyphen are never parenthesized.
                    if (name.charAt(name.length() - 1) != '-')
                        name = S2NUtil.parenthesize(name);
                }
            }
        }

        if (isDetached())
            name = rewriteDetached(name);
        return name;
    }

    private boolean needsParen(String name) {
        // With minimized brackets, complex parts need a locant or an amine parent, and other parts
        // need a hyphen plus some reason for locants.
        if (State.getOptions().minimizeBrackets) {
            if (part.complex()
                        && (root != -899 || parent().isAmine()))
                return true;
            if (     (S2NUtil.letterLocant(root)
                        || extraLocant != null
                        || parent().needsLocants())
                     && name.indexOf('-') != -1)
                return true;
            return false;
        }

        if (part.isAminoAcid())
            return part.complex()
                        || (
                                (root < 0
                                        || extraLocant != null
                                        || parent().needsLocants())
                                && name.indexOf('-') != -1);

        // By default any hyphen brackets the name, e.g. "2-methylpropyl" becomes
        // "(2-methylpropyl)".
        if (name.indexOf('-') != -1)
            return true;
        if (part.complex())
            return true;

        return false;
    }

    /**
     * Test whether this is a detached substituent, marked by an extra locant
     * ending in a space.
     */
    boolean isDetached() {
        return extraLocant != null && extraLocant.endsWith(" ");
    }

    /**
     * Test whether the substituent has a locant.
     */
    boolean hasLocant() {
        return root != -899;
    }

    /**
     * Rewrites prefix forms of detached substituents, e.g. sodio to sodium.
     */
    String rewriteDetached(String name) {
        return switch (name) {
            case "sodio" -> "sodium";
            case "potassio" -> "potassium";
            default -> name;
        };
    }

    /**
     * Orders substituents for output. Detached substituents come first, then
     * substituents with a locant; otherwise substituents are ordered
     * alphabetically by name.
     */
    static final Comparator<Substituent> comparator = (Substituent s1, Substituent s2) -> {
        if (s1.isDetached() != s2.isDetached())
            return s1.isDetached() ? -1 : 1;

        if (s1.hasLocant() != s2.hasLocant())
            return s1.hasLocant() ? -1 : 1;

        // Names are compared with their brackets and rebuilt on every comparison.
        String name1 = s1.getName();
        String name2 = s2.getName();
        return S2NUtil.alphabeticalOrder(name1, name2);
    };

    /**
     * Sorts the substituents for output using {@link #comparator}.
     * @param substituents the substituents to sort
     */
    static void sort(ArrayList<Substituent> substituents) {
        Collections.sort(substituents, comparator);
    }

    /**
     * Sorts the substituents for output and returns their roots in that order.
     * @param substituents the substituents, may be null
     * @return the roots, or null when substituents is null
     */
    static int[] getSortedRoots(ArrayList<Substituent> substituents) {
        if (substituents == null)
            return null;
        // Sorts the caller's list in place.
        sort(substituents);

        // Includes -899 for substituents without a locant; getDirectRoots skips negative roots.
        return substituents.stream().mapToInt(s -> s.root).toArray();
    }

    /**
     * Returns the non-negative roots of the substituents, in their current order.
     * @param substituents the substituents, may be null
     * @return the roots, or null when substituents is null
     */
    static int[] getDirectRoots(ArrayList<Substituent> substituents) {
        if (substituents == null)
            return null;

        IntVector res = new IntVector(substituents.size());
        for (Substituent s : substituents)
            if (s.root >= 0)
                res.add(s.root);
        return res.toArray();
    }
}
