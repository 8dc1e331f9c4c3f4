/*
 * Gives the CDXML importer converters from CDXML values to model enums by overriding selected
 * getters of ConverterFactoryAdapter, leaving the rest to throw UnsupportedOperationException.
 * Each overriding getter only returns a field, so repeated calls return the same converter object.
 * Most converters are static and are created when the class is initialized. The color converter is
 * the exception and is created with each factory. Because the class is final, the getters
 * overridden here are the full set of converters this factory can supply.
 */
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
import com.beldetia.noam.tools.model.builders.customizable.converters.RsVisibilityConverter;
import com.beldetia.noam.tools.model.builders.customizable.converters.TextBoxAlignmentConverter;

/**
 * Returns a set of default Converters used for converting CDXML enums to the corresponding NOAM model enums.
 */
final class CdxmlConverterFactory extends ConverterFactoryAdapter {

    /**
     * These converters but the color converter are static, so one instance is shared by every
     * factory and every import. The color converter holds its import's color manager, so each
     * factory has its own.
     */
    private static final CdxmlRadicalCenterConverter CDXML_RADICAL_CENTER_CONVERTER = new CdxmlRadicalCenterConverter();
    private static final CdxmlEnhancedStereoTypeConverter CDXML_ENHANCED_STEREO_TYPE_CONVERTER = new CdxmlEnhancedStereoTypeConverter();
    private static final CdxmlBracketTypeConverter CDXML_BRACKET_TYPE_CONVERTER = new CdxmlBracketTypeConverter();
    private static final CdxmlBracketOrientationConverter CDXML_BRACKET_ORIENTATION_CONVERTER = new CdxmlBracketOrientationConverter();
    private static final CdxmlTextBoxAlignmentConverter CDXML_TEXT_BOX_ALIGNMENT_CONVERTER = new CdxmlTextBoxAlignmentConverter();
    private static final CdxmlLineStyleConverter CDXML_LINE_STYLE_CONVERTER = new CdxmlLineStyleConverter();
    private static final CdxmlArrowEndingAlignmentConverter CDXML_ARROW_ENDING_ALIGNMENT_CONVERTER = new CdxmlArrowEndingAlignmentConverter();
    private static final CdxmlBondAlignmentConverter CDXML_BOND_ALIGNMENT_CONVERTER = new CdxmlBondAlignmentConverter();
    private static final CdxmlBondStyleConverter CDXML_BOND_STYLE_CONVERTER = new CdxmlBondStyleConverter();
    private static final CdxmlRsVisibilityConverter CDXML_RS_VISIBILITY_CONVERTER = new CdxmlRsVisibilityConverter();
    /**
     * This instance field sits among the statics. Two factories return two different color
     * converters, while repeated calls on one factory return the same one.
     */
    private final CdxmlColorConverter colorConverter = new CdxmlColorConverter();
    private static final CdxmlGroupTypeConverter CDXML_GROUP_TYPE_CONVERTER = new CdxmlGroupTypeConverter();
    private static final CdxmlQueryOpConverter CDXML_QUERY_OPERATOR_CONVERTER = new CdxmlQueryOpConverter();
    private static final CdxmlRepetitionPatternConverter CDXML_REPETITION_PATTERN_CONVERTER = new CdxmlRepetitionPatternConverter();
    private static final CdxmlMdlConventionConverter CDXML_MDL_CONVENTION_CONVERTER = new CdxmlMdlConventionConverter();
    private static final CdxmlPolymerizationConverter CDXML_POLYMERIZATION_CONVERTER = new CdxmlPolymerizationConverter();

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
        // BracketTypeConverter comes from the converter package rather than
        // customizable.converters; the bond alignment, bond style and query operator types below
        // come from there as well.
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
        // Only the arrow ending alignment is converted here; getArrowEndingTypeConverter is
        // inherited and throws.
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
        // This converter is shared like the other static fields, so it exists before any factory
        // is constructed.
        return CDXML_RS_VISIBILITY_CONVERTER;
    }

    @Override
    public ColorConverter getColorConverter() {
        // This is the only getter that returns an instance field, so the converter it gives
        // depends on which factory is asked.
        return colorConverter;
    }

    @Override
    public GroupTypeConverter getGroupTypeConverter() {
        return CDXML_GROUP_TYPE_CONVERTER;
    }

    @Override
    public QueryOpConverter getQueryOperatorConverter() {
        // Overrides the adapter's getQueryOperatorConverter; the getter keeps that name, while the
        // converter type is QueryOpConverter.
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
        // Getters not overridden here, such as bond type, topology or list type, still throw
        // UnsupportedOperationException from ConverterFactoryAdapter when called on this factory.
        return CDXML_POLYMERIZATION_CONVERTER;
    }
}
