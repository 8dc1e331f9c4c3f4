/*
 * Maps 18 HomologyName constants to short upper-case codes for the THOMSON dialect.
 * getRecognizerRecords is the exact inverse of getRecords, so each code is recognized as the
 * constant it was translated from. Constants with no entry here, such as ARYL or CARBON_CHAIN,
 * translate to Optional.empty().
 */
package com.beldetia.noam.model.homology;

import java.util.HashMap;
import java.util.Map;

class ThomsonHomologyDialect extends HomologyDialect {

	@Override
	protected Map<HomologyName, String> getRecords() {
		Map<HomologyName, String> dictionary = new HashMap<HomologyName, String>();
		dictionary.put(HomologyName.ACTINIDE, "ACT");
		dictionary.put(HomologyName.ALKALI_METAL, "AMX");
		dictionary.put(HomologyName.ALKENYL, "CHE");
		dictionary.put(HomologyName.ALKYL, "CHK");
		dictionary.put(HomologyName.ALKYNYL, "CHY");
		dictionary.put(HomologyName.ANY_GROUP, "XX");
		dictionary.put(HomologyName.CARBO_ALICYCLYL, "CYC");
		// CARBO_ARYL, not ARYL, owns the code ARY, so recognizing "ary" yields CARBO_ARYL.
		dictionary.put(HomologyName.CARBO_ARYL, "ARY");
		dictionary.put(HomologyName.FUSED_HETERO_CYCLYL, "HEF");
		dictionary.put(HomologyName.HALOGEN, "HAL");
		dictionary.put(HomologyName.HETERO_MONO_ALICYCLYL, "HET");
		dictionary.put(HomologyName.HETERO_MONO_ARYL, "HEA");
		dictionary.put(HomologyName.LANTHANIDE, "LAN");
		dictionary.put(HomologyName.METAL, "MX");
		dictionary.put(HomologyName.OTHER_METAL, "A35");
		dictionary.put(HomologyName.PROTECTING, "PRT");
		dictionary.put(HomologyName.TRANSITION_METAL, "TRM");
		dictionary.put(HomologyName.UNKNOWN, "UNK");
		return dictionary;
	}

	@Override
	protected Map<String, HomologyName> getRecognizerRecords() {
		// The keys are already upper case, so input such as "hal" becomes HAL and resolves to
		// HALOGEN. A new code must be added in both methods to keep the two tables inverse.
		Map<String, HomologyName> dictionary = new HashMap<String, HomologyName>();
		dictionary.put("ACT", HomologyName.ACTINIDE);
		dictionary.put("AMX", HomologyName.ALKALI_METAL);
		dictionary.put("CHE", HomologyName.ALKENYL);
		dictionary.put("CHK", HomologyName.ALKYL);
		dictionary.put("CHY", HomologyName.ALKYNYL);
		dictionary.put("XX", HomologyName.ANY_GROUP);
		dictionary.put("CYC", HomologyName.CARBO_ALICYCLYL);
		dictionary.put("ARY", HomologyName.CARBO_ARYL);
		dictionary.put("HEF", HomologyName.FUSED_HETERO_CYCLYL);
		dictionary.put("HAL", HomologyName.HALOGEN);
		dictionary.put("HET", HomologyName.HETERO_MONO_ALICYCLYL);
		dictionary.put("HEA", HomologyName.HETERO_MONO_ARYL);
		dictionary.put("LAN", HomologyName.LANTHANIDE);
		dictionary.put("MX", HomologyName.METAL);
		dictionary.put("A35", HomologyName.OTHER_METAL);
		dictionary.put("PRT", HomologyName.PROTECTING);
		dictionary.put("TRM", HomologyName.TRANSITION_METAL);
		dictionary.put("UNK", HomologyName.UNKNOWN);
		return dictionary;
	}
}
