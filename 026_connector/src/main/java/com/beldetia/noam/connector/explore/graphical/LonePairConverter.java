/*
 * Converts a NOAM lone pair into an electron container of two electrons. Each electron is placed
 * at one of the pair's positions and tied to the MolAtom already converted for the pair's atom.
 * That atom comes from the factory's atom store for the document given through setDocument. Both
 * that call and the atom conversion must happen before convert; otherwise the pair is logged and
 * skipped.
 */
package com.beldetia.noam.connector.explore.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MElectron;
import beldetia.struc.graphics.MElectronContainer;

import com.beldetia.noam.connector.explore.ConverterFactory;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.graphical.NOAMLonePair;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LonePairConverter extends GraphicalConverterBase<NOAMLonePair, MElectronContainer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LonePairConverter.class);

    private final ConverterFactory converterFactory;
    /**
     * Not final: it is set after construction by setDocument and stays null until then.
     */
    private NOAMChemicalDocument noamDocument;

    @Override
    protected Class<? extends NOAMLonePair> getNoamClass() {
        return NOAMLonePair.class;
    }

    LonePairConverter(ConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }

    @Override
    public void setDocument(NOAMChemicalDocument noamDocument) {
        this.noamDocument = noamDocument;
    }

    @Override
    public Optional<MElectronContainer> convert(NOAMLonePair noamLonePair) {
        final Map<NOAMAtom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        if (null == atomStore) {
            LOGGER.warn("Atomstore not set for document of lone pair. Skipping conversion.");
            return Optional.empty();
        }

        MolAtom atom = atomStore.get(noamLonePair.getAtom());
        // An atom missing from the store ends conversion with an empty result rather than an
        // electron without an atom.
        if (null == atom) {
            LOGGER.warn("No atom to base lone pair on. Skipping conversion.");
            return Optional.empty();
        }

        DPoint3 p1 = convertPoint(noamLonePair.getPosition1());
        DPoint3 p2 = convertPoint(noamLonePair.getPosition2());

        MElectron mElectron1 = new MElectron(p1, atom);
        MElectron mElectron2 = new MElectron(p2, atom);

        MElectronContainer lonePair = new MElectronContainer(mElectron1, mElectron2);

        return Optional.of(lonePair);
    }

}
