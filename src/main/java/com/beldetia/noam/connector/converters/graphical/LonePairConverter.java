/*
 * Builds a lone pair as two electrons at the model's two positions, both bound to the already
 * converted atom. The atom is looked up in the factory's atom store for the document given by
 * setDocument, so setDocument and the atom conversion must both happen before convert. If the
 * store or the atom is missing, the lone pair is skipped with a warning. No colour or line
 * properties are copied.
 */
package com.beldetia.noam.connector.converters.graphical;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.graphics.MElectron;
import beldetia.struc.graphics.MElectronContainer;

import com.beldetia.noam.connector.converters.ConverterFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.LonePair;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LonePairConverter extends GraphicalConverterBase<LonePair, MElectronContainer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LonePairConverter.class);

    private final ConverterFactory converterFactory;
    /**
     * Null until setDocument runs, and replaced on each later call; convert looks up the store
     * with whatever value it holds.
     */
    private ChemicalDocument noamDocument;
    
    @Override
    protected Class<? extends LonePair> getNoamClass() {
        return LonePair.class;
    }

    LonePairConverter(ConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }
    
    @Override
    public void setDocument(ChemicalDocument noamDocument) {
      this.noamDocument = noamDocument;
    }

    /**
     * Atoms of Noam should be converted and put into the atom store, before any graphical stuff. Notice, that it is
     * informatic and presentational data together, the converted atom carries later the positioning data.
     */
    @Override
    public Optional<MElectronContainer> convert(LonePair noamLonePair) {
        final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        if (null == atomStore) {
            LOGGER.warn("Atomstore not set for document of lone pair. Skipping conversion.");
            return Optional.empty();
        }

        // The lookup is by the model atom, so a lone pair whose atom was not converted, or was
        // converted for another document, finds nothing.
        final MolAtom atom = atomStore.get(noamLonePair.getAtom());
        if (null == atom) {
            LOGGER.warn("No atom to base lone pair on. Skipping conversion.");
            return Optional.empty();
        }

        final DPoint3 p1 = convertPoint(noamLonePair.getPosition1());
        final DPoint3 p2 = convertPoint(noamLonePair.getPosition2());

        // Both electrons share the same MolAtom, so the pair follows that atom's later
        // positioning.
        final MElectron mElectron1 = new MElectron(p1, atom);
        final MElectron mElectron2 = new MElectron(p2, atom);

        final MElectronContainer lonePair = new MElectronContainer(mElectron1, mElectron2);

        return Optional.of(lonePair);
    }

}
