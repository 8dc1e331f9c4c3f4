/*
 * Keeps the output font table. Each distinct font family is registered with an empty ID, and a
 * real ID is taken from the ID mapper only the first time that family is looked up, so unused
 * fonts consume no IDs. Names keep their first-seen order.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.IdMapper;
import com.beldetia.noam.model.display.NoamFont;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class FontTableManager {

	private final Map<String, String> fontIds = new LinkedHashMap<>();
	private final IdMapper idManager;

	FontTableManager(IdMapper idManager, List<NoamFont> fonts) {
		this.idManager = idManager;

		for (NoamFont font : fonts){
			initFont(font);
		}
	}

	boolean isEmpty() {
		return fontIds.isEmpty();
	}

	List<String> getFontNames() {
		return fontIds.keySet().stream().toList();
	}

	Optional<String> getFontIndex(String fontName) {
		if (fontName == null || fontName.isEmpty()) {
			return Optional.empty();
		}

		String fontId = fontIds.get(fontName);

		if (fontId == null) {
			return Optional.empty();
		}

		// An empty string marks a font that has no number yet; later lookups return the stored ID.
		if(fontId.isEmpty()){
			fontId = idManager.getNextId();
			fontIds.put(fontName, fontId);
		}

		return Optional.ofNullable(fontId);
	}

	private void initFont(NoamFont font) {
		if (null == font) {
			return;
		}

		if (font.getFontFamily() != null) {
			fontIds.putIfAbsent(font.getFontFamily(), "");
		}
	}
}
