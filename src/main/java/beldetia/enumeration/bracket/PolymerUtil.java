package beldetia.enumeration.bracket;

import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.RepeatingUnitSgroup;

/**
 * Tells polymer brackets from repeating units with a finite repetition range.
 */
public final class PolymerUtil {

    private PolymerUtil() {
    }

    /**
     * A polymer S-group is a polymer bracket (structure repeating unit, monomer, copolymer, ...)
     * whose repetition is not a finite range: a structure repeating unit whose subscript is a
     * range of numbers such as "3" or "1-4" (a Markush-type repeating unit that can be expanded)
     * is not a polymer.
     * @param sgroup the S-group
     * @return true if it is a polymer S-group
     */
    public static boolean isPolymerSgroup(Sgroup sgroup) {
        if (!(sgroup instanceof RepeatingUnitSgroup)) {
            return false;
        }
        if (sgroup.getSgroupType() != SgroupType.SRU) {
            return true;
        }
        String s = sgroup.getSubscript();
        return s == null || !s.trim().matches("\\d+(-\\d+)?(,\\d+(-\\d+)?)*");
    }
}
