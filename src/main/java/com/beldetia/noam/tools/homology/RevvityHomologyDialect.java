/*
 * Supplies the three-letter code table for the REVVITY dialect; it covers only eleven homologies,
 * so translate returns empty for the rest, e.g. HALOGEN.
 */
package com.beldetia.noam.tools.homology;

import static com.beldetia.noam.model.homology.HomologyName.*;

import java.util.ArrayList;
import java.util.List;

class RevvityHomologyDialect extends HomologyDialect {

    @Override
    protected List<Alternatives> getRecords() {
        List<Alternatives> alternatives = new ArrayList<>();
        alternatives.add(new Alternatives(CARBON_CHAIN, "ABC"));
        alternatives.add(new Alternatives(CARBO_CYCLYL, "CBC"));
        alternatives.add(new Alternatives(ALKYNYL, "AYL"));
        alternatives.add(new Alternatives(ALKYL, "ALK"));
        alternatives.add(new Alternatives(ALKENYL, "AEL"));
        alternatives.add(new Alternatives(HYDROXY_ALKYL, "AOX"));
        // "CYC" and "ARY" also appear in the Thomson table for different homologies
        // (CARBO_ALICYCLYL, CARBO_ARYL), so which one is recognized depends on the dialect chosen.
        alternatives.add(new Alternatives(CYCLYL, "CYC"));
        alternatives.add(new Alternatives(ARYL, "ARY"));
        alternatives.add(new Alternatives(CARBO_ALICYCLYL, "CAL"));
        alternatives.add(new Alternatives(HETERO_CYCLYL, "CHC"));
        alternatives.add(new Alternatives(HETERO_ARYL, "HAR"));
        return alternatives;
    }
}
