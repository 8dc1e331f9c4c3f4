/*
 * Screen options that add a per-direction view of homology translation on top of the default
 * Markush screen options, with substructure search as the default type.
 */
package beldetia.sss.screen.statcheck;

import beldetia.sss.screen.DefaultMarkushScreenOptions;
import beldetia.sss.screen.MarkushScreenOptions;
import beldetia.sss.screen.MarkushScreenSearchType;
import beldetia.sss.search.options.HomologyTranslationOption;
import beldetia.struc.Molecule;

public class StatOptions extends DefaultMarkushScreenOptions {

    public static enum HomologyTranslationDirection {
        BROAD,
        NARROW
    }
    
    
    public StatOptions() {
        super(MarkushScreenSearchType.SUBSTRUCTURE);
    }

    public StatOptions(MarkushScreenSearchType searchType) {
        super(searchType);
    }
    
    public StatOptions(MarkushScreenOptions other, Molecule queryMol) {
        super(other);
    }
    
    
    public final HomologyTranslationOption getHomologyTranslation(HomologyTranslationDirection dir) {
        // BROAD yields broadTranslation, and any other value, including NARROW, yields
        // narrowTranslation.
        return dir == HomologyTranslationDirection.BROAD ? broadTranslation : narrowTranslation;
    }
    
}
