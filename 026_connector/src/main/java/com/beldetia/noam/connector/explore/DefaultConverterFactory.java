/*
 * Caches one converter or mapping store per chemical document in separate hash maps, creating each
 * lazily with computeIfAbsent on first request so that later calls with the same document return
 * the same instance. Converters built here are wired to each other and to the stores through this
 * factory: the bond converter gets that document's atom store, the molecule and group converters
 * get the factory itself, and the Markush converter receives the document's molecule and reaction
 * converters. Because of this sharing, what one converter records for a document can be read later
 * by another working on the same document.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class DefaultConverterFactory implements ConverterFactory {

    /**
     * Documents are matched by their equals and hashCode, and no entry is ever removed, so every
     * cached object lives as long as this factory.
     */
    private Map<NOAMChemicalDocument, AtomConverter> atomConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, Map<NOAMAtom, MolAtom>> atomStores = new HashMap<>();
    private Map<NOAMChemicalDocument, BondConverter> bondConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, Map<NOAMBond, MolBond>> bondStores = new HashMap<>();
    /**
     * Group converters are cached per pair of document and target molecule, so one document yields
     * a separate group converter for each Molecule passed in.
     */
    private Map<Pair<NOAMChemicalDocument, Molecule>, GroupConverter> groupConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, MoleculeConverter> moleculeConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, MarkushConverter> markushConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, ReactionConverter> reactionConverters = new HashMap<>();
    private Map<NOAMChemicalDocument, Map<NOAMMolecule, Molecule>> moleculeStores = new HashMap<>();
    private Map<NOAMChemicalDocument, Map<SubstructureGroup, Sgroup>> groupStores = new HashMap<>();
    private Map<NOAMChemicalDocument, Map<NOAMGraphicalElement, MObject>> graphicalElementStores = new HashMap<>();

    @Override
    public AtomConverter getAtomConverter(NOAMChemicalDocument noamDocument) {
        return atomConverters.computeIfAbsent(noamDocument, d -> new AtomConverter());
    }

    @Override
    public Map<NOAMAtom, MolAtom> getAtomStore(NOAMChemicalDocument noamDocument) {
        return atomStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public BondConverter getBondConverter(NOAMChemicalDocument noamDocument) {
        // The atom store is fetched or created inside the lambda, so the bond converter holds the
        // same map instance that getAtomStore returns for this document afterwards.
        return bondConverters.computeIfAbsent(noamDocument, d -> new BondConverter(getAtomStore(d)));
    }

    @Override
    public Map<NOAMBond, MolBond> getBondStore(NOAMChemicalDocument noamDocument) {
        return bondStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public GroupConverter getGroupConverter(NOAMChemicalDocument noamDocument, Molecule molecule) {
        return groupConverters.computeIfAbsent(
                Pair.of(noamDocument, molecule),
                pair -> new GroupConverter(
                        this,
                        pair.getLeft(),
                        pair.getRight(),
                        false));
    }

    @Override
    public MoleculeConverter getMoleculeConverter(NOAMChemicalDocument noamDocument) {
        return moleculeConverters.computeIfAbsent(noamDocument, d -> new MoleculeConverter(this, d));
    }

    @Override
    public MarkushConverter getMarkushConverter(NOAMChemicalDocument noamDocument, MDocument mDocument) {
        // Cached by document only: the mDocument given on the first call is the one used, and
        // later calls with another MDocument return the existing converter. Creating it also
        // creates and caches the reaction converter, so a later getReactionConverter call returns
        // the one handed in here.
        return markushConverters.computeIfAbsent(
                noamDocument,
                d -> new MarkushConverter(getMoleculeConverter(noamDocument), getReactionConverter(noamDocument, mDocument)));
    }

    @Override
    public ReactionConverter getReactionConverter(NOAMChemicalDocument noamDocument, MDocument mDocument) {
        // As with the Markush converter, only the first mDocument seen for a document is kept; the
        // molecule converter passed in is the cached one for that document.
        return reactionConverters.computeIfAbsent(
                noamDocument,
                d -> new ReactionConverter(getMoleculeConverter(noamDocument), mDocument));
    }

    @Override
    public Map<NOAMMolecule, Molecule> getMoleculeStore(NOAMChemicalDocument noamDocument) {
        return moleculeStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public Map<SubstructureGroup, Sgroup> getGroupStore(NOAMChemicalDocument noamDocument) {
        return groupStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }

    @Override
    public Map<NOAMGraphicalElement, MObject> getGraphicalElementStore(NOAMChemicalDocument noamDocument) {
        return graphicalElementStores.computeIfAbsent(noamDocument, d -> new HashMap<>());
    }
}
