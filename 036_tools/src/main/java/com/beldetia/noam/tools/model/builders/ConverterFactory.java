package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.tools.model.builders.converters.AromaticityConverter;
import com.beldetia.noam.tools.model.builders.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.ArrowEndingTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.AtomNumberingAlgorithmConverter;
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
import com.beldetia.noam.tools.model.builders.converters.QueryOpConverter;
import com.beldetia.noam.tools.model.builders.converters.RadicalCenterConverter;
import com.beldetia.noam.tools.model.builders.converters.ReactingCenterTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.ReactionStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.converters.StructureDisplayConverter;
import com.beldetia.noam.tools.model.builders.converters.TextBoxAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converters.TopologyConverter;

/**
 * This interface collects all the converters that may be needed during parsing documents or molecules
 * from strings given as input.
 */
public interface ConverterFactory {

    /**
     * Each getter returns the converter that builders use to turn an input string into the model
     * value of one property.
     */
    MoleculeNatureConverter getMoleculeNatureConverter();

    GroupTypeConverter getGroupTypeConverter();

    GroupChargeFlavorConverter getGroupChargeFlavorConverter();

    ReactingCenterTypeConverter getReactingCenterTypeConverter();

    /**
     * Used by AttachedDataBuilder, where a null result from convert leaves the query operator
     * unset.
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
     * Used by CalculationBoxBuilder only when a paragraph being closed has a list type set.
     */
    ListTypeConverter getListTypeConverter();
}
