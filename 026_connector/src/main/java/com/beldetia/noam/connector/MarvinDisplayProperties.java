/*
 * Implements the atom, bond, molecule, group and reaction display-property views over one
 * structure document. Scalar GUI settings are strings in a keyed property container, bond style
 * and alignment sit on each wrapped bond, and colors, fonts and thickness live in shared "sets" of
 * the owning document that atoms and bonds reference by index. setMDocument binds the object to a
 * document and its GUI container; until then a private empty document and a container attached to
 * no document are used. Every color, font or thickness change goes through updateSets, which
 * reuses a matching set or allocates a free one, then clears the old set once nothing references
 * it. Contracted groups, per-atom font wrappers, group names and the default line color exist only
 * in this object's fields.
 */
package com.beldetia.noam.connector;

import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MPoint;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.Sgroup;
import beldetia.struc.graphics.MBracket;
import beldetia.struc.graphics.MElectron;
import beldetia.struc.graphics.MFont;
import beldetia.struc.prop.MBooleanProp;
import beldetia.struc.prop.MDoubleProp;
import beldetia.struc.prop.MIntegerProp;
import beldetia.struc.prop.MStringProp;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.connector.graphical.CoreNoamGraphicalElementConversionUtil;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMBracket;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each get...DisplayProperties accessor returns this same instance, so all views read and write
 * one shared state.
 */
