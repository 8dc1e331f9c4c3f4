package beldetia.sss.matcher;

import beldetia.sss.search.SearchException;
import beldetia.sss.search.SearchHit;
import beldetia.struc.Molecule;

import com.beldetia.search.model.MoleculeGraphWrapper;
import com.beldetia.search.transformation.Transformer;

/**
 * The matching engine behind a structure search: it takes a query and a target, each with atoms
 * that no hit may use, pre-matched atom pairs, and enumerates the hits.
 */
public interface StructureMatcher {

    /**
     * @param query the query
     * @param excludedAtoms query atoms left out of the matching, or null
     */
    void setQuery(Molecule query, int[] excludedAtoms);

    /**
     * Sets the target; the pre-matched pairs of the previous target are dropped.
     * @param target the target
     * @param excludedAtoms target atoms that no hit may contain, or null
     */
    void setTarget(MoleculeGraphWrapper target, int[] excludedAtoms);

    /**
     * @param queryAtom a query atom index
     * @param targetAtom the target atom index it must match
     */
    void addMatch(int queryAtom, int targetAtom);

    /**
     * Removes the pre-matched pairs.
     */
    void clearMatch();

    /**
     * @return the first hit, or null
     * @throws SearchException if the search cannot run
     */
    SearchHit findFirstHit() throws SearchException;

    /**
     * @return the next hit, or null
     * @throws SearchException if the search cannot run
     */
    SearchHit findNextHit() throws SearchException;

    /**
     * @return whether the query matches the target
     * @throws SearchException if the search cannot run
     */
    boolean isMatching() throws SearchException;

    /**
     * @param transformer the transformer run on query and target before matching, or null
     */
    void setTransformer(Transformer transformer);

    /**
     * @param env the licence environment
     */
    void setLicenseEnvironment(String env);

    /**
     * @param value whether the target may be a Markush structure
     */
    void setOrigTargetMayBeMarkush(boolean value);

    /**
     * Stops a running search; it then returns no more hits.
     */
    void stop();
}
