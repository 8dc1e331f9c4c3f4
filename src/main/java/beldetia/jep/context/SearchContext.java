package beldetia.jep.context;

import beldetia.jep.ChemContext;
import beldetia.jep.JepException;
import beldetia.struc.Molecule;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.Arrays;
import java.util.List;

/**
 * This class stores data regarding structure searches within molecules.
 * <p>
 * <table cellpadding="0" cellspacing="0" border="1">
 * <tr><td><b>Name of the function</b></td><td><b>Description</b></td></tr>
 * <tr><td>mol<br/>target</td><td>Molecule for which the search is done.</td></tr>
 * <tr><td>query</td><td>Structure to find within the target molecule.</td></tr>
 * <tr><td>m(&lt;map&gt;)</td><td>Index of the query atom with atom map number &lt;map&gt;.</td></tr>
 * <tr><td>hit<br/>h</td><td>Without argument: the hit as an array of target atom indices.</td></tr>
 * <tr><td>hit(&lt;i&gt;)<br/>h(&lt;i&gt;)</td><td>The target atom index matched by the &lt;i&gt;-th query atom,
 * or null if it is not a valid target atom index.</td></tr>
 * <tr><td>fingerprint(&lt;mol&gt;)<br/>tfingerprint(&lt;mol&gt;)</td><td>The target fingerprint
 * if &lt;mol&gt; is the target molecule, otherwise null.</td></tr>
 * <tr><td>qfingerprint(&lt;mol&gt;)</td><td>The query fingerprint if &lt;mol&gt; is the query
 * molecule, otherwise null.</td></tr>
 * <tr><td>hitmap(&lt;i&gt;)<br/>hm(&lt;i&gt;)</td><td>The target atom index matched by the query atom
 * with atom map number &lt;i&gt;, or null if it is not a valid target atom index.</td></tr>
 * </table>
 */
@ChemContext.ProvidesFunctionContainer({
    @ChemContext.ProvidesFunction(minParameterCount = 0, maxParameterCount = 0,
    names = {"mol", "target", "query"}),

    @ChemContext.ProvidesFunction(minParameterCount = 0, maxParameterCount = 1,
    names = {"hit", "h"}),
    @ChemContext.ProvidesFunction(minParameterCount = 1, maxParameterCount = 1,
    names = {"fingerprint", "tfingerprint", "qfingerprint", "m", "hitmap", "hm"})
})
public class SearchContext extends MolContext {

    public static final String TARGET = "target";
    public static final String QUERY = "query";
    public static final String M = "m";
    public static final String HIT = "hit";
    public static final String H = "h";
    public static final String HM = "hm";
    public static final String HITMAP = "hitmap";
    public static final String TFINGERPRINT = "tfingerprint";
    public static final String QFINGERPRINT = "qfingerprint";

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public static final String[] CFNS = {MolContext.MOL,
        MolContext.FINGERPRINT,
        ReactionContext.REACTANT,
        ReactionContext.PRODUCT,
        ReactionContext.RATOM,
        ReactionContext.PATOM,
        TARGET,
        QUERY,
        M,
        HIT,
        H,
        HM,
        HITMAP,
        TFINGERPRINT,
        QFINGERPRINT};
    // Atom map numbers index the map array, so a query atom's map number must be in 0..1023.
    // Otherwise setQuery throws ArrayIndexOutOfBoundsException.
    protected static final int MAXMAPS = 1024;

    private Molecule query = null;
    private Molecule target = null;
    private int[] queryFingerprint = null;
    private int[] targetFingerprint = null;
    // Holds the query atom index per map number, with -1 for unused numbers. It is filled with -1
    // only by setQuery and clear.
    private final int map[] = new int[MAXMAPS];
    private int hit[] = null;

    @Override
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    public String[] getContextFunctionNames() {
        return CFNS;
    }

