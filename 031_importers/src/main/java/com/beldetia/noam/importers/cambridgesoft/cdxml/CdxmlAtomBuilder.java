/*
 * Extends the generic atom builder for CDXML input so that one builder also gathers font settings,
 * an enhanced stereo record and an attachment node for the same atom. Font values go to a
 * FontBuilder and become an AtomFontCustomizer in preBuild. Stereo and attachment values go to
 * their own builders, which callers build separately through buildEnhancedStereo and
 * buildAttachmentNode. The reference id must be set before buildAttachmentNode can yield a node,
 * because that id is the node's atom id.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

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

/**
 * Builds {@link com.beldetia.noam.model.Atom} and its {@link EnhancedStereo}, as well as its {@link AttachmentNode}
 */
class CdxmlAtomBuilder extends AtomBuilder
        implements FontBuildable {

    private final FontBuilder fontBuilder;
    private final AttachmentNodeBuilder attachmentNodeBuilder;
    private final EnhancedStereoBuilder enhancedStereoBuilder;
    /**
     * setAttachmentPoint and setRAtom set these flags; nothing clears them, and in getElement they
     * take precedence over the symbol.
     */
    private boolean attachmentPoint;
    private boolean rAtom;

    CdxmlAtomBuilder(CdxmlBuilderContext builderContext) {
        super(builderContext);
        this.fontBuilder = new FontBuilder(builderContext.getFontManager());
        this.attachmentNodeBuilder = new AttachmentNodeBuilder();
        this.enhancedStereoBuilder = new EnhancedStereoBuilder();
    }

    @Override
    public void setReferenceId(String refId) {
        // The id is also passed to the attachment node builder, which rejects null with a
        // NullPointerException after the superclass call has already run.
        super.setReferenceId(refId);
        this.attachmentNodeBuilder.setAtomId(refId);
    }

    Optional<EnhancedStereo> buildEnhancedStereo() {
        return this.enhancedStereoBuilder.build();
    }

    Optional<AttachmentNode> buildAttachmentNode() {
        return this.attachmentNodeBuilder.build();
    }

    void setAttachmentNodeType(String nodeType) {
        this.attachmentNodeBuilder.setNodeType(nodeType);
    }

    void addAttachmentAttachments(List<String> attachments) {
        attachments.forEach(this.attachmentNodeBuilder::addNodeReference);
    }

    void setEnhancedStereoType(EnhancedStereoType type) {
        this.enhancedStereoBuilder.setType(type);
    }

    public void setEnhancedStereoGroupId(Integer groupId) {
        this.enhancedStereoBuilder.setGroupId(groupId);
    }

    @Override
    public void setFontIndex(Integer fontIndex) {
        this.fontBuilder.setFontIndex(fontIndex);
    }

    @Override
    public void setFontFace(Integer face) {
        this.fontBuilder.setFace(face);
    }

    @Override
    public void setFontSize(Integer size) {
        this.fontBuilder.setSize(size);
    }

    @Override
    public Element getElement() {
        // Priority is R atom, then attachment point, then recognized homology symbol; for example,
        // an atom with both flags set becomes an R group atom. Only when none of these apply is
        // the superclass element used, and if that throws IllegalStateException the atom falls
        // back to carbon.
        if (isRAtom()) {
            return ElementEnum.RGROUP_ATOM;
        }
        if (attachmentPoint) {
            return ElementEnum.RGROUP_ATTACHMENTPOINT;
        }
        if (getHomology().isPresent()) {
            return ElementEnum.HOMOLOGY_GROUP;
        }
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

    private Optional<HomologyName> getHomology() {
        // Looks up the inherited symbol in the REVVITY homology dialect; getElement and preBuild
        // both call this, so the same recognition picks the element and adds the homology
        // configurator.
        return this.builderContext.getHomologyDialectSupport()
                .recognize(symbol, DialectName.REVVITY);
    }

    @Override
    protected void preBuild() {
        this.getHomology().ifPresent(homologyName ->
                this.addConfigurator(new HomologyConfigurator(homologyName)));
        this.fontBuilder.build().ifPresent(font ->
                this.addCustomizer(new AtomFontCustomizer(font)));
    }

    void setAttachmentPoint() {
        this.attachmentPoint = true;
    }
}
