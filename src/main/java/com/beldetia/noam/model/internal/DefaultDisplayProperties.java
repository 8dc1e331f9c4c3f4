/*
 * Bundles a document's display settings. It holds single values such as scale, the save flag,
 * default colors, the label font, journal style and zoom factor, plus one nested object each for
 * bond, atom, reaction, molecule, group, z-order and attached-data properties. Values that may be
 * absent are returned as Optionals.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AttachedDataDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.display.ZOrderDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.Optional;

class DefaultDisplayProperties implements DisplayProperties {
	/**
	 * Journal style name and zoom factor start unset.
	 */
	private String journalStyle;
	/**
	 * Boxed so that null can mean unset. Because setZoomFactor takes an int, a zoom factor, once
	 * set, can only be replaced and never cleared; journalStyle, by contrast, can be cleared by
	 * setting null.
	 */
	private Integer zoomFactor;


	private boolean saveproperties = false;
	/**
	 * Starting scale for a new instance. setScale stores any value without checks.
	 */
	private double scale = 18D;
	/**
	 * Each nested object is created fresh here, so two instances built by the constructor share
	 * nothing; only copy makes instances share them.
	 */
	private BondDisplayProperties bondDisplayProperties = new DefaultBondDisplayProperties();
	private AtomDisplayProperties atomDisplayProperties = new DefaultAtomDisplayProperties();
	private ReactionDisplayProperties reactionDisplayProperties = new DefaultReactionDisplayProperties();
	private MoleculeDisplayProperties moleculeDisplayProperties = new DefaultMoleculeDisplayProperties();
	private GroupDisplayProperties groupDisplayProperties = new DefaultGroupDisplayProperties();
	private ZOrderDisplayProperties zOrderDisplayProperties = new DefaultZOrderDisplayProperties();
	private AttachedDataDisplayProperties attachedDataDisplayProperties =new DefaultAttachedDataDisplayProperties();
	private Color defaultLineColor;
	private Color defaultFillColor;
	private NoamFont propertyLabelFont;

	@Override
	public boolean isSaveproperties() {
		return saveproperties;
	}

	@Override
	public void setSaveproperties(boolean saveproperties) {
		this.saveproperties = saveproperties;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	public void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public BondDisplayProperties getBondDisplayProperties() {
		return bondDisplayProperties;
	}

	@Override
	public AtomDisplayProperties getAtomDisplayProperties() {
		return atomDisplayProperties;
	}

	@Override
	public ReactionDisplayProperties getReactionDisplayProperties() {
		return reactionDisplayProperties;
	}

	@Override
	public MoleculeDisplayProperties getMoleculeDisplayProperties() {
		return moleculeDisplayProperties;
	}

	@Override
	public GroupDisplayProperties getGroupDisplayProperties() {
		return groupDisplayProperties;
	}

	@Override
	public ZOrderDisplayProperties getZOrderDisplayProperties() {
		return zOrderDisplayProperties;
	}

	@Override
	public AttachedDataDisplayProperties getAttachedDataDisplayProperties() {
		return attachedDataDisplayProperties;
	}

	@Override
	public void setDefaultLineColor(Color defaultColor) {
		this.defaultLineColor = defaultColor;
	}

	@Override
	public Optional<Color> getDefaultLineColor() {
		// Both colors start unset, and their setters accept null to clear them again.
		return Optional.ofNullable(defaultLineColor);
	}

	@Override
	public void setDefaultFillColor(Color defaultColor) {
		this.defaultFillColor = defaultColor;
	}

	@Override
	public Optional<Color> getDefaultFillColor() {
		return Optional.ofNullable(defaultFillColor);
	}

	@Override
	public void setPropertyLabelFont(NoamFont font) {
		// A null font is rejected, yet the field starts null. getPropertyLabelFont is therefore
		// empty until a font is set and cannot become empty again afterwards.
		if(null==font) {
			throw new IllegalArgumentException("Property label font cannot be set to null.");
		}
		this.propertyLabelFont = font;
	}

	@Override
	public Optional<NoamFont> getPropertyLabelFont() {
		return Optional.ofNullable(propertyLabelFont);
	}

	@Override
	public Optional<String> getJournalStyle() {
		return Optional.ofNullable(journalStyle);
	}

	@Override
	public void setJournalStyle(String journalStyle) {
		this.journalStyle = journalStyle;
	}

	@Override
	public Optional<Integer> getZoomFactor() {
		return Optional.ofNullable(zoomFactor);
	}

	@Override
	public void setZoomFactor(int zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Copies the document-level values into a new instance. The nested property objects (atom,
	 * bond, molecule, ...) are the same live objects as in this instance.
	 */
	@Override
	public DisplayProperties copy() {
		// The constructor builds fresh nested objects, which the assignments below replace at once
		// with this instance's own. After copying, copy.setScale(10) leaves the original's scale
		// alone, but a bond style set through copy.getBondDisplayProperties() shows up in the
		// original too.
		DefaultDisplayProperties copy = new DefaultDisplayProperties();
		// Every field is assigned explicitly. A field added to the class needs a matching line
		// here, or copies will keep that field's starting value instead.
		copy.saveproperties = saveproperties;
		copy.scale = scale;
		copy.bondDisplayProperties = bondDisplayProperties;
		copy.atomDisplayProperties = atomDisplayProperties;
		copy.reactionDisplayProperties = reactionDisplayProperties;
		copy.moleculeDisplayProperties = moleculeDisplayProperties;
		copy.groupDisplayProperties = groupDisplayProperties;
		copy.zOrderDisplayProperties = zOrderDisplayProperties;
		copy.attachedDataDisplayProperties = attachedDataDisplayProperties;
		copy.defaultLineColor = defaultLineColor;
		copy.defaultFillColor = defaultFillColor;
		copy.propertyLabelFont = propertyLabelFont;
		copy.journalStyle = journalStyle;
		copy.zoomFactor = zoomFactor;
		return copy;
	}
}
