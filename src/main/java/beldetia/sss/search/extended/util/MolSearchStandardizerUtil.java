/*
 * Finds the aromatization method a standardizer leaves in force by scanning its configured actions
 * from last to first and stopping at the first aromatize or dearomatize action found.
 */
package beldetia.sss.search.extended.util;

import beldetia.standardizer.Standardizer;
import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.AromatizeAction;
import beldetia.standardizer.actions.DearomatizeAction;

import com.beldetia.search.AromatizationMethod;

import java.util.List;

public class MolSearchStandardizerUtil {

    /**
     * @return #NONE as default
     */
    public static AromatizationMethod getAromatizationMethod(Standardizer standardizer) {
        List<StandardizerAction> actions = standardizer.getConfiguration().getActions();
        int size = actions.size();

        // We search for the 'last' Aromatize or Dearomatize action
        for (int i = size - 1; i >= 0; i--) {
            StandardizerAction action = actions.get(i);
            // A dearomatize step that comes later in the list overrides any earlier aromatize
            // step. For example, [Aromatize, Dearomatize] gives NONE.
            if (action instanceof DearomatizeAction) {
                return AromatizationMethod.NONE;
            } else if (action instanceof AromatizeAction) {
                // The action type's code is looked up by name among the enum constants, and a code
                // with no matching constant makes valueOf throw IllegalArgumentException.
                return AromatizationMethod.valueOf(((AromatizeAction) action).getType().getCode());
            }
        }
        return AromatizationMethod.NONE;
    }
}
