/*
 * Flattens a chemical document into lists of molecules, atoms, bonds and groups. getMoleculesOf
 * underlies every other query: it takes the document's own molecules, then each Markush
 * structure's scaffold and R definition alternatives, then each reaction's reactants, agents and
 * products, in that order. Nothing is deduplicated, so a molecule reachable by two routes appears
 * twice.
 */
package com.beldetia.noam.tools.model;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelElementRetriever {

    public List<Atom> getAtomsOf(ChemicalDocument document) {
        ArrayList<Atom> res = new ArrayList<>();
        for (Molecule molecule: getMoleculesOf(document)){
            molecule.getAtoms().forEach(res::add);
        }
        return res;
    }

    public List<Bond> getBondsOf(ChemicalDocument document) {
        ArrayList<Bond> res = new ArrayList<>();
        for (Molecule molecule: getMoleculesOf(document)){
            res.addAll(molecule.getBonds());
        }
        return res;
    }

    public List<Group> getGroupsOf(ChemicalDocument document){
        // Uses each molecule's getAllGroups and returns an unmodifiable list.
        return getMoleculesOf(document).stream().flatMap(Molecule::getAllGroups).toList();
    }

    public List<Molecule> getMoleculesOf(ChemicalDocument document){
        ArrayList<Molecule> res = new ArrayList<>();
        res.addAll(document.getMolecules());
        res.addAll(getMoleculesOfMarkushList(document.getMarkushStructures()));
        res.addAll(getMoleculesOfReactionList(document.getReactions()));
        return res;
    }

    private List<Molecule> getMoleculesOfReactionList(List<Reaction> reactions) {
        ArrayList<Molecule> res = new ArrayList<>();
        for (Reaction reaction: reactions){
            res.addAll(reaction.getReactants());
            res.addAll(reaction.getAgents());
            res.addAll(reaction.getProducts());
        }
        return res;
    }

    private List<Molecule> getMoleculesOfMarkushList(List<MarkushStructure> markushStructures) {
        ArrayList<Molecule> res = new ArrayList<>();
        for (MarkushStructure markushStructure: markushStructures){
            MarkushScaffold scaffold = markushStructure.getScaffold();
            // A scaffold that is not a molecule is cast to a reaction and its molecules collected;
            // any other type throws ClassCastException.
            if (scaffold instanceof Molecule) {
                res.add((Molecule) scaffold);
            } else {
                res.addAll(getMoleculesOfReactionList(Collections.singletonList((Reaction) scaffold)));
            }
            // Every alternative of each named R definition counts as a document molecule.
            for (String rDefinitionName: markushStructure.getRDefinitionNames()){
                RDefinition rDefinition = markushStructure.getRDefinition(rDefinitionName);
                res.addAll(rDefinition.getAlternatives());
            }
        }
        return res;
    }

    /**
     * Package-private; orders molecules first, then their atoms and bonds, then the document's
     * Markush structures and reactions themselves.
     */
    List<ModelElement> getAll(final ChemicalDocument document) {
        List<ModelElement> all = new ArrayList<>(getMoleculesOf(document));
        all.addAll(getAtomsOf(document));
        all.addAll(getBondsOf(document));
        all.addAll(document.getMarkushStructures());
        all.addAll(document.getReactions());
        return all;
    }
}
