/*
 * Wraps a Standardizer as a search Transformer: transform standardizes the molecule in place and
 * returns a mapper over the standardizer's atom index arrays. The aromatization method is derived
 * once from the configuration and reported through AromatizationDataProvider.
 */
package beldetia.sss.search;

import beldetia.sss.search.extended.util.MolSearchStandardizerUtil;
import beldetia.standardizer.Standardizer;
import beldetia.struc.Molecule;

import com.beldetia.search.AromatizationMethod;
import com.beldetia.search.transformation.AromatizationDataProvider;
import com.beldetia.search.transformation.AtomIndexMapper;
import com.beldetia.search.transformation.Transformer;
import com.beldetia.search.transformation.util.ArrayIntMapper;
import com.beldetia.search.transformation.util.IntMapper;

/**
 * Standardizer transformer.
 */
public class StandardizerTransformer implements Transformer, AromatizationDataProvider {

    private final Standardizer standardizer;
    private final AromatizationMethod aromatizationMethod;

    /**
     * Constructs a StandardizerTransformer.
     *
     * @param standardizer standardizer configuration
     */
    public StandardizerTransformer(final Standardizer standardizer) {
        this.standardizer = standardizer;
        aromatizationMethod = MolSearchStandardizerUtil.getAromatizationMethod(standardizer);
    }

    @Override
    public AromatizationMethod getAromatizationMethod() {
        return aromatizationMethod;
    }

    @Override
    public AtomIndexMapper transform(final Molecule mol) {
        // Changes the caller's molecule in place; the returned mapper relates its atom indices
        // before and after.
        standardizer.standardize(mol);
        return new AtomIndexMapper() {
            @Override
            public IntMapper getOldToNew() {
                // The arrays are fetched when each getter is called, not during transform, so they
                // reflect the standardizer's state at that moment.
                return new ArrayIntMapper(standardizer.getOldToNew());
            }

            @Override
            public IntMapper getNewToOld() {
                return new ArrayIntMapper(standardizer.getNewToOld());
            }
        };
    }
}
