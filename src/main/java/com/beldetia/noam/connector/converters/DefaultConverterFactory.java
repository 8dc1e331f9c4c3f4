/*
 * Lazily creates and caches one converter or store per ChemicalDocument, keeping each kind in its
 * own HashMap filled through computeIfAbsent. Repeated calls with the same document therefore
 * return the same instance. Dependent instances are wired from these caches: the bond converter
 * reads the document's atom store, and the Markush and reaction converters reuse the document's
 * molecule converter. getDocumentConverter is the only accessor that bypasses the caches and
 * builds a new instance on each call.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.graphical.GraphicalElement;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class DefaultConverterFactory implements ConverterFactory {

    /**
     * Keys rely on ChemicalDocument's equals and hashCode, so documents that compare equal share
     * converters and stores; the same holds for every per-document map below.
     */
    private Map<ChemicalDocument, AtomConverter> atomConverters = new HashMap<>();
    private Map<ChemicalDocument, Map<Atom, MolAtom>> atomStores = new HashMap<>();

    private Map<ChemicalDocument, BondConverter> bondConverters = new HashMap<>();
    private Map<ChemicalDocument, Map<Bond, MolBond>> bondStores = new HashMap<>();

    /**
     * Keyed by the pair of source document and target Molecule, so each target molecule of a
     * document gets its own group converter.
     */
    private Map<Pair<ChemicalDocument, Molecule>, GroupConverter> groupConverters = new HashMap<>();

    private Map<ChemicalDocument, MoleculeConverter> moleculeConverters = new HashMap<>();

    private Map<ChemicalDocument, MarkushConverter> markushConverters = new HashMap<>();

    private Map<ChemicalDocument, ReactionConverter> reactionConverters = new HashMap<>();

    private Map<ChemicalDocument, Map<com.beldetia.noam.model.Molecule, Molecule>> moleculeStores = new HashMap<>();

    private Map<ChemicalDocument, Map<com.beldetia.noam.model.Molecule, Sgroup>> groupStores = new HashMap<>();

    private Map<ChemicalDocument, Map<GraphicalElement, MObject>> graphicalElementStores = new HashMap<>();

    @Override
    public DocumentConverter getDocumentConverter() {
        // Not cached: each call yields a new DocumentConverter bound to this factory and so to its
        // shared caches.
        return new DocumentConverter(this);
    }

    @Override
    public AtomConverter getAtomConverter(ChemicalDocument noamDocument) {
        return atomConverters.computeIfAbsent(noamDocument, d -> new AtomConverter());
    }

    @Override
    public Map<Atom, MolAtom> getAtomStore(ChemicalDocument noamDocument) {
        return atomStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public BondConverter getBondConverter(ChemicalDocument noamDocument) {
        // The bond converter gets the very map that getAtomStore returns for the same document, so
        // atoms stored there after this call are still found during bond conversion.
        return bondConverters.computeIfAbsent(noamDocument, d -> new BondConverter(getAtomStore(d)));
    }

    @Override
    public Map<Bond, MolBond> getBondStore(ChemicalDocument noamDocument) {
        return bondStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public GroupConverter getGroupConverter(ChemicalDocument noamDocument, Molecule molecule) {
        return groupConverters.computeIfAbsent(Pair.of(noamDocument, molecule),
                                               pair -> new GroupConverter(this,
                                                                          pair.getLeft(), pair.getRight(), false));
    }

    @Override
    public MoleculeConverter getMoleculeConverter(ChemicalDocument noamDocument) {
        return moleculeConverters.computeIfAbsent(noamDocument, d -> new MoleculeConverter(this, d));
    }

    @Override
    public MarkushConverter getMarkushConverter(ChemicalDocument noamDocument, MDocument mDocument) {
        // The MDocument is only used when the first Markush converter for a document is created.
        // Later calls with another MDocument get the cached converter, whose reaction converter
        // stays bound to the first MDocument.
        return markushConverters
                .computeIfAbsent(noamDocument, d -> new MarkushConverter(getMoleculeConverter(noamDocument),
                                                                         getReactionConverter(noamDocument, mDocument),
                                                                         getAtomStore(noamDocument)));
    }

    @Override
    public ReactionConverter getReactionConverter(ChemicalDocument noamDocument, MDocument mDocument) {
        // As with the Markush converter, the first call for a document fixes which MDocument its
        // reaction converter holds.
        return reactionConverters
                .computeIfAbsent(noamDocument, d -> new ReactionConverter(getMoleculeConverter(noamDocument),
                                                                          mDocument));
    }

    @Override
    public Map<com.beldetia.noam.model.Molecule, Molecule> getMoleculeStore(ChemicalDocument noamDocument) {
        return moleculeStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public Map<com.beldetia.noam.model.Molecule, Sgroup> getGroupStore(ChemicalDocument noamDocument) {
        return groupStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public Map<GraphicalElement, MObject> getGraphicalElementStore(ChemicalDocument noamDocument) {
        return graphicalElementStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

}
