package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.tools.model.builders.converters.AromaticityConverter;
import com.beldetia.noam.tools.model.builders.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.ArrowEndingTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.AtomListConverter;
import com.beldetia.noam.tools.model.builders.converters.AtomNumberingAlgorithmConverter;
import com.beldetia.noam.tools.model.builders.converters.AttachedDataPositionTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.BondAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.BondStyleConverter;
import com.beldetia.noam.tools.model.builders.converters.BondTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.BracketOrientationConverter;
import com.beldetia.noam.tools.model.builders.converters.BracketTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.ChiralityInterpretationConverter;
import com.beldetia.noam.tools.model.builders.converters.ColorConverter;
import com.beldetia.noam.tools.model.builders.converters.DisplayChargeConverter;
import com.beldetia.noam.tools.model.builders.converters.DisplayPeptideConverter;
import com.beldetia.noam.tools.model.builders.converters.DownWedgeConverter;
import com.beldetia.noam.tools.model.builders.converters.ElectronFlowTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.ElectronTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.EnhancedStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.GroupChargeFlavorConverter;
import com.beldetia.noam.tools.model.builders.converters.GroupTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.LabelPlacementAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.LineStyleConverter;
import com.beldetia.noam.tools.model.builders.converters.ListTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.MdlConventionConverter;
import com.beldetia.noam.tools.model.builders.converters.MoleculeNatureConverter;
import com.beldetia.noam.tools.model.builders.converters.PolymerizationConverter;
import com.beldetia.noam.tools.model.builders.converters.PositionVariationHighlightConverter;
import com.beldetia.noam.tools.model.builders.converters.QueryAtomConverter;
import com.beldetia.noam.tools.model.builders.converters.QueryOpConverter;
import com.beldetia.noam.tools.model.builders.converters.RadicalCenterConverter;
import com.beldetia.noam.tools.model.builders.converters.ReactingCenterTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.ReactionStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.converters.RingBondCountConverter;
import com.beldetia.noam.tools.model.builders.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.converters.StructureDisplayConverter;
import com.beldetia.noam.tools.model.builders.converters.TextBoxAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.TopologyConverter;

/**
 * Supplies one converter per model value kind. Builders use these converters to turn string input
 * into model values.
 */
public interface ConverterFactory {

    MoleculeNatureConverter getMoleculeNatureConverter();

    GroupTypeConverter getGroupTypeConverter();

    GroupChargeFlavorConverter getGroupChargeFlavorConverter();

    ReactingCenterTypeConverter getReactingCenterTypeConverter();

    /**
     * AttachedDataBuilder treats a null result from this converter as "no operator" and skips
     * setting it.
     */
    QueryOpConverter getQueryOperatorConverter();

    RadicalCenterConverter getRadicalCenterConverter();

    ArrowEndingTypeConverter getArrowEndingTypeConverter();

    ArrowEndingAlignmentConverter getArrowEndingAlignmentConverter();

    RepetitionPatternConverter getRepetitionPatternConverter();

    TextBoxAlignmentConverter getTextBoxAlignmentConverter();

    TopologyConverter getTopologyConverter();

    ChiralityInterpretationConverter getChiralityInterpretationConverter();

    EnhancedStereoTypeConverter getEnhancedStereoTypeConverter();

    BondTypeConverter getBondTypeConverter();

    BracketTypeConverter getBracketTypeConverter();

    BracketOrientationConverter getBracketOrientationConverter();

    ElectronTypeConverter getElectronTypeConverter();

    ElectronFlowTypeConverter getElectronFlowTypeConverter();

    LineStyleConverter getLineStyleConverter();

    LabelPlacementAlignmentConverter getLabelPlacementAlignmentConverter();

    BondAlignmentConverter getBondAlignmentConverter();

    BondStyleConverter getBondStyleConverter();

    RsVisibilityConverter getRsVisibilityConverter();

    AromaticityConverter getAromaticityConverter();

    AtomNumberingAlgorithmConverter getAtomNumberingAlgorithmConverter();

    ReactionStereoTypeConverter getReactionStereoTypeConverter();

    StructureDisplayConverter getStructureDisplayConverter();

    DisplayChargeConverter getDisplayChargeConverter();

    DisplayPeptideConverter getDisplayPeptideConverter();

    DownWedgeConverter getDownWedgeConverter();

    PositionVariationHighlightConverter getPositionVariationHighlightConverter();

    ColorConverter getColorConverter();

    MdlConventionConverter getMdlConventionConverter();

    PolymerizationConverter getPolymerizationConverter();

    /**
     * CalculationBoxBuilder consults this converter only for paragraphs whose list type was set.
     */
    ListTypeConverter getListTypeConverter();

    QueryAtomConverter getQueryAtomConverter();

    AtomListConverter getAtomListConverter();

    RingBondCountConverter getRingBondCountConverter();

    /**
     * Consulted only when a location type is given. Without one, AttachedDataBuilder uses ABSOLUTE
     * directly.
     */
    AttachedDataPositionTypeConverter getAttachedDataPositionTypeConverter();
}
