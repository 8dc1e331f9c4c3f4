/*
 * Supplies the CXON-specific converters that turn raw CXON strings into model values, through the
 * getters inherited from ConverterFactoryAdapter. Every converter except the polymerization one is
 * created once, when the class is initialized, and kept in a private static final field, so every
 * factory instance and every call hands back the same object. A caller asks the factory for the
 * converter it needs and then passes CXON strings to it, as CxonGroupTypeConverter and
 * CxonAttachedDataLocationTypeConverter do with their string switches.
 */
package com.beldetia.noam.importers.beldetia.cxon;

import com.beldetia.noam.importers.ConverterFactoryAdapter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AromaticityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AtomNumberingAlgorithmConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AttachedDataPositionTypeConverter;
import com.beldetia.noam.tools.model.builders.converter.BondAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converter.BondStyleConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.BondTypeConverter;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;
import com.beldetia.noam.tools.model.builders.converter.ChiralityInterpretationConverter;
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
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.StructureDisplayConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TopologyConverter;

/**
 * The class is final and package-private, so it cannot be subclassed or created outside this
 * package; to change which converter the CXON import uses for a kind of value, edit the matching
 * field or getter here.
 */
final class CxonConverterFactory extends ConverterFactoryAdapter {

    /**
     * Because these fields are static, one converter instance serves every import that goes
     * through any CxonConverterFactory, so any mutable state added to one of these converter
     * classes would be shared between imports and threads.
     */
    private static final CxonMoleculeNatureConverter CXON_MOLECULE_NATURE_CONVERTER = new CxonMoleculeNatureConverter();
    private static final CxonGroupTypeConverter CXON_GROUP_TYPE_CONVERTER = new CxonGroupTypeConverter();
    /**
     * This instance is handed out by getGroupChargeFlavorConverter, so the field name and the
     * getter name differ; trace it by type rather than by name.
     */
    private static final CxonChargeFlavorConverter CXON_CHARGE_FLAVOR_CONVERTER = new CxonChargeFlavorConverter();
    /**
     * Returned by getQueryOperatorConverter, whose name spells out "Operator" while the class and
     * the field use "QueryOp".
     */
    private static final CxonQueryOpConverter CXON_QUERY_OP_CONVERTER = new CxonQueryOpConverter();
    private static final CxonRadicalCenterConverter CXON_RADICAL_CENTER_CONVERTER = new CxonRadicalCenterConverter();
    private static final CxonArrowEndingAlignmentConverter CXON_ARROW_ENDING_ALIGNMENT_CONVERTER = new CxonArrowEndingAlignmentConverter();
    private static final CxonArrowEndingTypeConverter CXON_ARROW_ENDING_TYPE_CONVERTER = new CxonArrowEndingTypeConverter();
    private static final CxonRepetitionPatternConverter CXON_REPETITION_PATTERN_CONVERTER = new CxonRepetitionPatternConverter();
    private static final CxonTextBoxAlignmentConverter CXON_TEXT_BOX_ALIGNMENT_CONVERTER = new CxonTextBoxAlignmentConverter();
    private static final CxonReactingCenterTypeConverter CXON_REACTING_CENTER_TYPE_CONVERTER = new CxonReactingCenterTypeConverter();
    private static final CxonTopologyConverter CXON_TOPOLOGY_CONVERTER = new CxonTopologyConverter();
    private static final CxonChiralityInterpretationConverter CXON_CHIRALITY_INTERPRETATION_CONVERTER = new CxonChiralityInterpretationConverter();
    private static final CxonEnhancedStereoTypeConverter CXON_ENHANCED_STEREO_TYPE_CONVERTER = new CxonEnhancedStereoTypeConverter();
    private static final CxonBracketTypeConverter CXON_BRACKET_TYPE_CONVERTER = new CxonBracketTypeConverter();
    private static final CxonBondTypeConverter CXON_BOND_TYPE_CONVERTER = new CxonBondTypeConverter();
    private static final CxonElectronTypeConverter CXON_ELECTRON_TYPE_CONVERTER = new CxonElectronTypeConverter();
    private static final CxonElectronFlowTypeConverter CXON_ELECTRON_FLOW_TYPE_CONVERTER = new CxonElectronFlowTypeConverter();
    private static final CxonLineStyleConverter CXON_LINE_STYLE_CONVERTER = new CxonLineStyleConverter();
    private static final CxonLabelPlacementAlignmentConverter CXON_LABEL_PLACEMENT_ALIGNMENT_CONVERTER = new CxonLabelPlacementAlignmentConverter();
    private static final CxonBondAlignmentConverter CXON_BOND_ALIGNMENT_CONVERTER = new CxonBondAlignmentConverter();
    private static final CxonBondStyleConverter CXON_BOND_STYLE_CONVERTER = new CxonBondStyleConverter();
    private static final CxonRsVisibilityConverter CXON_RS_VISIBILITY_CONVERTER = new CxonRsVisibilityConverter();
    private static final CxonAromaticityConverter CXON_AROMATICITY_CONVERTER = new CxonAromaticityConverter();
    private static final CxonAtomNumberingAlgorithmConverter CXON_ATOM_NUMBERING_ALGORITHM_CONVERTER = new CxonAtomNumberingAlgorithmConverter();
    /**
     * This field holds a CxonStructureDisplayConverter and is the value returned by
     * getStructureDisplayConverter.
     */
    private static final CxonStructureDisplayConverter CXON_CARBON_VISIBILITY_CONVERTER = new CxonStructureDisplayConverter();
    private static final CxonDisplayChargeConverter CXON_DISPLAY_CHARGE_CONVERTER = new CxonDisplayChargeConverter();
    private static final CxonDisplayPeptideConverter CXON_DISPLAY_PEPTIDE_CONVERTER = new CxonDisplayPeptideConverter();
    private static final CxonDownWedgeConverter CXON_DOWN_WEDGE_CONVERTER = new CxonDownWedgeConverter();
    /**
     * Unlike most fields here, this one has no CXON_ prefix, but it follows the same rule: one
     * shared instance, returned by getPositionVariationHighlightConverter.
     */
    private static final CxonPositionVariationHighlightConverter POSITION_VARIATION_HIGHLIGHT_CONVERTER = new CxonPositionVariationHighlightConverter();
    private static final CxonMdlConventionConverter CXON_MDL_CONVENTION_CONVERTER = new CxonMdlConventionConverter();
    private static final CxonListTypeConverter CXON_LIST_TYPE_CONVERTER = new CxonListTypeConverter();
    /**
     * Holds the converter that accepts only "ABSOLUTE" and "MOVE_WITH_TARGET";
     * getAttachedDataPositionTypeConverter returns it, so the class and field say "location" where
     * the getter says "position".
     */
    private static final CxonAttachedDataLocationTypeConverter ATTACHED_DATA_LOCATION_TYPE_CONVERTER = new CxonAttachedDataLocationTypeConverter();

