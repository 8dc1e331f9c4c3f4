/*
 * Turns a NOAM radical into an electron container holding one electron, placed at the radical's
 * position and bound to the MolAtom already made for the radical's atom. The atom is found through
 * the atom store the converter factory keeps for the document given by setDocument, so that call
 * has to come before convert. When either the store or the atom is missing, it logs a warning and
 * returns an empty Optional instead of a partial object.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MElectron;
import beldetia.struc.graphics.MElectronContainer;

import com.beldetia.noam.connector.explore.ConverterFactory;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.graphical.NOAMRadical;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RadicalConverter extends GraphicalConverterBase<NOAMRadical, MElectronContainer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RadicalConverter.class);
    private final ConverterFactory converterFactory;

    /**
     * Set by setDocument and read by each later convert call; it selects which atom store is
     * looked up.
     */
    private NOAMChemicalDocument noamDocument;

    @Override
    protected Class<? extends NOAMRadical> getNoamClass() {
        return NOAMRadical.class;
    }

    RadicalConverter(ConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }

    @Override
    public void setDocument(NOAMChemicalDocument noamDocument) {
        this.noamDocument = noamDocument;
    }

    @Override
    public Optional<MElectronContainer> convert(NOAMRadical noamRadical) {
        Map<NOAMAtom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);

        if (null == atomStore) {
            LOGGER.warn("Atomstore not set for document of radical. Skipping conversion.");
            return Optional.empty();
        }

        MolAtom atom = atomStore.get(noamRadical.getAtom());

        if (null == atom) {
            LOGGER.warn("No atom to base radical on. Skipping conversion.");
            return Optional.empty();
        }

        DPoint3 p = convertPoint(noamRadical.getPosition());
        MElectron mElectron = new MElectron(p, atom);
        MElectronContainer radical = new MElectronContainer(mElectron);

        return Optional.of(radical);
    }

}
