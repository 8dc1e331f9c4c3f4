package beldetia.calculator;

import beldetia.common.util.EnumTools;

import com.beldetia.common.annotations.PublicApi;

import java.util.Set;

/**
 * Tags describing the kind of a calculator.
 */
@PublicApi
public enum CalculatorTag {
    CONFORMATION,
    CONFORMER_CONFORMERS,
    CONFORMER_HASVALIDCONFORMER,
    CONFORMER_LECONFORMER,
    DIPOLE,
    GEOMETRY,
    GEOMETRY_PROJECTION,
    HBDA,
    HBDA_MICROSPECIES,
    ISOELECTRICPOINT,
    LOGDCALCULATOR,
    LOGS,
    MICROSPECIES_MAJORMS2,
    MICROSPECIES_MSDISTR2,
    MSA,
    NMR_CNMR,
    NMR_HNMR,
    PKACALCULATOR,
    PKAT,
    POLARIZABILITY,
    POLARIZABILITY_GEOM3D,
    RESONANCE_CANONICAL,
    RESONANCE_MAJORCONTRIBUTORS,
    RESONANCE_ALL,
    STEREOISOMER_DOUBLEBOND,
    STEREOISOMER_TETRAHEDRAL,
    TAUTOMERIZATION_CANONICAL,
    TAUTOMERIZATION_DOMINANTS,
    TAUTOMERIZATION_GENERIC,
    TAUTOMERIZATION_MAJOR;

    // this is saved here just as an optimization instead of creating an ordinary set.
    private final Set<CalculatorTag> set = EnumTools.setOf(this);

    public boolean affectsPerformance() {
        // Always true, so every tag of a calculator takes part in choosing the heavy atom limit.
        return true;
    }

    /**
     * @return A singleton set that just contains this tag.
     */
    public Set<CalculatorTag> asSet() {
        return set;
    }
}
