/*
 * Gives read-only access to a screen search's type, its broad and narrow homology translations,
 * and five matching choices: radical, charge and isotope modes, plus atom and bond strictness.
 */
package beldetia.sss.screen.options;

import beldetia.sss.search.options.AtomPropertyMatchingOption;
import beldetia.sss.search.options.HomologyTranslationOption;

public interface ScreenOptions {
    ScreenSearchType getSearchType();

    HomologyTranslationOption getHomologyBroadTranslation();

    HomologyTranslationOption getHomologyNarrowTranslation();

    AtomPropertyMatchingOption getRadicalMatchingOption();

    AtomPropertyMatchingOption getChargeMatchingOption();

    AtomPropertyMatchingOption getIsotopeMatchingOption();

    MatchingStrictnessOption getAtomMatchingOption();

    MatchingStrictnessOption getBondMatchingOption();
}
