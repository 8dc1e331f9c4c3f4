/*
 * Presents one end of a multi-center as an Atom, so that AtomExporter can write it like a regular
 * atom. Its reference id and location come from a MultiCenterExporterContext, and all other
 * properties are fixed neutral values: a star-atom element, charge 0, no radical, empty optionals
 * and no stereo. Every setter ignores its argument, so nothing set on this object is ever read
 * back.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.LinkAtom;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.homology.HomologyName;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * An atom-like object to reuse AtomExporter for writing out atom-like multicenter atoms.
 */
class MultiCenterAtom implements Atom {

  /**
   * The star atom supplies the atomic number, element and symbol that are reported.
   */
  private static final ElementEnum MULTI_CENTER_ELEMENT = ElementEnum.STAR_ATOM;
  private final MultiCenterExporterContext context;


  public MultiCenterAtom(MultiCenterExporterContext context) {this.context = context;}

  public int getAtomicNumber() {
    return MULTI_CENTER_ELEMENT.getAtomicNumber();
  }

  @Override
  public Element getElement() {
    return MULTI_CENTER_ELEMENT;
  }

  /**
   * This setter, like every other setter here, is a no-op; the location always comes from the
   * context.
   */
  public void setLocation(Point location) {
  }

  @Override
  public Point getLocation() {
    // An explicit location from the bond display properties takes precedence; when there is none,
    // the position is the average of the grouped atoms.
    return (context.getLocation() != null) ? context.getLocation() :
        getMultiCenterLocationLocation(context.getAtoms());
  }

  @Override
  public AtomNature getNature() {
    return AtomNature.NATURAL;
  }

  public void setCharge(int charge) {
  }

  @Override
  public int getCharge() {
    return 0;
  }

  public void setRadical(RadicalCenter radicalCenter) {

  }

  @Override
  public RadicalCenter getRadical() {
    return RadicalCenter.NONE;
  }

  /**
   * Valence is reported as null rather than as an empty Optional, unlike most other getters here.
   */
  @Override
  public Integer getValence() {
    return null;
  }

  public void setValence(Integer valence) {

  }

  public void setIsotope(int isotope) {

  }

  @Override
  public Optional<Integer> getIsotope() {
    return Optional.empty();
  }

  public void setImplicitHydrogenCount(int implicitHydrogenCount) {

  }

  @Override
  public Optional<Integer> getImplicitHydrogenCount() {
    return Optional.empty();
  }

  @Override
  public String getSymbol() {
    // TODO: what symbol should a multi-center have?
    return MULTI_CENTER_ELEMENT.getSymbol();
  }

  public void setAlias(String alias) {

  }

  @Override
  public Optional<String> getAlias() {
    return Optional.empty();
  }

  public void setExtraLabel(String extraLabel) {

  }

  /**
   * A null extra label is returned, not an empty string.
   */
  public String getExtraLabel() {
    return null;
  }

  public void setHomology(HomologyName homology) {

  }

  @Override
  public Optional<HomologyName> getHomology() {
    return Optional.empty();
  }

  public void setRGroupRef(String rGroupRef) {

  }

  @Override
  public Optional<String> getRGroupRef() {
    return Optional.empty();
  }

  public Optional<LinkAtom> getLinkAtom() {
    return Optional.empty();
  }

  public void setLinkAtom(LinkAtom linkAtom) {

  }

  @Override
  public Optional<Integer> getRGroupAttachmentOrder() {
    return Optional.empty();
  }

  public void setRGroupAttachmentOrder(int attachmentOrder) {
  }

  @Override
  public Optional<Integer> getAtomMap() {
    return Optional.empty();
  }

  public void setAtomMap(int atomMap) {

  }

  public Optional<LinkNodeMultiplier> getLinkNodeMultiplier() {
    return Optional.empty();
  }

  public void setLinkNodeMultiplier(LinkNodeMultiplier linkNodeMultiplier) {

  }

  public void setEnhancedStereo(EnhancedStereo enhancedStereo) {

  }

  @Override
  public Optional<EnhancedStereo> getEnhancedStereo() {
    return Optional.empty();
  }

  public void setAtomList(AtomList atomList) {

  }

  @Override
  public Optional<AtomList> getAtomList() {
    return Optional.empty();
  }

  @Override
  public AtomQueries getQueries() {
    // A new empty AtomQueries is made on each call, so changes made to the returned object are
    // lost.
    return new AtomQueries();
  }

  public void setQueries(AtomQueries atomQueries) {

  }

  public void addGroupReference(String groupReferenceId) {

  }

  @Override
  public Set<String> getGroupReferences() {
    // An immutable empty set is returned, so adding to it throws.
    return Set.of();
  }

  @Override
  public String getReferenceId() {
    // Using the multi-center id as the reference id lets bonds that point at this id, as
    // PositionVariationBondExporterContext does, resolve to this pseudo-atom.
    return context.getMultiCenterId().getId();
  }

  @Override
  public void accept(ModelElementVisitor visitor) {

  }

  /**
   * Computes the centroid of the grouped atoms: for atoms at (0,0) and (2,4) the result is (1,2).
   * An empty collection gives (0,0) through orElse, and every atom must have a non-null location.
   */
  private Point getMultiCenterLocationLocation(Collection<Atom> multiCenterAtoms) {
    // average of the multi-center atoms' coordinates
    double x = multiCenterAtoms.stream().mapToDouble(multiCenterAtom -> multiCenterAtom.getLocation().getX()).average()
        .orElse(0);
    double y = multiCenterAtoms.stream().mapToDouble(multiCenterAtom -> multiCenterAtom.getLocation().getY()).average()
        .orElse(0);
    return new Point(x, y);
  }

  @Override
  public StereoCenterType getStereoCenterType() {
    // The pseudo-atom never reports stereo information, and the matching setters discard their
    // input.
    return StereoCenterType.NONE;
  }

  @Override
  public void setStereoCenterType(StereoCenterType stereoCenterType) {

  }

  @Override
  public StereoCenterParity getStereoCenterParity() {
    return StereoCenterParity.NONE;
  }

  @Override
  public void setStereoCenterParity(StereoCenterParity stereoCenterParity) {

  }

}