    @Override
    public Object callContextFunction(String name, List<Object> params) throws JepException {
        // MolContext is not consulted. "mol" returns the target, and the reaction function names
        // fall to the default branch and give null.
        switch (name) {
            case TARGET:
            case MolContext.MOL:
                return target;
            case TFINGERPRINT:
            case MolContext.FINGERPRINT:
                // Identity comparison with the target, as in MolContext.getFingerprint.
                return target == params.get(0) ? targetFingerprint : null;
            case QUERY:
                // A query fingerprint alone makes "query" defined, and then it returns null.
                if (query == null && queryFingerprint == null) {
                    throw new JepException("Undefined symbol: " + QUERY);
                }
                return query;
            case QFINGERPRINT:
                return getQueryFingerprint(params.get(0));
            case M: {
                // A non-null query means setQuery has already filled the map with -1 and indices.
                if (query == null) {
                    throw new JepException("Undefined symbol: " + QUERY);
                }
                int i = ((Number) params.get(0)).intValue();
                // Arguments outside 0..1023 throw ArrayIndexOutOfBoundsException, not
                // JepException.
                if (map[i] == -1) {
                    throw new JepException("Undefined map: " + i);
                }
                return map[i];
            }
            case HIT:
            case H: {
                if (hit == null) {
                    throw new JepException("Undefined symbols: " + HIT + ", " + H);
                }
                if (params.isEmpty()) {
                    return hit;
                }
                int i = ((Number) params.get(0)).intValue();
                // Arguments outside the hit array throw ArrayIndexOutOfBoundsException. Entries
                // outside the target atom range, such as -1, give null.
                int h = hit[i];
                return isValidTargetAtomIndex(h) ? h : null;
            }
            case HITMAP:
            case HM: {
                if (query == null || hit == null) {
                    throw new JepException("Undefined symbols: " + HITMAP
                            + ", " + HM);
                }
                int i = ((Number) params.get(0)).intValue();
                if (map[i] == -1) {
                    throw new JepException("Undefined map: " + i);
                }
                // If query atom 2 has map number 5 and hit[2] is 7, then map[5] is 2 and hm(5)
                // returns 7.
                int h = hit[map[i]];
                return isValidTargetAtomIndex(h) ? h : null;
            }
            default:
                return null;
        }
    }

    private boolean isValidTargetAtomIndex(int i) {
        // The target must be set, because the bound is the target's atom count.
        return i >= 0 && i < target.getAtomCount();
    }

    /**
     * Sets the molecule to search for the query within its structure.
     *
     * @param target the molecule that serves as the target structure.
     */
    public void setTarget(Molecule target) {
        this.target = target;
    }

    public Molecule getTarget() {
        return target;
    }

    /**
     * Sets the structure to find within a molecule. Used for searching.
     *
     * @param query the query structure; the atom map numbers of its atoms
     * are recorded.
     */
    public void setQuery(Molecule query) {
        this.query = query;
        Arrays.fill(map, -1);
        if (query != null) {
            // Going from the last atom to the first means the lowest index wins when atoms share a
            // map number.
            for (int i = query.getAtomCount() - 1; i >= 0; i--) {
                int m = query.getAtom(i).getAtomMap();
                // Map number 0 marks an unmapped atom. A negative map number would throw.
                if (m != 0) {
                    map[m] = i;
                }
            }
        }
    }

    public Molecule getQuery() {
        return query;
    }

    /**
     * Sets a fingerprint of the target molecule using an integer array.
     *
     * @param fingerprint an integer array with the bits
     * set for the fingerprint of the target molecule.
     */
    public void setTargetFingerprint(int[] fingerprint) {
        this.targetFingerprint = fingerprint;
    }

    public int[] getTargetFingerprint() {
        return targetFingerprint;
    }

    /**
     * Sets a fingerprint of the query molecule using an integer array.
     *
     * @param fingerprint an integer array with the bits
     * set for the fingerprint of the query molecule.
     */
    public void setQueryFingerprint(int[] fingerprint) {
        this.queryFingerprint = fingerprint;
    }

    public int[] getQueryFingerprint() {
        return queryFingerprint;
    }

    protected int[] getQueryFingerprint(Object arg) {
        return query == arg ? queryFingerprint : null;
    }

    /**
     * The structure in the target molecule that was found to contain the
     * query structure.
     *
     * @param hit an integer array containing the atom indices of the hit.
     */
    public void setHit(int[] hit) {
        this.hit = hit;
    }

    @Override
    public void clear() {
        super.clear();
        // This restores the "no map" marker that M and HITMAP test for.
        Arrays.fill(map, -1);
        query = null;
        target = null;
        queryFingerprint = null;
        targetFingerprint = null;
        hit = null;
    }
}
