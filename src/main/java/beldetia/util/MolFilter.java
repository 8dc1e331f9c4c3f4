package beldetia.util;

import beldetia.struc.Molecule;

import com.beldetia.common.annotations.PublicApi;

/**
 *  Interface for filtering molecules. Filters are used by iterators over
 *  molecules for discarding molecules from iteration.
 *
 */
@PublicApi
public interface MolFilter {

    /**
     * Returns <code>true</code> if the molecule is to remain in the
     * iteration.
     *
     * @param mol The molecule to examine.
     * @return    <code>true</code> if the molecule is accepted by this filter,
     *   <code>false</code> otherwise.
     */
    public boolean accept(Molecule mol);
}