    /**
     * Each getter returns its shared static instance without creating anything, so repeated calls
     * cost nothing and two results of the same getter are the same object;
     * getPolymerizationConverter is the only exception.
     */
    @Override
    public MoleculeNatureConverter getMoleculeNatureConverter() {
        return CXON_MOLECULE_NATURE_CONVERTER;
    }

    @Override
    public GroupTypeConverter getGroupTypeConverter() {
        // The returned converter maps a group type string to a Group subclass; an unrecognized
        // type makes it throw IllegalArgumentException, which passes through to the code driving
        // the import.
        return CXON_GROUP_TYPE_CONVERTER;
    }

    @Override
    public GroupChargeFlavorConverter getGroupChargeFlavorConverter() {
        return CXON_CHARGE_FLAVOR_CONVERTER;
    }

    @Override
    public QueryOpConverter getQueryOperatorConverter() {
        return CXON_QUERY_OP_CONVERTER;
    }

    @Override
    public RadicalCenterConverter getRadicalCenterConverter() {
        return CXON_RADICAL_CENTER_CONVERTER;
    }

    @Override
    public ArrowEndingAlignmentConverter getArrowEndingAlignmentConverter() {
        return CXON_ARROW_ENDING_ALIGNMENT_CONVERTER;
    }

    @Override
    public ArrowEndingTypeConverter getArrowEndingTypeConverter() {
        return CXON_ARROW_ENDING_TYPE_CONVERTER;
    }

    @Override
    public RepetitionPatternConverter getRepetitionPatternConverter() {
        return CXON_REPETITION_PATTERN_CONVERTER;
    }

    @Override
    public TextBoxAlignmentConverter getTextBoxAlignmentConverter() {
        return CXON_TEXT_BOX_ALIGNMENT_CONVERTER;
    }

    @Override
    public ReactingCenterTypeConverter getReactingCenterTypeConverter() {
        return CXON_REACTING_CENTER_TYPE_CONVERTER;
    }

