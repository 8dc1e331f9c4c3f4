/*
 * Builds a screen handler from a type string: "AtomStat" or "AtomicStat", in any letter case, give
 * a new AtomicStatHandler, and any other type raises IllegalArgumentException.
 */
package beldetia.sss.screen;

import beldetia.sss.screen.statcheck.AtomicStatHandler;

public class MarkushScreenHandlerFactoryImpl implements MarkushScreenHandlerFactory {

    @Override
    public MarkushScreenHandler constructScreenHandler(String strScreenType, String strScreenConfig) {
        MarkushScreenHandler ret = null;
        if (strScreenType.equalsIgnoreCase("AtomStat") || strScreenType.equalsIgnoreCase("AtomicStat")) {
            AtomicStatHandler  c = new AtomicStatHandler();
            ret = c;
        } else {
            // The config string is read only here, to build the error message; a matched type
            // ignores it.
            throw new IllegalArgumentException("Illegal input configuration: screen type: "
                                           + strScreenType + "; screen config: " + strScreenConfig);
        }
        return ret;
    }

}
