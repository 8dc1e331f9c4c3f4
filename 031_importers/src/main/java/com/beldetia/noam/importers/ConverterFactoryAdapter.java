/*
 * Supplies a ConverterFactory in which every converter getter throws
 * UnsupportedOperationException, so a format-specific factory can extend it and override only the
 * getters its importer needs. If a caller asks such a subclass for a converter it never overrode,
 * the exception comes at that call and not at compile time. The overridden getters must therefore
 * cover every converter the import path requests. CdxmlConverterFactory is such a subclass: it
 * replaces the radical center, enhanced stereo type, bracket type, bracket orientation, text box
 * alignment, line style, arrow ending alignment, bond alignment, bond style, R/S visibility,
 * color, group type, query operator, repetition pattern, MDL convention and polymerization getters
 * and keeps the rest.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.tools.model.builders.customizable.ConverterFactory;
import com.beldetia.noam.tools.model.builders.customizable.converters.AromaticityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AtomNumberingAlgorithmConverter;
import com.beldetia.noam.tools.model.builders.converter.BondAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converter.BondStyleConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.BondTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.BracketOrientationConverter;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;
import com.beldetia.noam.tools.model.builders.converter.ChiralityInterpretationConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ColorConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.DisplayChargeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.DisplayPeptideConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.DownWedgeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ElectronFlowTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ElectronTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.EnhancedStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.GroupChargeFlavorConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.GroupTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.LabelPlacementAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.LineStyleConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ListTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.MdlConventionConverter;
import com.beldetia.noam.tools.model.builders.converter.MoleculeNatureConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.PolymerizationConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.PositionVariationHighlightConverter;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RadicalCenterConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ReactingCenterTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ReactionStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.StructureDisplayConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TopologyConverter;

/**
 * An adapter class which is a default implementation for {@link ConverterFactory}. Both prevents to need to create a class which implements the interface arbitrary and allows to create a {@link ConverterFactory} step-wise.
 */
public class ConverterFactoryAdapter implements ConverterFactory {

    /**
     * CdxmlConverterFactory keeps this default, so asking it for a molecule nature converter
     * throws here; the exception carries no message, so the stack trace is what names the
     * converter that was asked for.
     */
    public MoleculeNatureConverter getMoleculeNatureConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory overrides this with its shared static group type converter; a subclass
     * that does not override it fails on its first group type lookup.
     */
    public GroupTypeConverter getGroupTypeConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory keeps this throwing body, so no group charge flavor converter can be
     * obtained through that factory.
     */
    public GroupChargeFlavorConverter getGroupChargeFlavorConverter() {
        throw new UnsupportedOperationException();
    }

    public ReactingCenterTypeConverter getReactingCenterTypeConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * The getter is named for the query operator while it returns a QueryOpConverter; a subclass
     * must override this exact name, as CdxmlConverterFactory does, or its method is a new one and
     * this body still runs.
     */
    public QueryOpConverter getQueryOperatorConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RadicalCenterConverter getRadicalCenterConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory leaves arrow ending type unsupported even though it supplies arrow
     * ending alignment, two getters below.
     */
    public ArrowEndingTypeConverter getArrowEndingTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArrowEndingAlignmentConverter getArrowEndingAlignmentConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RepetitionPatternConverter getRepetitionPatternConverter() {
        throw new UnsupportedOperationException();
    }

    public TextBoxAlignmentConverter getTextBoxAlignmentConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Topology, chirality interpretation and bond type all keep their throwing bodies in
     * CdxmlConverterFactory.
     */
    public TopologyConverter getTopologyConverter() {
        throw new UnsupportedOperationException();
    }

    public ChiralityInterpretationConverter getChiralityInterpretationConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnhancedStereoTypeConverter getEnhancedStereoTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BondTypeConverter getBondTypeConverter() {
        // CdxmlConverterFactory supplies bond alignment and bond style converters but not this
        // one, so a bond type lookup through it throws while the other two bond lookups succeed.
        throw new UnsupportedOperationException();
    }

    @Override
    public BracketTypeConverter getBracketTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BracketOrientationConverter getBracketOrientationConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both the electron type and electron flow type converters stay unsupported in
     * CdxmlConverterFactory.
     */
    @Override
    public ElectronTypeConverter getElectronTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ElectronFlowTypeConverter getElectronFlowTypeConverter() {
        throw new UnsupportedOperationException();
    }

    public LineStyleConverter getLineStyleConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public LabelPlacementAlignmentConverter getLabelPlacementAlignmentConverter() {
        throw new UnsupportedOperationException();
    }

    public BondAlignmentConverter getBondAlignmentConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BondStyleConverter getBondStyleConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RsVisibilityConverter getRsVisibilityConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory overrides none of the getters from aromaticity through position
     * variation highlight, so each of them still throws for that factory.
     */
    @Override
    public AromaticityConverter getAromaticityConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AtomNumberingAlgorithmConverter getAtomNumberingAlgorithmConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ReactionStereoTypeConverter getReactionStereoTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StructureDisplayConverter getStructureDisplayConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DisplayChargeConverter getDisplayChargeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DisplayPeptideConverter getDisplayPeptideConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DownWedgeConverter getDownWedgeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PositionVariationHighlightConverter getPositionVariationHighlightConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory supplies this one from an instance field created with each factory,
     * unlike its other converters, which are shared statics.
     */
    @Override
    public ColorConverter getColorConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MdlConventionConverter getMdlConventionConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PolymerizationConverter getPolymerizationConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * CdxmlConverterFactory does not override this getter either, so a list type lookup through it
     * throws.
     */
    public ListTypeConverter getListTypeConverter() {
        throw new UnsupportedOperationException();
    }
}
