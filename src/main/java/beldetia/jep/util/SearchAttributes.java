package beldetia.jep.util;

import java.io.Serializable;

/**
 * Contains search attributes for jep and field functions.
 * Both function has attributes that configure molecule structure search
 * behaviour.
 * Allowed values for the doubleBondStereoMatchingMode flag:
 * <ul>
 *     <li>Searcher.DOUBLEBOND_STEREO_IGNORE = 0</li>
 *     <li>Searcher.DOUBLEBOND_STEREO_GEOM = 1</li>
 *     <li>Searcher.DOUBLEBOND_STEREO_REACTION = 2</li>
 * </ul>
 *
 * @param stereoSearch negation of default stericCompare of Searcher
 * @param doubleBondStereoMatchingMode doubleBondStereoMatchingMode of Searcher
 * @param subgraphSearch subgraphSearch of Searcher
 * @param exactAtomMatching exactAtomMatching of Searcher
 * @param exactStereoMatching exactStereoMatching of Searcher
 * @param orderSensitiveSearch orderSensitiveSearch of Searcher
 */
public record SearchAttributes(
        boolean stereoSearch,
        int doubleBondStereoMatchingMode,
        boolean subgraphSearch,
        boolean exactAtomMatching,
        boolean exactStereoMatching,
        boolean orderSensitiveSearch
) implements Serializable {
}
