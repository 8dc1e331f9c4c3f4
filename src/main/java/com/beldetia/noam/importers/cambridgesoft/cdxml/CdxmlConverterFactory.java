package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.importers.ConverterFactoryAdapter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ArrowEndingAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converter.BondAlignmentConverter;
import com.beldetia.noam.tools.model.builders.converter.BondStyleConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.BracketOrientationConverter;
import com.beldetia.noam.tools.model.builders.converter.BracketTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.ColorConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.EnhancedStereoTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.GroupTypeConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.LineStyleConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.MdlConventionConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.PolymerizationConverter;
import com.beldetia.noam.tools.model.builders.converter.QueryOpConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RadicalCenterConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RepetitionPatternConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RingBondCountConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;

/**
 * CDXML-specific converter factory.
 */
final class CdxmlConverterFactory extends ConverterFactoryAdapter {

    /**
     * CDXML radical center converter instance.
     */
    private static final CdxmlRadicalCenterConverter CDXML_RADICAL_CENTER_CONVERTER = new CdxmlRadicalCenterConverter();

    /**
     * CDXML enhanced stereo type converter instance.
     */
    private static final CdxmlEnhancedStereoTypeConverter CDXML_ENHANCED_STEREO_TYPE_CONVERTER = new CdxmlEnhancedStereoTypeConverter();

    /**
     * CDXML bracket type converter instance.
     */
    private static final CdxmlBracketTypeConverter CDXML_BRACKET_TYPE_CONVERTER = new CdxmlBracketTypeConverter();

    /**
     * CDXML bracket orientation converter instance.
     */
    private static final CdxmlBracketOrientationConverter CDXML_BRACKET_ORIENTATION_CONVERTER = new CdxmlBracketOrientationConverter();

    /**
     * CDXML text box alignment converter instance.
     */
    private static final CdxmlTextBoxAlignmentConverter CDXML_TEXT_BOX_ALIGNMENT_CONVERTER = new CdxmlTextBoxAlignmentConverter();

    /**
     * CDXML line style converter instance.
     */
    private static final CdxmlLineStyleConverter CDXML_LINE_STYLE_CONVERTER = new CdxmlLineStyleConverter();

    /**
     * CDXML arrow ending alignment converter instance.
     */
    private static final CdxmlArrowEndingAlignmentConverter CDXML_ARROW_ENDING_ALIGNMENT_CONVERTER = new CdxmlArrowEndingAlignmentConverter();

    /**
     * CDXML bond alignment converter instance.
     */
    private static final CdxmlBondAlignmentConverter CDXML_BOND_ALIGNMENT_CONVERTER = new CdxmlBondAlignmentConverter();

    /**
     * CDXML bond style converter instance.
     */
    private static final CdxmlBondStyleConverter CDXML_BOND_STYLE_CONVERTER = new CdxmlBondStyleConverter();

    /**
     * CDXML R/S visibility converter instance.
     */
    private static final CdxmlRsVisibilityConverter CDXML_RS_VISIBILITY_CONVERTER = new CdxmlRsVisibilityConverter();

    /**
     * CDXML color converter instance, one for each factory: it holds its import's color manager.
     */
    private final CdxmlColorConverter colorConverter = new CdxmlColorConverter();

    /**
     * CDXML group type converter instance.
     */
    private static final CdxmlGroupTypeConverter CDXML_GROUP_TYPE_CONVERTER = new CdxmlGroupTypeConverter();

    /**
     * CDXML query operator converter instance.
     */
    private static final CdxmlQueryOpConverter CDXML_QUERY_OPERATOR_CONVERTER = new CdxmlQueryOpConverter();

    /**
     * CDXML repetition pattern converter instance.
     */
    private static final CdxmlRepetitionPatternConverter CDXML_REPETITION_PATTERN_CONVERTER = new CdxmlRepetitionPatternConverter();

    /**
     * CDXML MDL convention converter instance.
     */
    private static final CdxmlMdlConventionConverter CDXML_MDL_CONVENTION_CONVERTER = new CdxmlMdlConventionConverter();

    /**
     * CDXML polymerization converter instance.
     */
    private static final CdxmlPolymerizationConverter CDXML_POLYMERIZATION_CONVERTER = new CdxmlPolymerizationConverter();

