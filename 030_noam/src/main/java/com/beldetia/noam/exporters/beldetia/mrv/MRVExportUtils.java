/*
 * Static helpers that turn display settings into text: fonts as family-style-size and colors as
 * #rrggbb hex.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.display.FontWrapper;

import java.awt.Color;

final class MRVExportUtils {

	private MRVExportUtils() {
	}

	static String encodeFont(FontWrapper font){
		String style = "";
		if(font.isBold()) {
			style += "BOLD";
		}
		if(font.isItalic()) {
			style += "ITALIC";
		}
		// Bold plus italic gives "BOLDITALIC", and neither gives "PLAIN", e.g. "Arial-BOLD-12".
		if(style.isEmpty()) {
			style = "PLAIN";
		}
		return font.getFontFamily()+"-"+style+"-"+font.getSize();
	}

	/**
	 * Each channel becomes two lowercase hex digits, e.g. red 10 gives "0a".
	 */
	public static String colorToHex(Color color){
		String r = pad(Integer.toHexString(color.getRed()));
		String g = pad(Integer.toHexString(color.getGreen()));
		String b = pad(Integer.toHexString(color.getBlue()));
		return "#"+r+g+b;
	}
	
	// left-pads to two characters with '0'
	private static String pad(String hex) {
		return String.format("%1$2s", hex).replace(' ', '0');
	}

}