final class MarvinDisplayProperties implements DisplayProperties, AtomDisplayProperties, BondDisplayProperties, MoleculeDisplayProperties, GroupDisplayProperties, ReactionDisplayProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarvinDisplayProperties.class);

    /**
     * Stored in each bond's own property map, not in the GUI property container.
     */
    private static final String GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY = "graphicalMarvinProperty::BondAlignment";

    private static final String SAVE_GUI_PROPERTIES_PROPERTY_KEY = "saveGUIProperties";

    /**
     * Default for both scale and bondLength when the container has no entry for them.
     */
    private static final double TO_PT_FROM_ATOMIC = 28.0;

    /**
     * Divided by BOND_THICKNESS_MAGIC_CONSTANT this gives a factor of about 16 between a bond
     * set's stored thickness and the value the bond thickness accessors take and return.
     */
    private static final double TO_PT_FROM_ATOMIC_CC_LENGTH = 18.18181818181818;

    private static final double BOND_THICKNESS_MAGIC_CONSTANT = 1.1363636363636365;

    /**
     * Backing store for every scalar setting; after setMDocument it is the document's own GUI
     * property container, so setters write straight into the document.
     */
    private MPropertyContainer properties;

    /**
     * Fallback document for atoms or bonds without a parent document, and the host of all radical
     * electrons added here.
     */
    private MDocument document;

    private AtomSetFont0Wrapper labelFont;

    /**
     * Holds entries only for atoms switched on through toggleIndividualAtomFont.
     */
    private Map<MolAtom, AtomSetMFontWrapper> fontWrappers;

    /**
     * Keyed by the unwrapped SuperatomSgroup rather than by the SubstructureGroup wrapper.
     */
    private Set<SuperatomSgroup> contractedGroups;

    /**
     * Mirrors the last non-null setDefaultLineColor call; it is never read back from the
     * container.
     */
    private Color defaultColor;

    private Map<SubstructureGroup, String> groupLeftNames;

    private Map<SubstructureGroup, String> groupRightNames;

    /**
     * Starts with an empty document whose GUI container is not this properties container, so
     * settings written before setMDocument stay local to this object.
     */
    MarvinDisplayProperties() {
        this.properties = new MPropertyContainer();
        this.document = new MDocument(new MoleculeGraph());
        this.labelFont = new AtomSetFont0Wrapper(document);
        this.fontWrappers = new HashMap<>();
        this.contractedGroups = new HashSet<>();
        groupLeftNames = new HashMap<>();
        groupRightNames = new HashMap<>();
    }

    /**
     * Swaps in the document and rebuilds the label font for it, but keeps the contracted groups,
     * font wrappers, group names and default color from before.
     */
    void setMDocument(MDocument wrappedObject) {
        document = wrappedObject;
        labelFont = new AtomSetFont0Wrapper(document);
        // Adopts the document's container if present, otherwise creates and attaches one, so later
        // setters always persist into the document.
        MPropertyContainer docProperties = document.getGUIPropertyContainer();
        if (docProperties == null) {
            docProperties = new MPropertyContainer();
            document.setGUIPropertyContainer(docProperties);
        }
        properties = docProperties;
    }

    @Override
    public BondDisplayProperties getBondDisplayProperties() {
        return this;
    }

    @Override
    public AtomDisplayProperties getAtomDisplayProperties() {
        return this;
    }

    public ReactionDisplayProperties getReactionDisplayProperties() {
        return this;
    }

    public MoleculeDisplayProperties getMoleculeDisplayProperties() {
        return this;
    }

    @Override
    public GroupDisplayProperties getGroupDisplayProperties() {
        return this;
    }

    /**
     * Absent key gives defaultValue; otherwise Boolean.valueOf of the stored text, so any text
     * other than "true" (in any case) reads as false.
     */
    private Boolean getProperty(String propertyName, Boolean defaultValue) {
        MProp mProp = properties.get(propertyName);
        if (mProp == null) {
            return defaultValue;
        }
        return Boolean.valueOf(mProp.getPropValue().toString());
    }

    /**
     * Integer.valueOf throws NumberFormatException if the stored text is not a plain integer.
     */
    private Integer getProperty(String propertyName, Integer defaultValue) {
        MProp mProp = properties.get(propertyName);
        if (mProp == null) {
            return defaultValue;
        }
        return Integer.valueOf(mProp.getPropValue().toString());
    }

    private Double getProperty(String propertyName, Double defaultValue) {
        MProp mProp = properties.get(propertyName);
        if (mProp == null) {
            return defaultValue;
        }
        return Double.valueOf(mProp.getPropValue().toString());
    }

    /**
     * Setters below store the lowercased style name, but only "arrow", "solid" and "hashed" are
     * mapped; any other stored text, for example a style written as "up", reads back as
     * defaultValue.
     */
    private BondStyle getProperty(String propertyName, BondStyle defaultValue) {
        MProp mProp = properties.get(propertyName);
        if (mProp == null) {
            return defaultValue;
        }
        switch (String.valueOf(mProp.getPropValue().toString())) {
            case "arrow":
                return BondStyle.ARROW;
            case "solid":
                return BondStyle.SOLID;
            case "hashed":
                return BondStyle.HASHED;
            default:
                return defaultValue;
        }
    }

    /**
     * Returns whether the GUI properties are saved.
     *
     * @return saveproperties setting
     */
    @Override
    public boolean isSaveproperties() {
        // The literal true boxes to Boolean, which selects the Boolean overload of getProperty.
        return getProperty(SAVE_GUI_PROPERTIES_PROPERTY_KEY, true);
    }

    public void setSaveproperties(boolean saveproperties) {
        properties.set(SAVE_GUI_PROPERTIES_PROPERTY_KEY, new MBooleanProp(saveproperties));
    }

    @Override
    public double getScale() {
        // The double constant boxes to Double, selecting the Double overload.
        return getProperty("scale", TO_PT_FROM_ATOMIC);
    }

    public void setScale(double scale) {
        properties.set("scale", new MDoubleProp(scale));
    }

    /**
     * Fails for groups whose nature is not contractable and for groups already contracted, so each
     * group is contracted at most once before an expand.
     */
    public NOAMAtom contract(SubstructureGroup group, String contractedReferenceId) {
        if (!group.getGroupNature().isContractable()) {
            throw new UnsupportedOperationException("Group type is not contractable");
        }
        if (this.isContracted(group)) {
            throw new IllegalStateException("Group has been already been contracted");
        }
        this.contractedGroups.add(getWrappedSuperatomSgroup(group));
        return this.getContractedReplacerAtom(group, contractedReferenceId);
    }

    /**
     * The replacer is built before removal because getContractedReplacerAtom throws once the group
     * is no longer contracted; expanding a group that is not contracted therefore throws
     * IllegalStateException.
     */
    public NOAMAtom expand(SubstructureGroup group) {
        NOAMAtom replacer = this.getContractedReplacerAtom(group);
        this.contractedGroups.remove(getWrappedSuperatomSgroup(group));
        return replacer;
    }

    @Override
    public boolean isContracted(SubstructureGroup group) {
        // Checked first so that non-contractable groups return false instead of reaching the
        // superatom unwrapping below, which would throw for them.
        if (!group.getGroupNature().isContractable()) {
            return false;
        }
        SuperatomSgroup wrapped = getWrappedSuperatomSgroup(group);
        return this.contractedGroups.contains(wrapped);
    }

    /**
     * Accepts only GroupWrapper instances around a SuperatomSgroup and throws
     * IllegalArgumentException for anything else.
     */
    private SuperatomSgroup getWrappedSuperatomSgroup(SubstructureGroup group) {
        if (!(group instanceof GroupWrapper)) {
            throw new IllegalArgumentException("every group in connector should be a wrapper");
        }

        Sgroup sgroup = ((GroupWrapper) group).getWrappedObject();
        if (!(sgroup instanceof SuperatomSgroup)) {
            throw new IllegalArgumentException(
                "every expandable group in connector should be a wrapper around a superatom sgroup");
        }

        return (SuperatomSgroup) sgroup;
    }

    public NOAMAtom getContractedReplacerAtom(SubstructureGroup group) {
        return this.getContractedReplacerAtom(group, null);
    }

    /**
     * Each call builds a new MolAtomWrapper around the superatom, placed at the group's current
     * location; the public overload passes a null reference id.
     */
    private NOAMAtom getContractedReplacerAtom(SubstructureGroup group, String referenceId) {
        if (!this.isContracted(group)) {
            throw new IllegalStateException("Group is not contracted");
        }

        MolAtomWrapper molAtomWrapper = new MolAtomWrapper(getWrappedSuperatomSgroup(group).getSuperAtom(), referenceId);
        molAtomWrapper.setLocation(group.getLocation());

        return molAtomWrapper;
    }

    @Override
    public boolean isAminoAcidBondColoringEnabled() {
        return getProperty("aminoAcidBondColoringEnabled", Boolean.valueOf(true));
    }

    public void setAminoAcidBondColoringEnabled(boolean aminoAcidBondColoringEnabled) {
        properties.set("aminoAcidBondColoringEnabled", new MBooleanProp(aminoAcidBondColoringEnabled));
    }

    @Override
    public double getBondLength() {
        return getProperty("bondLength", TO_PT_FROM_ATOMIC);
    }

    public void setBondLength(double bondLength) {
        properties.set("bondLength", new MDoubleProp(bondLength));
    }

    @Override
    public boolean isBondLengthVisible() {
        return getProperty("bondLengthVisible", Boolean.valueOf(false));
    }

    public void setBondLengthVisible(boolean bondLengthVisible) {
        properties.set("bondLengthVisible", new MBooleanProp(bondLengthVisible));
    }

    @Override
    public double getBondSpacing() {
        return getProperty("bondSpacing", Double.valueOf(5.0505));
    }

    public void setBondSpacing(double bondSpacing) {
        properties.set("bondSpacing", new MDoubleProp(bondSpacing));
    }

    @Override
    public double getBondHashSpacing() {
        return getProperty("bondHashSpacing", Double.valueOf(2.727272727272727));
    }

    public void setBondHashSpacing(double bondHashSpacing) {
        properties.set("bondHashSpacing", new MDoubleProp(bondHashSpacing));
    }

    @Override
    public double getWireThickness() {
        return getProperty("wireThickness", Double.valueOf(1.2121090909090908));
    }

    public void setWireThickness(double wireThickness) {
        properties.set("wireThickness", new MDoubleProp(wireThickness));
    }

    @Override
    public double getStickThickness() {
        return getProperty("stickThickness", Double.valueOf(1.8181818181818181));
    }

    public void setStickThickness(double stickThickness) {
        properties.set("stickThickness", new MDoubleProp(stickThickness));
    }

    /**
     * The bond must be a MolBondWrapper or the cast fails. Setting UP (0x10) or DOWN (0x20) clears
     * the other direction bit, and DEFAULT clears both.
     */
    public void setBondStyle(NOAMBond bond, BondStyle style) {
        switch (style) {
            case UP:
                ((MolBondWrapper) bond).getWrappedObject()
                    .setFlags((((MolBondWrapper) bond).getWrappedObject().getFlags() & ~0x30) | 0x10);
                break;

            case DOWN:
                ((MolBondWrapper) bond).getWrappedObject()
                    .setFlags((((MolBondWrapper) bond).getWrappedObject().getFlags() & ~0x30) | 0x20);
                break;

            // BOLD and HASHED only mark the wrapper and leave the direction bits untouched, so a
            // bond that was UP or DOWN still reads back as UP or DOWN.
            case BOLD:
                ((MolBondWrapper) bond).setBold(true);
                break;

            case HASHED:
                ((MolBondWrapper) bond).setHashed(true);
                break;

            // Only the direction bits are cleared; bold and hashed marks on the wrapper remain, so
            // getBondStyle can still report BOLD or HASHED afterwards.
            case DEFAULT:
                ((MolBondWrapper) bond).getWrappedObject()
                    .setFlags(((MolBondWrapper) bond).getWrappedObject().getFlags() & ~0x30);
                break;

            default:
                // no-op
        }
    }

    /**
     * Checks in fixed order: the 0x10 bit, the 0x20 bit, bold, hashed. A bond flagged with 0x10
     * and also bold reports UP.
     */
    public BondStyle getBondStyle(NOAMBond bond) {
        if ((((MolBondWrapper) bond).getWrappedObject().getFlags() & 0x10) != 0) {
            return BondStyle.UP;
        } else if ((((MolBondWrapper) bond).getWrappedObject().getFlags() & 0x20) != 0) {
            return BondStyle.DOWN;
        } else if (((MolBondWrapper) bond).isBold()) {
            return BondStyle.BOLD;
        } else if (((MolBondWrapper) bond).isHashed()) {
            return BondStyle.HASHED;
        } else {
            return BondStyle.DEFAULT;
        }
    }

    public void setBondAlignment(NOAMBond bond, BondAlignment alignment) {
        switch (alignment) {
            // Removing the key lets getBondAlignment see null and report DEFAULT.
            case DEFAULT:
                ((MolBondWrapper) bond).getWrappedObject().removeProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY);
                break;

            case LEFT:
                ((MolBondWrapper) bond).getWrappedObject()
                    .putProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY, "ALIGN_LEFT");
                break;

            case CENTER:
                ((MolBondWrapper) bond).getWrappedObject()
                    .putProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY, "ALIGN_CENTER");
                break;

            case RIGHT:
                ((MolBondWrapper) bond).getWrappedObject()
                    .putProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY, "ALIGN_RIGHT");
                break;

            default:
                // no-op
        }
    }

    /**
     * Unknown stored strings also map to DEFAULT.
     */
    public BondAlignment getBondAlignment(NOAMBond bond) {
        if (((MolBondWrapper) bond).getWrappedObject().getProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY) == null) {
            return BondAlignment.DEFAULT;
        }
        switch (((MolBondWrapper) bond).getWrappedObject()
            .getProperty(GRAPHICAL_MARVIN_PROPERTY_BOND_ALIGNMENT_KEY)
            .toString()) {
            case "ALIGN_LEFT":
                return BondAlignment.LEFT;
            case "ALIGN_CENTER":
                return BondAlignment.CENTER;
            case "ALIGN_RIGHT":
                return BondAlignment.RIGHT;
            default:
                return BondAlignment.DEFAULT;
        }
    }

    @Override
    public Optional<Color> getBondColor(NOAMBond bond) {
        MolBond molBond = ((MolBondWrapper) bond).getWrappedObject();
        Color color = getBondColor(molBond);
        return Optional.ofNullable(color);
    }

    /**
     * Set sequence 0 or below means the bond uses document defaults and has no color of its own;
     * the set is looked up in the bond's own document when it has one.
     */
    private Color getBondColor(MolBond molBond) {
        int setSeq = molBond.getSetSeq();
        MDocument doc = getDocumentOf(molBond);
        return setSeq <= 0 ? null : doc.getBondSetColor(setSeq);
    }

    public void setBondColor(NOAMBond bond, Color color) {
        MolBond molBond = ((MolBondWrapper) bond).getWrappedObject();
        MDocument doc = getDocumentOf(molBond);
        // Reads the raw stored thickness so a color change keeps the bond's current thickness in
        // set units, without the factor of 16 conversion.
        Double thickness = getBondThickness(molBond);
        updateSets(color, thickness, doc, molBond);

    }

    @Override
    public Optional<Double> getBondThickness(NOAMBond bond) {
        MolBond molBond = ((MolBondWrapper) bond).getWrappedObject();
        Double thickness = getBondThickness(molBond);
        // Converts from set units: a stored thickness of 0.2 is returned as about 3.2.
        return Optional.ofNullable(thickness).map(d -> d * TO_PT_FROM_ATOMIC_CC_LENGTH / BOND_THICKNESS_MAGIC_CONSTANT);
    }

    private Double getBondThickness(MolBond molBond) {
        int setSeq = molBond.getSetSeq();
        MDocument doc = getDocumentOf(molBond);
        return setSeq <= 0 ? null : doc.getBondSetThickness(setSeq);
    }

    /**
     * Converts to set units before storing, the inverse of getBondThickness: 3.2 becomes about
     * 0.2; null clears the thickness, and with a null color as well the bond falls back to set 0.
     */
    public void setBondThickness(NOAMBond bond, Double thickness) {
        MolBond molBond = ((MolBondWrapper) bond).getWrappedObject();
        MDocument doc = getDocumentOf(molBond);
        Color color = getBondColor(molBond);
        Double thicknessToSet = null == thickness ?
            null :
            thickness * BOND_THICKNESS_MAGIC_CONSTANT / TO_PT_FROM_ATOMIC_CC_LENGTH;
        updateSets(color, thicknessToSet, doc, molBond);
    }

    @Override
    public int getAtomNumberingType() {
        return getProperty("atomNumberingType", Integer.valueOf(0));
    }

    public void setAtomNumberingType(int atomNumberingType) {
        properties.set("atomNumberingType", new MIntegerProp(atomNumberingType));
    }

    @Override
    public boolean isAtomPropertiesVisible() {
        return getProperty("atomPropertiesVisible", Boolean.valueOf(true));
    }

    public void setAtomPropertiesVisible(boolean atomPropertiesVisible) {
        properties.set("atomPropertiesVisible", new MBooleanProp(atomPropertiesVisible));
    }

    @Override
    public boolean isAtomMappingVisible() {
        return getProperty("atomMappingVisible", Boolean.valueOf(true));
    }

    public void setAtomMappingVisible(boolean atomMappingVisible) {
        properties.set("atomMappingVisible", new MBooleanProp(atomMappingVisible));
    }

    /**
     * The wrapped atom reports NaN when no charge angle is set; that is mapped to null.
     */
    public Double getChargeAngle(NOAMAtom atom) {
        if (Double.isNaN(((MolAtomWrapper) atom).getWrappedObject().getChargeAngle())) {
            return null;
        } else {
            return ((MolAtomWrapper) atom).getWrappedObject().getChargeAngle();
        }
    }

    public void setChargeAngle(NOAMAtom atom, double angleValue) {
        ((MolAtomWrapper) atom).getWrappedObject().setChargeAngle(angleValue);
    }

    /**
     * The electron is added to this object's document rather than the atom's parent document.
     */
    public void addRadicalElectronPosition(NOAMAtom atom, Point position) {
        MElectron melectron = new MElectron(new DPoint3(position.getX(), position.getY(), position.getZ()),
            ((MolAtomWrapper) atom).getWrappedObject());
        document.addObject(melectron);
    }

    /**
     * Scans every object of this object's document and keeps electrons tied to the same atom
     * instance, checked by identity; the result is a new list.
     */
    public List<Point> getRadicalElectronPositions(NOAMAtom atom) {
        return document.getAllObjects()
            .stream()
            .filter(x -> x instanceof MElectron)
            .map(x -> (MElectron) x)
            .filter(x -> x.hasAtom() && x.getAtom() == ((MolAtomWrapper) atom).getWrappedObject())
            .map(MPoint::getLocation)
            .map(x -> new Point.Builder().withX(x.x).withY(x.y).withZ(x.z).build())
            .collect(Collectors.toList());
    }

    /**
     * Groups that are not GroupWrapper instances, and converted objects that are not MBracket, are
     * silently ignored.
     */
    public void addBracketToGroup(SubstructureGroup group, NOAMBracket bracket) {
        if (group instanceof GroupWrapper) {
            if (!group.getGroupNature().canHaveBrackets()) {
                throw new UnsupportedOperationException("Group type can not have any brackets");
            }
            Sgroup sg = ((GroupWrapper) group).getWrappedObject();
            MObject mBracket = CoreNoamGraphicalElementConversionUtil.unWrap(bracket);
            if (mBracket instanceof MBracket) {
                sg.addBracket((MBracket) mBracket);
            }
        }
    }

    @Override
    public List<NOAMBracket> getBrackets(SubstructureGroup group) {
        if (group instanceof GroupWrapper) {
            Sgroup sg = ((GroupWrapper) group).getWrappedObject();
            if (sg == null || sg.getBrackets() == null) {
                return new ArrayList<>();
            } else {
                // Each bracket is converted and cast to NOAMBracket; a conversion result of
                // another type would throw ClassCastException.
                return sg.getBrackets()
                    .stream()
                    .map(CoreNoamGraphicalElementConversionUtil::wrapUp)
                    .map(x -> (NOAMBracket) x)
                    .collect(Collectors.toList());
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Groups that are not GroupWrapper instances, or have no brackets, are left unchanged.
     */
    public void clearBrackets(SubstructureGroup group) {
        if (group instanceof GroupWrapper) {
            Sgroup sg = ((GroupWrapper) group).getWrappedObject();
            if (sg == null || sg.getBrackets() == null) {
                return;
            } else {
                // Iterates over a copy so that removals through removeObject do not alter the list
                // being walked.
                List<MBracket> copyOfBrackets = new LinkedList<>(sg.getBrackets());
                copyOfBrackets.forEach(sg::removeObject);
            }
        }
    }

    @Override
    public FontWrapper getLabelFont() {
        return labelFont;
    }

    @Override
    public BondStyle getCoordinateBondStyle() {
        // Setter and getter round-trip only for ARROW, SOLID and HASHED; other styles read back as
        // ARROW.
        return getProperty("coordinateBondStyle", BondStyle.ARROW);
    }

    public void setCoordinateBondStyle(BondStyle coordinateBondStyle) {
        properties.set("coordinateBondStyle", new MStringProp(coordinateBondStyle.toString().toLowerCase()));
    }

    @Override
    public BondStyle getCoordinateBondStyleAtMulticenter() {
        return getProperty("coordinateBondStyleAtMulticenter", BondStyle.HASHED);
    }

    public void setCoordinateBondStyleAtMulticenter(BondStyle coordinateBondStyleAtMulticenter) {
        properties.set("coordinateBondStyleAtMulticenter", new MStringProp(coordinateBondStyleAtMulticenter.toString().toLowerCase()));
    }

    /**
     * AUTO is not a mapped string, so a stored "auto" reads back through the default, which is
     * also AUTO.
     */
    @Override
    public BondStyle getAnybond() {
        return getProperty("anybond", BondStyle.AUTO);
    }

    public void setAnybond(BondStyle anybond) {
        properties.set("anybond", new MStringProp(anybond.toString().toLowerCase()));
    }

    @Override
    public BondStyle getSketchAnyBond() {
        return getProperty("sketchAnyBond", BondStyle.AUTO);
    }

    public void setSketchAnyBond(BondStyle sketchAnyBond) {
        properties.set("sketchAnyBond", new MStringProp(sketchAnyBond.toString().toLowerCase()));
    }

    @Override
    public BondStyle getViewAnyBond() {
        return getProperty("viewAnyBond", BondStyle.AUTO);
    }

    public void setViewAnyBond(BondStyle viewAnyBond) {
        properties.set("viewAnyBond", new MStringProp(viewAnyBond.toString().toLowerCase()));
    }

    /**
     * A null color throws inside the try and only resets the field, leaving any earlier
     * atomSetColor0 entry in place.
     */
    public void setDefaultLineColor(Color color) {
        try {
            // Keeps the low 24 bits without padding: Color(255, 0, 0) stores "ff0000", while
            // Color(0, 0, 255) stores just "ff".
            String hexColor = Integer.toHexString(color.getRGB() & 0xFFFFFF);
            properties.set("atomSetColor0", new MStringProp(hexColor));
            defaultColor = color;
        } catch (NullPointerException e) { //a null color resets the default line color
            defaultColor = null;
        }
    }

    /**
     * Reflects only the field set through setDefaultLineColor, not a value already present in a
     * loaded document's container.
     */
    @Override
    public Optional<Color> getDefaultLineColor() {
        if (defaultColor == null) {
            return Optional.empty();
        }
        return Optional.of(defaultColor);
    }

    public void setDefaultFillColor(Color color) {
        // Fill color is not supported
    }

    public Optional<Color> getDefaultFillColor() {
        // Fill color is not supported
        return Optional.empty();
    }

    /**
     * Empty when the atom's set sequence is 0 or below, meaning the atom uses document defaults.
     */
    public Optional<Color> getAtomColor(NOAMAtom atom) {
        MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
        Color color = getAtomColor(molAtom);
        return Optional.ofNullable(color);
    }

    private Color getAtomColor(MolAtom molAtom) {
        int setSeq = molAtom.getSetSeq();
        MDocument doc = getDocumentOf(molAtom);
        return setSeq <= 0 ? null : doc.getAtomSetColor(setSeq);
    }

    /**
     * Keeps the atom's current set font so only the color changes; with both color and font null
     * the atom drops back to set 0.
     */
    public void setAtomColor(NOAMAtom atom, Color color) {
        MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
        MDocument doc = getDocumentOf(molAtom);
        MFont mFont = getAtomFont(molAtom);
        updateSets(color, mFont, doc, molAtom);
    }

    /**
     * Reuses an existing set with equal color and font, or set 0 when both are null; otherwise
     * allocates a new set. Example: an atom alone in set 3 is colored red and set 5 already holds
     * red with no font, so the atom moves to 5 and set 3 is cleared.
     */
    private void updateSets(Color color, MFont mFont, MDocument doc, MolAtom molAtom) {
        int newSetIndex = findMatchingAtomSetIndex(color, mFont, doc);
        if (-1 < newSetIndex) {
            int oldSetIndex = molAtom.getSetSeq();
            molAtom.setSetSeq(newSetIndex);
            // Runs after setSetSeq so the atom itself no longer counts as a reference to the old
            // set.
            clearOldAtomSetIfUnreferenced(doc, oldSetIndex, newSetIndex);
        } else {
            createNewSetForAtom(doc, molAtom, color, mFont);
        }
    }

    /**
     * Same scheme as the atom variant, matching on color and raw thickness instead of color and
     * font.
     */
    private void updateSets(Color color, Double thickness, MDocument doc, MolBond molBond) {
        int newSetIndex = findMatchingBondSetIndex(color, thickness, doc);
        if (-1 < newSetIndex) {
            int oldSetIndex = molBond.getSetSeq();
            molBond.setSetSeq(newSetIndex);
            clearOldBondSetIfUnreferenced(doc, oldSetIndex, newSetIndex);
        } else {
            createNewSetForBond(doc, molBond, color, thickness);
        }
    }

    /**
     * The atom is reassigned before the old set is checked, again so it does not keep its old set
     * alive.
     */
    private void createNewSetForAtom(MDocument doc, MolAtom molAtom, Color color, MFont mFont) {
        int oldSetIndex = molAtom.getSetSeq();
        int freeSetIndex = doc.getFreeAtomSetIndex();
        LOGGER.trace("creating new atom set {} (was: {})", freeSetIndex, oldSetIndex);
        molAtom.setSetSeq(freeSetIndex);
        if (null == color) {
            LOGGER.trace("updating to null color");
            // A null color is stored as RGB -1 with color mode 0, the same values used when
            // clearing a set.
            doc.setAtomSetRGB(freeSetIndex, -1);
            doc.setAtomSetColorMode(freeSetIndex, 0);
        } else {
            LOGGER.trace("updating to real color");
            doc.setAtomSetRGB(freeSetIndex, color.getRGB());
        }
        if (LOGGER.isTraceEnabled()) {
            if (null == mFont) {
                LOGGER.trace("updating to null font");
            } else {
                LOGGER.trace("updating to real font");
            }
        }
        doc.setAtomSetFont(freeSetIndex, mFont);
        clearOldAtomSetIfUnreferenced(doc, oldSetIndex, freeSetIndex);
    }

    /**
     * Same as createNewSetForAtom, except a null thickness is written as 0.0.
     */
    private void createNewSetForBond(MDocument doc, MolBond molBond, Color color, Double thickness) {
        int oldSetIndex = molBond.getSetSeq();
        int freeSetIndex = doc.getFreeBondSetIndex();
        LOGGER.trace("creating new bond set {} (was: {})", freeSetIndex, oldSetIndex);
        molBond.setSetSeq(freeSetIndex);
        if (null == color) {
            LOGGER.trace("updating to null color");
            doc.setBondSetRGB(freeSetIndex, -1);
            doc.setBondSetColorMode(freeSetIndex, 0);
        } else {
            LOGGER.trace("updating to real color");
            doc.setBondSetRGB(freeSetIndex, color.getRGB());
        }
        if (null == thickness) {
            LOGGER.trace("updating to 0 thickness");
            doc.setBondSetThickness(freeSetIndex, 0.0);
        } else {
            LOGGER.trace("updating to real thickness");
            doc.setBondSetThickness(freeSetIndex, thickness);
        }
        clearOldBondSetIfUnreferenced(doc, oldSetIndex, freeSetIndex);
    }

    /**
     * Set 0 and below are never cleared, nor the set the atom just moved to. The scan covers every
     * atom of every molecule in the document and stops at the first one still using the old set,
     * so its cost grows with the atom count.
     */
    private void clearOldAtomSetIfUnreferenced(MDocument doc, int oldSetIndex, int newSetIndex) {
        if (oldSetIndex > 0 && oldSetIndex != newSetIndex) {
            for (Molecule molecule : doc.getAllMolecules()) {
                for (MolAtom referencingAtom : molecule.getAtomArray()) {
                    if (oldSetIndex == referencingAtom.getSetSeq()) {
                        return;
                    }
                }
            }
            LOGGER.trace("clearing atom set {}", oldSetIndex);
            doc.setAtomSetRGB(oldSetIndex, -1);
            doc.setAtomSetColorMode(oldSetIndex, 0);
            doc.setAtomSetFont(oldSetIndex, null);
        }
    }

    /**
     * Bond counterpart of clearOldAtomSetIfUnreferenced; a cleared set gets RGB -1, color mode 0
     * and thickness 0.0.
     */
    private void clearOldBondSetIfUnreferenced(MDocument doc, int oldSetIndex, int newSetIndex) {
        if (oldSetIndex > 0 && oldSetIndex != newSetIndex) {
            for (Molecule molecule : doc.getAllMolecules()) {
                for (MolBond referencingBond : molecule.getBondArray()) {
                    if (oldSetIndex == referencingBond.getSetSeq()) {
                        return;
                    }
                }
            }
            LOGGER.trace("clearing bond set {}", oldSetIndex);
            doc.setBondSetRGB(oldSetIndex, -1);
            doc.setBondSetColorMode(oldSetIndex, 0);
            doc.setBondSetThickness(oldSetIndex, 0.0);
        }
    }

    /**
     * Prefers the document of the atom's parent graph and falls back to this object's document
     * when there is no parent or the parent has no document.
     */
    private MDocument getDocumentOf(MolAtom molAtom) {
        MoleculeGraph parentMol = molAtom.getParent();
        if (parentMol != null && parentMol.getDocument() != null) {
            return parentMol.getDocument();
        } else {
            return document;
        }
    }

    private MDocument getDocumentOf(MolBond molBond) {
        MoleculeGraph parentMol = molBond.getParent();
        if (parentMol != null && parentMol.getDocument() != null) {
            return parentMol.getDocument();
        } else {
            return document;
        }
    }

    /**
     * Both null means "no customization" and selects set 0. Otherwise sets are scanned from index
     * 1, and the first with equal color and font wins; -1 means no match.
     */
    private int findMatchingAtomSetIndex(Color color, MFont font, MDocument doc) {
        if (null == color && null == font) {
            LOGGER.trace("null (atom) color + font --> falling back to defaults");
            return 0;
        }
        int setCount = doc.getAtomSetSize();
        for (int i = 1; i < setCount; i++) {
            Color setColor = doc.getAtomSetColor(i);
            MFont setFont = doc.getAtomSetFont(i);
            if (Objects.equals(color, setColor) && Objects.equals(font, setFont)) {
                LOGGER.trace("found set {}", i);
                return i;
            }
        }
        LOGGER.trace("notfound");
        return -1;
    }

    /**
     * As findMatchingAtomSetIndex, comparing color and thickness with Objects.equals.
     */
    private int findMatchingBondSetIndex(Color color, Double thickness, MDocument doc) {
        if (null == color && null == thickness) {
            LOGGER.trace("null (bond) color + thickness --> falling back to defaults");
            return 0;
        }
        int setCount = doc.getBondSetSize();
        for (int i = 1; i < setCount; i++) {
            Color setColor = doc.getBondSetColor(i);
            Double setThickness = doc.getBondSetThickness(i);
            if (Objects.equals(color, setColor) && Objects.equals(thickness, setThickness)) {
                LOGGER.trace("found set {}", i);
                return i;
            }
        }
        LOGGER.trace("notfound");
        return -1;
    }

    /**
     * Returns only a wrapper created by toggleIndividualAtomFont; an atom whose set has a font but
     * was never toggled on gives an empty result.
     */
    public Optional<FontWrapper> getAtomFont(NOAMAtom atom) {
        MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
        return Optional.ofNullable(fontWrappers.get(molAtom));
    }

    /**
     * Null when the atom uses set 0 or below, or when its set has no font.
     */
    private MFont getAtomFont(MolAtom molAtom) {
        int setSeq = molAtom.getSetSeq();
        MDocument doc = getDocumentOf(molAtom);
        return setSeq <= 0 ? null : doc.getAtomSetFont(setSeq);
    }

    /**
     * Switching on replaces any earlier wrapper for the atom; switching off only drops the wrapper
     * and leaves the atom's set and its font in the document.
     */
    public void toggleIndividualAtomFont(NOAMAtom atom, boolean on) {
        MolAtom molAtom = ((MolAtomWrapper) atom).getWrappedObject();
        if (on) {
            AtomSetMFontWrapper wrapper = new AtomSetMFontWrapper(molAtom);
            fontWrappers.put(molAtom, wrapper);
        } else {
            fontWrappers.remove(molAtom);
        }
    }

    /**
     * Keeps an atom's set font in step with edits: every attribute change rebuilds an MFont from
     * the wrapper's font and moves the atom to a matching set, keeping its color.
     */
    private class AtomSetMFontWrapper extends FontWrapper {

        private final MolAtom molAtom;

        AtomSetMFontWrapper(MolAtom molAtom) {
            this.molAtom = molAtom;
            // With a set font, each of its AWT attributes is replayed through updateAttribute, and
            // each one updates the document's sets in turn.
            MFont mFont = getAtomFont(molAtom);
            if (null != mFont) {
                mFont.getAWTFont().getAttributes().forEach(this::updateAttribute);
            } else {
                // Without a set font, the wrapper's initial font is pushed into a set so the atom
                // gets one.
                updateDocument();
            }
        }

        private void updateDocument() {
            MFont mFont = new MFont(getFont());
            Color color = getAtomColor(molAtom);
            MDocument doc = getDocumentOf(molAtom);
            updateSets(color, mFont, doc, molAtom);
        }

        @Override
        public void updateAttribute(TextAttribute attribute, Object value) {
            super.updateAttribute(attribute, value);
            if (null != molAtom) { //molAtom is still null while the superclass constructor runs
                updateDocument();
            }
        }

    }

    /**
     * Names are kept only in this object, keyed by the group, and not written to the document.
     */
    public void setLeftNameOfGroup(String leftName, SubstructureGroup group) {
        groupLeftNames.put(group, leftName);

    }

    public Optional<String> getLeftName(SubstructureGroup group) {
        return Optional.ofNullable(groupLeftNames.get(group));
    }

    public void setRightNameOfGroup(String rightName, SubstructureGroup group) {
        groupRightNames.put(group, rightName);

    }

    public Optional<String> getRightName(SubstructureGroup group) {
        return Optional.ofNullable(groupRightNames.get(group));
    }

    /**
     * The cast selects the NOAMBond overload; without it the call would resolve to this method
     * again and recurse. The bond must still be a MolBondWrapper at run time.
     */
    public void setBondStyle(NOAMPositionVariationBond positionVariationBond, BondStyle style) {
        this.setBondStyle((NOAMBond) positionVariationBond, style);
    }

    public BondStyle getBondStyle(NOAMPositionVariationBond positionVariationBond) {
        return this.getBondStyle((NOAMBond) positionVariationBond);
    }

    public void setBondAlignment(NOAMPositionVariationBond positionVariationBond, BondAlignment alignment) {
        this.setBondAlignment((NOAMBond) positionVariationBond, alignment);
    }

    public BondAlignment getBondAlignment(NOAMPositionVariationBond positionVariationBond) {
        return this.getBondAlignment((NOAMBond) positionVariationBond);
    }

    public void setBondColor(NOAMPositionVariationBond positionVariationBond, Color color) {
        this.setBondColor((NOAMBond) positionVariationBond, color);
    }

    public Optional<Color> getBondColor(NOAMPositionVariationBond positionVariationBond) {
        return this.getBondColor((NOAMBond) positionVariationBond);
    }

    public void setBondThickness(NOAMPositionVariationBond positionVariationBond, Double thickness) {
        this.setBondThickness((NOAMBond) positionVariationBond, thickness);
    }

    public Optional<Double> getBondThickness(NOAMPositionVariationBond positionVariationBond) {
        return this.getBondThickness((NOAMBond) positionVariationBond);
    }

}
