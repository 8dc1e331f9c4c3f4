/*
 * Maps HomologyName constants to spelled-out mixed-case names and back for the BELDETIA dialect.
 * getRecords gives one spelling for each of its 33 constants. getRecognizerRecords uses upper-case
 * keys, because HomologyDialect.getHomology upper-cases its input before the lookup. Each spelling
 * from getRecords, once upper-cased, is a recognizer key that leads back to the same constant, so
 * translating and then recognizing returns the original value. The recognizer also adds three
 * aliases that translation never produces.
 */
package com.beldetia.noam.model.homology;

import java.util.HashMap;
import java.util.Map;

class BeldetiaHomologyDialect extends HomologyDialect {

	@Override
	protected Map<HomologyName, String> getRecords() {
		// Builds a new HashMap on each call; the HomologyDialect constructor calls this once and
		// keeps the result.
		Map<HomologyName, String> dictionary = new HashMap<HomologyName, String>();
		dictionary.put(HomologyName.ACTINIDE, "Actinide");
		dictionary.put(HomologyName.ALKALI_METAL, "AlkaliMetal");
		dictionary.put(HomologyName.ALKENYL, "Alkenyl");
		dictionary.put(HomologyName.ALKYL, "Alkyl");
		dictionary.put(HomologyName.ALKYNYL, "Alkynyl");
		// ANY_ATOM has a spelling here but none in ThomsonHomologyDialect, so translating it to
		// THOMSON gives Optional.empty().
		dictionary.put(HomologyName.ANY_ATOM, "AnyAtom");
		dictionary.put(HomologyName.ANY_GROUP, "AnyGroup");
		dictionary.put(HomologyName.ARYL, "Aryl");
		dictionary.put(HomologyName.CARBO_CYCLYL, "Carbocyclyl");
		dictionary.put(HomologyName.CARBO_ALICYCLYL, "Carboalicyclyl");
		dictionary.put(HomologyName.CARBO_ARYL, "Carboaryl");
		dictionary.put(HomologyName.CARBON_CHAIN, "CarbonChain");
		dictionary.put(HomologyName.CYCLYL, "Cyclyl");
		dictionary.put(HomologyName.FUSED_HETERO_ALICYCLYL, "Fusedheteroalicyclyl");
		dictionary.put(HomologyName.FUSED_HETERO_ARYL, "Fusedheteroaryl");
		dictionary.put(HomologyName.FUSED_HETERO_CYCLYL, "Fusedheterocyclyl");
		dictionary.put(HomologyName.HALO_ALKYL, "HaloAlkyl");
		dictionary.put(HomologyName.HALOGEN, "Halogen");
		dictionary.put(HomologyName.HETERO_ALICYCLYL, "Heteroalicyclyl");
		dictionary.put(HomologyName.HETERO_ARYL, "Heteroaryl");
		dictionary.put(HomologyName.HETERO_CYCLYL, "Heterocyclyl");
		dictionary.put(HomologyName.HETERO_MONO_ALICYCLYL, "Heteromonoalicyclyl");
		dictionary.put(HomologyName.HETERO_MONO_ARYL, "Heteromonoaryl");
		dictionary.put(HomologyName.HETERO_MONO_CYCLYL, "Heteromonocyclyl");
		dictionary.put(HomologyName.HETERO_SUBSTITUTED_ALKYL, "HeteroSubstitutedAlkyl");
		dictionary.put(HomologyName.HYDROXY_ALKYL, "HydroxyAlkyl");
		dictionary.put(HomologyName.LANTHANIDE, "Lanthanide");
		dictionary.put(HomologyName.METAL, "Metal");
		dictionary.put(HomologyName.OTHER_METAL, "OtherMetal");
		dictionary.put(HomologyName.PROTECTING, "Protecting");
		dictionary.put(HomologyName.RING_SEGMENT, "RingSegment");
		dictionary.put(HomologyName.TRANSITION_METAL, "TransitionMetal");
		// UNKNOWN is spelled UnknownGroup, so its recognizer key is UNKNOWNGROUP rather than
		// UNKNOWN.
		dictionary.put(HomologyName.UNKNOWN, "UnknownGroup");
		return dictionary;
	}

