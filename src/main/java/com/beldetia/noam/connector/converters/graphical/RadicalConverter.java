/*
 * Builds a core electron container for a model radical by looking up the core atom that the
 * radical belongs to. setDocument must be called before convert, because the lookup goes through
 * the factory's atom store for that document. When the store or the atom's entry is missing, a
 * warning is logged and an empty result is returned. The radical's position goes through the
 * inherited point conversion.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MElectron;
import beldetia.struc.graphics.MElectronContainer;

import com.beldetia.noam.connector.converters.ConverterFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.Radical;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to convert Noam's {@link Radical} into {@link MElectronContainer}
 */
class RadicalConverter extends GraphicalConverterBase<Radical, MElectronContainer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RadicalConverter.class);

    private final ConverterFactory converterFactory;

    /**
     * Set by setDocument and read on every convert call; until then it is null and is passed to
     * the factory as such.
     */
    private ChemicalDocument noamDocument;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class<? extends Radical> getNoamClass() {
        return Radical.class;
    }

    RadicalConverter(ConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }

    @Override
    public void setDocument(ChemicalDocument noamDocument) {
        this.noamDocument = noamDocument;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<MElectronContainer> convert(Radical noamRadical) {

        // The radical's atom must already have an entry in this store, so atoms have to be
        // converted before their radicals.
        Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        if (null == atomStore) {
            LOGGER.warn("Atomstore not set for document of radical. Skipping conversion.");
            return Optional.empty();
        }

        MolAtom atom = atomStore.get(noamRadical.getAtom());
        if (null == atom) {
            LOGGER.warn("No atom to base radical on. Skipping conversion.");
            return Optional.empty();
        }

        final DPoint3 point = convertPoint(noamRadical.getPosition());

        final MElectron mElectron = new MElectron(point, atom);
        final MElectronContainer radical = new MElectronContainer(mElectron);

        return Optional.of(radical);
    }

}
