/*
 * Extends the generic atom builder with state gathered while CDXML is parsed: font parts,
 * attachment-node data, enhanced-stereo group, R-atom and attachment-point flags, crossing-bond
 * ordering and an explicit hydrogen's stereo bond type. Setters only record values in fields or
 * small sub-builders. Model objects appear only when a caller asks for them or during preBuild.
 * preBuild attaches a homology configurator and a font customizer. getElement lets the special
 * node kinds override whatever element the parsed symbol would give.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.homology.HomologyName;
import com.beldetia.noam.tools.homology.DialectName;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.customizable.configurators.atom.HomologyConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.atom.AtomFontCustomizer;

import java.util.List;
import java.util.Optional;

class CdxmlAtomBuilder extends AtomBuilder implements FontBuildable {

    private final FontBuilder fontBuilder;

    private final AttachmentNodeBuilder attachmentNodeBuilder;

    private final EnhancedStereoBuilder enhancedStereoBuilder;

    private boolean attachmentPoint;

    private boolean rAtom;

    private List<String> bondOrdering;

    private BondType bondTypeOfExplicitHydrogen;

    CdxmlAtomBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        // Font parts arrive separately and are resolved through the context's font manager only
        // when preBuild builds the font.
        fontBuilder = new FontBuilder(builderContext.getFontManager());
        attachmentNodeBuilder = new AttachmentNodeBuilder();
        enhancedStereoBuilder = new EnhancedStereoBuilder();
    }

    @Override
    public void setReferenceId(String refId) {
        // The id is also forwarded to the attachment node builder so that any attachment node
        // built later names this same atom, even if the id is reset.
        super.setReferenceId(refId);
        attachmentNodeBuilder.setAtomId(refId);
    }

    Optional<EnhancedStereo> buildEnhancedStereo() {
        return enhancedStereoBuilder.build();
    }

    Optional<AttachmentNode> buildAttachmentNode() {
        return attachmentNodeBuilder.build();
    }

    void setAttachmentNodeType(String nodeType) {
        attachmentNodeBuilder.setNodeType(nodeType);
    }

    /**
     * References are added one by one in list order; an empty list adds nothing.
     */
    void addAttachmentAttachments(List<String> attachments) {
        attachments.forEach(attachmentNodeBuilder::addNodeReference);
    }

    void setEnhancedStereoType(EnhancedStereoType type) {
        enhancedStereoBuilder.setType(type);
    }

    public void setEnhancedStereoGroupId(Integer groupId) {
        enhancedStereoBuilder.setGroupId(groupId);
    }

    @Override
    public void setFontIndex(Integer fontIndex) {
        fontBuilder.setFontIndex(fontIndex);
    }

    @Override
    public void setFontFace(Integer face) {
        fontBuilder.setFace(face);
    }

    @Override
    public void setFontSize(Integer size) {
        fontBuilder.setSize(size);
    }

    /**
     * Checks run in priority order: R atom, then attachment point, then a recognised homology
     * symbol, then the base element. For example, an atom flagged as both an R atom and an
     * attachment point reports RGROUP_ATOM.
     */
    @Override
    public Element getElement() {
        if (isRAtom()) {
            return ElementEnum.RGROUP_ATOM;
        }
        if (attachmentPoint) {
            return ElementEnum.RGROUP_ATTACHMENTPOINT;
        }
        if (getHomology().isPresent()) {
            return ElementEnum.HOMOLOGY_GROUP;
        }
        // If the base lookup throws IllegalStateException, carbon is returned rather than the
        // exception propagating.
        try {
            return super.getElement();
        } catch (IllegalStateException e) {
            return ElementEnum.CARBON;
        }
    }

    void setRAtom() {
        rAtom = true;
    }

    boolean isRAtom() {
        return rAtom;
    }

    /**
     * The symbol is matched against the REVVITY dialect on every call, so getElement and preBuild
     * each repeat the lookup.
     */
    private Optional<HomologyName> getHomology() {
        return builderContext.getHomologyDialectSupport()
                .recognize(symbol, DialectName.REVVITY);
    }

    @Override
    protected void preBuild() {
        getHomology().ifPresent(homologyName -> addConfigurator(new HomologyConfigurator(homologyName)));
        // The customizer is added only when the font builder yields a font, so atoms without font
        // data keep the default.
        fontBuilder.build().ifPresent(font -> addCustomizer(new AtomFontCustomizer(font)));
    }

    void setAttachmentPoint() {
        attachmentPoint = true;
    }

    public void setBondOrdering(List<String> crossingBondIds) {
        // The list is stored as given, not copied, so the caller's later changes to it are visible
        // here.
        bondOrdering = crossingBondIds;
    }

    public Optional<CdxmlRGroupLigandOrderConfigurator> getRGroupLigandOrderConfigurator() {
        // The ligand order configurator is offered only when a bond ordering exists and no
        // explicit hydrogen stereo bond was recorded; either stereo call suppresses it.
        if (null == bondTypeOfExplicitHydrogen && null != bondOrdering) {
            return Optional.of(new CdxmlRGroupLigandOrderConfigurator((CdxmlBuilderContext) builderContext, this, bondOrdering));
        } else {
            return Optional.empty();
        }
    }

    public void addExplicitHydrogenWithStereoUpBond() {
        // The up and down calls overwrite each other, so the last call decides the bond type.
        bondTypeOfExplicitHydrogen = BondType.UP;
    }

    public void addExplicitHydrogenWithStereoDownBond() {
        bondTypeOfExplicitHydrogen = BondType.DOWN;
    }

    public Optional<BondType> getBondTypeOfExplicitHydrogenBuilder() {
        return Optional.ofNullable(bondTypeOfExplicitHydrogen);
    }
}
