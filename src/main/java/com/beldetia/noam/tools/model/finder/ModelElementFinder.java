/*
 * Looks up model elements by reference id, either within one molecule or across a whole chemical
 * document. Document-level lookups pair a collector with a per-molecule or per-reaction finder
 * inside ModelElementFinderSupport, which applies the finder to what the collector gathers. Each
 * call builds fresh helper objects, so the class keeps no state between calls. R definitions are
 * found by matching an R atom's group reference against the definition names of the document's
 * Markush structures.
 */
package com.beldetia.noam.tools.model.finder;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.Optional;
import java.util.regex.Pattern;

public final class ModelElementFinder {
	
	/**
	 * Searches only the given molecule.
	 */
	public Optional<Atom> findAtom(Molecule parent, String refId) {
		return new AtomInMoleculeFinder().find(parent, refId);
	}

	public Optional<Bond> findBond(Molecule parent, String refId) {
		return new BondInMoleculeFinder().find(parent, refId);
	}
	
	public Optional<Group> findGroup(Molecule parent, String refId) {
		return new GroupInMoleculeFinder().find(parent, refId);
	}
	
	public Optional<Group> findGroup(Molecule parent, Pattern refIdPattern) {
		return new GroupInMoleculeFinder().find(parent, refIdPattern);
	}
	
	public Optional<Atom> findAtom(ChemicalDocument parent, String refId) {
		// Molecules are gathered by MoleculeCollector and each is searched by
		// AtomInMoleculeFinder.
		return new ModelElementFinderSupport<>(new MoleculeCollector(parent), new AtomInMoleculeFinder()).find(refId);
	}
	
	public Optional<Bond> findBond(ChemicalDocument parent, String refId) {
		return new ModelElementFinderSupport<>(new MoleculeCollector(parent), new BondInMoleculeFinder()).find(refId);
	}
	
	public Optional<BondLike> findBondLike(ChemicalDocument parent, String refId) {
		return new ModelElementFinderSupport<>(new MoleculeCollector(parent), new BondLikeInMoleculeFinder()).find(refId);
	}

	public Optional<Group> findGroup(ChemicalDocument parent, String refId) {
		return new ModelElementFinderSupport<>(new MoleculeCollector(parent), new GroupInMoleculeFinder()).find(refId);
	}
	
	public Optional<Molecule> findMolecule(ChemicalDocument parent, String refId) {
		return new ModelElementFinderSupport<>(new MoleculeCollector(parent), new MoleculeInMoleculeFinder()).find(refId);
	}
	
	public Optional<Reaction> findReaction(ChemicalDocument parent, String refId) {
		// Reactions use their own collector and finder, not the molecule ones.
		return new ModelElementFinderSupport<>(new ReactionCollector(parent), new ReactionInReactionFinder()).find(refId);
	}
	
	public Optional<RDefinition> findRDefinition(ChemicalDocument parent, Atom atom) {
		// Only R atoms carry a definition; any other nature yields empty at once.
		if (atom.getNature() != AtomNature.R_ATOM) {
			return Optional.empty();
		}
		final Optional<String> ref = atom.getRGroupRef();
		if (ref.isEmpty()) {
			return Optional.empty();
		}
		// Markush structures are tried in document order, and the first one defining the atom's
		// reference wins.
		return parent.getMarkushStructures().stream()
			.map(ms -> getRDefinition(ms, atom))
			.filter(Optional::isPresent)
			.map(Optional::get)
			.findFirst();
	}

	private Optional<RDefinition> getRDefinition(MarkushStructure markushStructure, Atom rGroupAtom) {
		// findRDefinition has already checked that the reference is present, so this throw is not
		// expected from that path.
		final String rDefinitionName = rGroupAtom.getRGroupRef().orElseThrow(() -> new IllegalStateException("Atom has no R Definition"));
		// Names match by exact, case-sensitive equality; a structure without the name yields
		// empty.
		return markushStructure.getRDefinitionNames().stream()
			.filter(name -> name.equals(rDefinitionName))
			.map(markushStructure::getRDefinition)
			.findFirst();
	}
}