	@Override
	protected Map<String, HomologyName> getRecognizerRecords() {
		// Keys must be upper case, because lookup upper-cases its input and a mixed-case key could
		// never match. For example, "HaloAlkyl" becomes "HALOALKYL" and finds HALO_ALKYL.
		Map<String, HomologyName> dictionary = new HashMap<String, HomologyName>();
		dictionary.put("ACTINIDE", HomologyName.ACTINIDE);
		dictionary.put("ALKALIMETAL", HomologyName.ALKALI_METAL);
		dictionary.put("ALKENYL", HomologyName.ALKENYL);
		dictionary.put("ALKYL", HomologyName.ALKYL);
		dictionary.put("ALKYNYL", HomologyName.ALKYNYL);
		dictionary.put("ANYATOM", HomologyName.ANY_ATOM);
		dictionary.put("ANYGROUP", HomologyName.ANY_GROUP);
		dictionary.put("ARYL", HomologyName.ARYL);
		dictionary.put("CARBOCYCLYL", HomologyName.CARBO_CYCLYL);
		dictionary.put("CARBOALICYCLYL", HomologyName.CARBO_ALICYCLYL);
		dictionary.put("CARBOARYL", HomologyName.CARBO_ARYL);
		dictionary.put("CARBONCHAIN", HomologyName.CARBON_CHAIN);
		// CARBONTREE is an alias that also resolves to CARBON_CHAIN. Translating CARBON_CHAIN
		// gives CarbonChain, so "CarbonTree" comes back as "CarbonChain" after a round trip.
		dictionary.put("CARBONTREE", HomologyName.CARBON_CHAIN);
		dictionary.put("CYCLYL", HomologyName.CYCLYL);
		dictionary.put("FUSEDHETEROALICYCLYL", HomologyName.FUSED_HETERO_ALICYCLYL);
		dictionary.put("FUSEDHETEROARYL", HomologyName.FUSED_HETERO_ARYL);
		dictionary.put("FUSEDHETEROCYCLYL", HomologyName.FUSED_HETERO_CYCLYL);
		// FUSEDHETERO and HETEROPOLYCYCLYL are two more aliases for FUSED_HETERO_CYCLYL. The keys
		// are distinct, so no put overwrites another and the order of these lines does not matter.
		dictionary.put("FUSEDHETERO", HomologyName.FUSED_HETERO_CYCLYL);
		dictionary.put("HETEROPOLYCYCLYL", HomologyName.FUSED_HETERO_CYCLYL);
		dictionary.put("HALOALKYL", HomologyName.HALO_ALKYL);
		dictionary.put("HALOGEN", HomologyName.HALOGEN);
		dictionary.put("HETEROALICYCLYL", HomologyName.HETERO_ALICYCLYL);
		dictionary.put("HETEROARYL", HomologyName.HETERO_ARYL);
		dictionary.put("HETEROCYCLYL", HomologyName.HETERO_CYCLYL);
		dictionary.put("HETEROMONOALICYCLYL", HomologyName.HETERO_MONO_ALICYCLYL);
		dictionary.put("HETEROMONOARYL", HomologyName.HETERO_MONO_ARYL);
		dictionary.put("HETEROMONOCYCLYL", HomologyName.HETERO_MONO_CYCLYL);
		dictionary.put("HETEROSUBSTITUTEDALKYL", HomologyName.HETERO_SUBSTITUTED_ALKYL);
		dictionary.put("HYDROXYALKYL", HomologyName.HYDROXY_ALKYL);
		dictionary.put("LANTHANIDE", HomologyName.LANTHANIDE);
		dictionary.put("METAL", HomologyName.METAL);
		dictionary.put("OTHERMETAL", HomologyName.OTHER_METAL);
		dictionary.put("PROTECTING", HomologyName.PROTECTING);
		dictionary.put("RINGSEGMENT", HomologyName.RING_SEGMENT);
		dictionary.put("TRANSITIONMETAL", HomologyName.TRANSITION_METAL);
		dictionary.put("UNKNOWNGROUP", HomologyName.UNKNOWN);
		return dictionary;
	}
}
