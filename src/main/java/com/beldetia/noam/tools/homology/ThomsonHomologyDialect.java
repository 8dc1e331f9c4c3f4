/*
 * Supplies the short-code table for the THOMSON dialect, one code per homology and no
 * alternatives, so each code translates back to itself. It omits several homologies, such as ARYL
 * and CYCLYL, for which translate returns empty.
 */
package com.beldetia.noam.tools.homology;

import static com.beldetia.noam.model.homology.HomologyName.*;

import java.util.ArrayList;
import java.util.List;

class ThomsonHomologyDialect extends HomologyDialect {

    @Override
    protected List<Alternatives> getRecords() {
        List<Alternatives> alternatives = new ArrayList<>();
        alternatives.add(new Alternatives(ACTINIDE, "ACT"));
        alternatives.add(new Alternatives(ALKALI_METAL, "AMX"));
        alternatives.add(new Alternatives(ALKENYL, "CHE"));
        alternatives.add(new Alternatives(ALKYL, "CHK"));
        alternatives.add(new Alternatives(ALKYNYL, "CHY"));
        // Codes match only whole, ignoring case: "xx" gives ANY_GROUP, "X" gives nothing.
        alternatives.add(new Alternatives(ANY_GROUP, "XX"));
        // Code "CYC" here means CARBO_ALICYCLYL, whereas the Revvity table maps it to CYCLYL;
        // recognizeWithPreferred settles the clash by dialect order.
        alternatives.add(new Alternatives(CARBO_ALICYCLYL, "CYC"));
        alternatives.add(new Alternatives(CARBO_ARYL, "ARY"));
        alternatives.add(new Alternatives(FUSED_HETERO_CYCLYL, "HEF"));
        alternatives.add(new Alternatives(HALOGEN, "HAL"));
        alternatives.add(new Alternatives(HETERO_MONO_ALICYCLYL, "HET"));
        alternatives.add(new Alternatives(HETERO_MONO_ARYL, "HEA"));
        alternatives.add(new Alternatives(LANTHANIDE, "LAN"));
        alternatives.add(new Alternatives(METAL, "MX"));
        alternatives.add(new Alternatives(OTHER_METAL, "A35"));
        alternatives.add(new Alternatives(PROTECTING, "PRT"));
        alternatives.add(new Alternatives(TRANSITION_METAL, "TRM"));
        alternatives.add(new Alternatives(UNKNOWN, "UNK"));

        return alternatives;
    }
}
