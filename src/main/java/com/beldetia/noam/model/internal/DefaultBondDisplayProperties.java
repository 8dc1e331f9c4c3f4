/*
 * Stores how bonds are drawn. It keeps document-wide values such as length, spacing, thicknesses
 * and any-bond styles, each with a fixed starting value, plus per-bond overrides for style,
 * alignment, color, thickness and start, end and stereo points. Each kind of override lives in its
 * own map keyed by the bond. Getters fall back to DEFAULT for style and alignment and to an empty
 * Optional for the rest, and getCustomizedBonds reports every bond with at least one override. No
 * method removes an override; setting one again replaces it.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.DownWedge;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.Color;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.beldetia.noam.model.display.PositionVariationHighlight;
import java.util.Optional;
import java.util.Set;

class DefaultBondDisplayProperties implements BondDisplayProperties {
	/**
	 * Unset until setPositionVariationHighlight is called. The setter accepts null to clear it,
	 * and the getter then reports it as empty.
	 */
	private PositionVariationHighlight positionVariationHighlight;

	private boolean aminoAcidBondColoringEnabled = true;
	/**
	 * Starting values for the document-wide settings. The setters store any value without checks,
	 * including zero, negative numbers and null styles.
	 */
	private double bondLength = 28D;
	private boolean bondLengthVisible = false;
	private double bondSpacing = 5D;
	private double bondHashSpacing = 2.7D;
	private double wireThickness = 1.2D;
	private double stickThickness = 1.8D;
	private BondStyle coordinateBondStyle = BondStyle.ARROW;
	private BondStyle coordinateBondStyleAtMulticenter = BondStyle.HASHED;
	private BondStyle anybond = BondStyle.AUTO;
	private BondStyle sketchAnyBond = BondStyle.AUTO;
	private BondStyle viewAnyBond = BondStyle.AUTO;
	private double boldBondWidth = 5D;
	private DownWedge downWedge = DownWedge.MDL;
	private double margin = 1.6D;
	/**
	 * The per-bond maps are hash maps, so keys match by the bond's equals and hashCode. For
	 * DefaultBond, this means a different bond object of the same type between the same two atoms,
	 * in either direction, reads and overwrites the same entry.
	 */
	private final Map<BondLike, Color> bondColors = new HashMap<>();
	private final Map<BondLike, BondStyle> bondStyles = new HashMap<>();
	private final Map<BondLike, BondAlignment> bondAlignments = new HashMap<>();
	private final Map<BondLike, Double> bondThicknesses = new HashMap<>();
	private final Map<BondLike, Point> stereoLocations = new HashMap<>();
	private final Map<BondLike, Point> startLocations = new HashMap<>();
	private final Map<BondLike, Point> endLocations = new HashMap<>();


	@Override
	public boolean isAminoAcidBondColoringEnabled() {
		return aminoAcidBondColoringEnabled;
	}

	@Override
	public void setAminoAcidBondColoringEnabled(boolean aminoAcidBondColoringEnabled) {
		this.aminoAcidBondColoringEnabled = aminoAcidBondColoringEnabled;
	}

	@Override
	public double getBondLength() {
		return bondLength;
	}

	@Override
	public void setBondLength(double bondLength) {
		this.bondLength = bondLength;
	}

	@Override
	public boolean isBondLengthVisible() {
		return bondLengthVisible;
	}

	@Override
	public void setBondLengthVisible(boolean bondLengthVisible) {
		this.bondLengthVisible = bondLengthVisible;
	}

	@Override
	public double getBondSpacing() {
		return bondSpacing;
	}

	@Override
	public void setBondSpacing(double bondSpacing) {
		this.bondSpacing = bondSpacing;
	}

	@Override
	public double getBondHashSpacing() {
		return bondHashSpacing;
	}

	@Override
	public void setBondHashSpacing(double bondHashSpacing) {
		this.bondHashSpacing = bondHashSpacing;
	}

	@Override
	public double getWireThickness() {
		return wireThickness;
	}

	@Override
	public void setWireThickness(double wireThickness) {
		this.wireThickness = wireThickness;
	}

	@Override
	public double getStickThickness() {
		return stickThickness;
	}

	@Override
	public void setStickThickness(double stickThickness) {
		this.stickThickness = stickThickness;
	}

	@Override
	public BondStyle getCoordinateBondStyle() {
		return coordinateBondStyle;
	}

	@Override
	public void setCoordinateBondStyle(BondStyle coordinateBondStyle) {
		this.coordinateBondStyle = coordinateBondStyle;
	}

	@Override
	public BondStyle getCoordinateBondStyleAtMulticenter() {
		return coordinateBondStyleAtMulticenter;
	}

	@Override
	public void setCoordinateBondStyleAtMulticenter(BondStyle coordinateBondStyleAtMulticenter) {
		this.coordinateBondStyleAtMulticenter = coordinateBondStyleAtMulticenter;
	}

	@Override
	public BondStyle getAnybond() {
		return anybond;
	}

	@Override
	public void setAnybond(BondStyle displayAnybond) {
		this.anybond = displayAnybond;
	}

	@Override
	public BondStyle getSketchAnyBond() {
		return sketchAnyBond;
	}

	@Override
	public void setSketchAnyBond(BondStyle sketchAnyBond) {
		this.sketchAnyBond = sketchAnyBond;
	}

	@Override
	public BondStyle getViewAnyBond() {
		return viewAnyBond;
	}

	@Override
	public void setViewAnyBond(BondStyle viewAnyBond) {
		this.viewAnyBond = viewAnyBond;
	}

	@Override
	public void setBondStyle(BondLike bond, BondStyle style) {
		// A null style is stored as a real entry. The getter then returns null rather than
		// DEFAULT, because getOrDefault falls back only when the key is absent, and the bond still
		// counts as customized.
		bondStyles.put(bond, style);
	}

	@Override
	public BondStyle getBondStyle(BondLike bond) {
		return bondStyles.getOrDefault(bond, BondStyle.DEFAULT);
	}

	@Override
	public void setBondAlignment(BondLike bond, BondAlignment alignment) {
		bondAlignments.put(bond, alignment);
	}

	@Override
	public BondAlignment getBondAlignment(BondLike bond) {
		return bondAlignments.getOrDefault(bond, BondAlignment.DEFAULT);
	}

	@Override
	public void setBondColor(BondLike bond, Color color) {
		// Storing a null color leaves the key in place, so getBondColor reports empty while
		// getCustomizedBonds still includes the bond.
		bondColors.put(bond, color);
	}

	@Override
	public Optional<Color> getBondColor(BondLike bond) {
		return Optional.ofNullable(bondColors.get(bond));
	}

	/**
	 * Thickness is boxed, so null can be stored. Like the other overrides, it reads back as an
	 * empty Optional but keeps the bond in the customized set.
	 */
	@Override
	public void setBondThickness(BondLike bond, Double thickness) {
		bondThicknesses.put(bond, thickness);
	}

	@Override
	public Optional<Double> getBondThickness(BondLike bond) {
		return Optional.ofNullable(bondThicknesses.get(bond));
	}

	@Override
	public void setBoldBondWidth(double boldBondWidth) {
		this.boldBondWidth = boldBondWidth;
	}

	@Override
	public double getBoldBondWidth() {
		return this.boldBondWidth;
	}

	@Override
	public void setDownWedge(DownWedge downWedge){
		this.downWedge = downWedge;
	}

	@Override
	public DownWedge getDownWedge(){
		return this.downWedge;
	}

	@Override
	public double getMargin() {
		return margin;
	}

	@Override
	public void setMargin(double margin) {
		this.margin = margin;
	}

	@Override
	public void setStartLocation(BondLike bond, Point location) {
		startLocations.put(bond, location);
	}

	@Override
	public Optional<Point> getStartLocation(BondLike bond) {
		// Returns the point last stored for this bond or an equal one. No point is derived from
		// the bond's atoms when none was set.
		return Optional.ofNullable(startLocations.get(bond));
	}

	@Override
	public void setEndLocation(BondLike bond, Point location) {
		endLocations.put(bond, location);
	}

	@Override
	public Optional<Point> getEndLocation(BondLike bond) {
		return Optional.ofNullable(endLocations.get(bond));
	}

	@Override
	public Optional<Point> getStereoLocation(BondLike bond) {
		return Optional.ofNullable(stereoLocations.get(bond));
	}

	@Override
	public Set<BondLike> getCustomizedBonds() {
		// Unions the key sets of all seven override maps into a new set. A bond overridden in
		// several maps therefore appears once, and changing the result does not touch the maps.
		// For example, a color on bond A and styles on A and B give {A, B}.
		Set<BondLike> customizedBonds = new HashSet<>();
		customizedBonds.addAll(bondColors.keySet());
		customizedBonds.addAll(bondStyles.keySet());
		customizedBonds.addAll(bondAlignments.keySet());
		customizedBonds.addAll(bondThicknesses.keySet());
		customizedBonds.addAll(stereoLocations.keySet());
		customizedBonds.addAll(startLocations.keySet());
		customizedBonds.addAll(endLocations.keySet());
		return customizedBonds;
	}

	@Override
	public void setStereoLocation(BondLike bond, Point location) {
		stereoLocations.put(bond, location);
	}

	@Override
	public Optional<PositionVariationHighlight> getPositionVariationHighlight() {
		return Optional.ofNullable(positionVariationHighlight);
	}

	@Override
	public void setPositionVariationHighlight(PositionVariationHighlight positionVariationHighlight) {
		this.positionVariationHighlight = positionVariationHighlight;
	}
}