    /**
     * CDXML query atom converter instance.
     */
    private static final CdxmlQueryAtomConverter CDXML_QUERY_ATOM_CONVERTER = new CdxmlQueryAtomConverter();

    /**
     * CDXML atom list converter instance.
     */
    private static final CdxmlAtomListConverter CDXML_ATOM_LIST_CONVERTER = new CdxmlAtomListConverter();

    /**
     * CDXML ring bond count converter instance.
     */
    private static final CdxmlRingBondCountConverter CDXML_RING_BOND_COUNT_CONVERTER = new CdxmlRingBondCountConverter();

    /**
     * Every getter but getColorConverter returns a static instance, so all factories, and so all
     * builder contexts, share one converter of each of those kinds.
     */
    @Override
    public RadicalCenterConverter getRadicalCenterConverter() {
        return CDXML_RADICAL_CENTER_CONVERTER;
    }

    @Override
    public EnhancedStereoTypeConverter getEnhancedStereoTypeConverter() {
        return CDXML_ENHANCED_STEREO_TYPE_CONVERTER;
    }

    @Override
    public BracketTypeConverter getBracketTypeConverter() {
        return CDXML_BRACKET_TYPE_CONVERTER;
    }

    @Override
    public BracketOrientationConverter getBracketOrientationConverter() {
        return CDXML_BRACKET_ORIENTATION_CONVERTER;
    }

    @Override
    public TextBoxAlignmentConverter getTextBoxAlignmentConverter() {
        return CDXML_TEXT_BOX_ALIGNMENT_CONVERTER;
    }

    @Override
    public LineStyleConverter getLineStyleConverter() {
        return CDXML_LINE_STYLE_CONVERTER;
    }

    @Override
    public ArrowEndingAlignmentConverter getArrowEndingAlignmentConverter() {
        return CDXML_ARROW_ENDING_ALIGNMENT_CONVERTER;
    }

    @Override
    public BondAlignmentConverter getBondAlignmentConverter() {
        return CDXML_BOND_ALIGNMENT_CONVERTER;
    }

    @Override
    public BondStyleConverter getBondStyleConverter() {
        return CDXML_BOND_STYLE_CONVERTER;
    }

    @Override
    public RsVisibilityConverter getRsVisibilityConverter() {
        return CDXML_RS_VISIBILITY_CONVERTER;
    }

    /**
     * CdxmlBuilderContext casts this result to CdxmlColorConverter and sets its own color manager
     * on it. The instance belongs to this factory, so each context resolves colors against its own
     * color table. Returning any other type makes that cast fail.
     */
    @Override
    public ColorConverter getColorConverter() {
        return colorConverter;
    }

    @Override
    public GroupTypeConverter getGroupTypeConverter() {
        return CDXML_GROUP_TYPE_CONVERTER;
    }

    @Override
    public QueryOpConverter getQueryOperatorConverter() {
        return CDXML_QUERY_OPERATOR_CONVERTER;
    }

    @Override
    public RepetitionPatternConverter getRepetitionPatternConverter() {
        return CDXML_REPETITION_PATTERN_CONVERTER;
    }

    @Override
    public MdlConventionConverter getMdlConventionConverter() {
        return CDXML_MDL_CONVENTION_CONVERTER;
    }

    @Override
    public PolymerizationConverter getPolymerizationConverter() {
        return CDXML_POLYMERIZATION_CONVERTER;
    }

    /**
     * The covariant return type gives callers the CDXML query atom converter without a cast.
     */
    @Override
    public CdxmlQueryAtomConverter getQueryAtomConverter() {
        return CDXML_QUERY_ATOM_CONVERTER;
    }

    /**
     * The covariant return type gives callers the CDXML atom list converter without a cast. It
     * returns an empty result for unbracketed values or unknown element symbols.
     */
    @Override
    public CdxmlAtomListConverter getAtomListConverter() {
        return CDXML_ATOM_LIST_CONVERTER;
    }

    @Override
    public RingBondCountConverter getRingBondCountConverter() {
        return CDXML_RING_BOND_COUNT_CONVERTER;
    }

}
