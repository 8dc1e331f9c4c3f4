/*
 * Supplies bond-specific endpoints to the bond-like exporter. The ends used for atomRefs2 are the
 * replacers that the ReplacerAtomFinder returns for each bond atom, while the reindexed ends
 * always use the bond's own atoms. newInstance keeps the bond, base context and finder but swaps
 * in another writer, so child elements can be rendered into a separate buffer.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Referenceable;

public class BondExporterContext extends BondLikeExporterContext<Bond> {

    private final ReplacerAtomFinder finder;

    BondExporterContext(MrvExporterContext baseContext, Bond bond, ReplacerAtomFinder finder) {
        super(baseContext, bond);
        this.finder = finder;
    }

    private BondExporterContext(MrvExporterContext baseContext,
                                DocumentWriter writer,
                                Bond bond,
                                ReplacerAtomFinder finder) {
        super(baseContext, writer, bond);
        this.finder = finder;
    }

    @Override
    Referenceable getStart() {
        // The finder's result, not the bond atom itself, becomes the start reference for
        // atomRefs2.
        return finder.findReplacer(bond.getStart());
    }

    @Override
    Referenceable getEnd() {
        return finder.findReplacer(bond.getEnd());
    }

    @Override
    String getReindexedStart() {
        return getAtomIndex(bond.getStart());
    }

    @Override
    String getReindexedEnd() {
        return getAtomIndex(bond.getEnd());
    }

    @Override
    BondLikeExporterContext<Bond> newInstance(DocumentWriter documentWriter) {
        return new BondExporterContext(baseContext, documentWriter, bond, finder);
    }
}
