/*
 * Sets the ligand order around a central atom once the atoms exist in the builder's storage.
 * Construction records the central atom's builder and neighbor ids. removeNeighbour can prune ids
 * before configure runs. configure then resolves every id through the shared BuilderContext
 * storage and hands the molecule the atoms in list order.
 */
package com.beldetia.noam.tools.model.builders.customizable.configurators.molecule;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BuilderContext;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.ArrayList;
import java.util.List;

public class RGroupLigandOrderConfigurator implements MoleculeConfigurator {
	
	protected final AtomBuilder centralAtomBuilder;
	protected final List<String> neighborIds;
	protected final BuilderContext context;
	
	public RGroupLigandOrderConfigurator(BuilderContext context, AtomBuilder centralAtomBuilder, List<String> neighborIds) {
		this.context = context;
		this.centralAtomBuilder = centralAtomBuilder;
		// The list is copied so removeNeighbour changes this configurator only, not the caller's
		// list.
		this.neighborIds = new ArrayList<>(neighborIds);
	}
	
	public void removeNeighbour(String id) {
		// List.remove(Object) drops only the first match; an id that is absent is ignored.
		neighborIds.remove(id);
	}
	
	/**
	 * Identity mapping; subclasses can override to turn a neighbor id into the storage id of its
	 * atom.
	 */
	protected String convertToAtomId(String neighborId) {
		return neighborId;
	}
	
	@Override
	public void configure(Molecule molecule) {
		// With no neighbors left, the molecule's ligand order is left as it was.
		if (neighborIds.isEmpty()) {
			return;
		}
			
		BuilderStorage store = context.getStorage();
		
		// Ids are resolved here, not at construction, so the atom builders must have stored their
		// atoms before configure runs; an element that is not an Atom fails the cast.
		Atom centralAtom = (Atom) store.getElement(centralAtomBuilder.getReferenceId());
		// The output follows list order: ids ["a2", "a1"] give ligands [atom a2, atom a1].
		List<Atom> ligandOrder = neighborIds.stream()
			.map(this::convertToAtomId)
			.map(id -> (Atom) store.getElement(id))
			.toList();
		
		molecule.setLigandOrder(centralAtom, ligandOrder);
	}

}