    @Override
    public TopologyConverter getTopologyConverter() {
        return CXON_TOPOLOGY_CONVERTER;
    }

    @Override
    public ChiralityInterpretationConverter getChiralityInterpretationConverter() {
        return CXON_CHIRALITY_INTERPRETATION_CONVERTER;
    }

    @Override
    public EnhancedStereoTypeConverter getEnhancedStereoTypeConverter() {
        return CXON_ENHANCED_STEREO_TYPE_CONVERTER;
    }

    @Override
    public BondTypeConverter getBondTypeConverter() {
        return CXON_BOND_TYPE_CONVERTER;
    }

    @Override
    public BracketTypeConverter getBracketTypeConverter() {
        return CXON_BRACKET_TYPE_CONVERTER;
    }

    @Override
    public ElectronTypeConverter getElectronTypeConverter() {
        return CXON_ELECTRON_TYPE_CONVERTER;
    }

    @Override
    public ElectronFlowTypeConverter getElectronFlowTypeConverter() {
        return CXON_ELECTRON_FLOW_TYPE_CONVERTER;
    }

    @Override
    public LineStyleConverter getLineStyleConverter() {
        return CXON_LINE_STYLE_CONVERTER;
    }

    @Override
    public LabelPlacementAlignmentConverter getLabelPlacementAlignmentConverter() {
        return CXON_LABEL_PLACEMENT_ALIGNMENT_CONVERTER;
    }

    /**
     * BondAlignmentConverter, BondStyleConverter, BracketTypeConverter,
     * ChiralityInterpretationConverter, MoleculeNatureConverter and QueryOpConverter come from the
     * builders.converter package, the rest from builders.customizable.converters; each return type
     * must stay compatible with the overridden adapter method or the override will not compile.
     */
    @Override
    public BondAlignmentConverter getBondAlignmentConverter() {
        return CXON_BOND_ALIGNMENT_CONVERTER;
    }

    @Override
    public BondStyleConverter getBondStyleConverter() {
        return CXON_BOND_STYLE_CONVERTER;
    }

    @Override
    public RsVisibilityConverter getRsVisibilityConverter() {
        return CXON_RS_VISIBILITY_CONVERTER;
    }

    @Override
    public AromaticityConverter getAromaticityConverter() {
        return CXON_AROMATICITY_CONVERTER;
    }

    @Override
    public AtomNumberingAlgorithmConverter getAtomNumberingAlgorithmConverter() {
        return CXON_ATOM_NUMBERING_ALGORITHM_CONVERTER;
    }

    /**
     * Returns CXON_CARBON_VISIBILITY_CONVERTER; when following structure-display handling, that is
     * the field to look at, not one named after structure display.
     */
    @Override
    public StructureDisplayConverter getStructureDisplayConverter() {
        return CXON_CARBON_VISIBILITY_CONVERTER;
    }

    @Override
    public DisplayChargeConverter getDisplayChargeConverter() {
        return CXON_DISPLAY_CHARGE_CONVERTER;
    }

    @Override
    public DisplayPeptideConverter getDisplayPeptideConverter() {
        return CXON_DISPLAY_PEPTIDE_CONVERTER;
    }

    @Override
    public DownWedgeConverter getDownWedgeConverter() {
        return CXON_DOWN_WEDGE_CONVERTER;
    }

    @Override
    public PositionVariationHighlightConverter getPositionVariationHighlightConverter() {
        return POSITION_VARIATION_HIGHLIGHT_CONVERTER;
    }

    @Override
    public MdlConventionConverter getMdlConventionConverter() {
        return CXON_MDL_CONVENTION_CONVERTER;
    }

    /**
     * Unlike every other getter, this one builds a new CxonPolymerizationConverter on each call,
     * so each caller gets a distinct instance and no polymerization converter is kept in a static
     * field.
     */
    @Override
    public PolymerizationConverter getPolymerizationConverter(){
        return new CxonPolymerizationConverter();
    }

    @Override
    public ListTypeConverter getListTypeConverter() {
        return CXON_LIST_TYPE_CONVERTER;
    }

    /**
     * A string other than "ABSOLUTE" or "MOVE_WITH_TARGET" passed to this converter ends in
     * IllegalArgumentException.
     */
    @Override
    public AttachedDataPositionTypeConverter getAttachedDataPositionTypeConverter() {
        return ATTACHED_DATA_LOCATION_TYPE_CONVERTER;
    }
}
