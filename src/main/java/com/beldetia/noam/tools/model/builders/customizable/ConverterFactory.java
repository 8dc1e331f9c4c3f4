/*
 * Declares the set of converters that builders reach through BuilderContext.getConverterFactory(),
 * as GroupBuilder does when it resolves its group class. Each getter names only the converter
 * kind, so an implementation decides how each converter is made and whether calls share an
 * instance. Most converter types come from the customizable.converters package. The
 * MoleculeNature, QueryOp, ChiralityInterpretation, BracketType, BondAlignment and BondStyle
 * converters come from the builders.converter package.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.tools.model.builders.customizable.converters.AromaticityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AtomListConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AtomNumberingAlgorithmConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.AttachedDataPositionTypeConverter;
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
import com.beldetia.noam.tools.model.builders.customizable.converters.QueryAtomConverter;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RadicalCenterConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ReactingCenterTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ReactionStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RingBondCountConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.StructureDisplayConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TopologyConverter;

/**
 * Supplies one converter per model value kind. Builders use these converters to turn string input
 * into model values.
 */
public interface ConverterFactory {

    MoleculeNatureConverter getMoleculeNatureConverter();

    /**
     * GroupBuilder.getType calls convert with the builder's refId and its raw type string on every
     * call, with nothing cached. doBuild then compares the returned class by equals against eight
     * Group classes. A class outside those eight, a subclass of one included, runs no build
     * branch, so nothing is stored and build returns null. Changing what this converter returns
     * therefore decides which group strategy, configurators and setup steps run.
     */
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

    /**
     * ElectronBuilder takes an ElectronType that has already been converted, through
     * setElectronType, and uses RADICAL when no type was set. Any string conversion with this
     * converter therefore has to happen before the builder is filled.
     */
    ElectronTypeConverter getElectronTypeConverter();

    /**
     * ElectronFlowBuilder likewise takes an ElectronFlowType that has already been converted,
     * through setType, and falls back to SINGLE. A flow whose type string is never converted and
     * set is built as SINGLE.
     */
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
