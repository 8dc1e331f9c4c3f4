package com.beldetia.webservices.core.implementation;

import beldetia.struc.Molecule;

import com.beldetia.calculations.elemanal.ElementalAnalysis;
import com.beldetia.calculations.elemanal.ElementalAnalysisFactory;

public class ElementalAnalysisFactoryWrapper {
	
	/**
	 * Wrapper method for the {@link ElementalAnalysisFactory#createAnalysis(Molecule, boolean)} method.
	 * 
	 * @param mol {@link Molecule}
	 * @param ignorePseudoLabels - if it is true the pseudoatoms will be ignored.
	 * @return a new {@link ElementalAnalysis}.
	 */
	public ElementalAnalysis createAnalyzerFor(Molecule mol, boolean ignorePseudoLabels) {
		return (ElementalAnalysisFactory.createAnalysis(mol, ignorePseudoLabels));
	}

}
