/*
 * Supplies a ConverterFactory in which every converter getter throws
 * UnsupportedOperationException, giving importers a base class to extend so that they override
 * only the converters their format handles. No fields exist and no getter calls another, so there
 * is no shared state and no required call order. Each call either reaches a subclass override or
 * fails on its own. A subclass's working converters are therefore exactly the methods it
 * overrides, and requests for any other converter surface as unchecked exceptions at the call that
 * asked for them.
 */
package com.beldetia.noam.importers;

import com.beldetia.noam.tools.model.builders.customizable.ConverterFactory;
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
 * Basic ConverterFactory implementation in which every converter is unsupported.
 *
 */
public class ConverterFactoryAdapter implements ConverterFactory {
    
    /**
     * Every getter here throws UnsupportedOperationException with no message and never returns
     * null. A subclass overrides only the converters its format needs, so a request for any other
     * converter fails at the call instead of handing back a half-working converter. The exception
     * carries no text, so the stack trace is the only record of which converter was requested.
     * Because this class is not abstract, any non-default method added to ConverterFactory must
     * get a throwing stub here too, or this class stops compiling.
     */
    public MoleculeNatureConverter getMoleculeNatureConverter() {
        // UnsupportedOperationException is unchecked, so neither this method nor its callers
        // declare it. It travels up through whatever import step asked for the converter unless
        // that step catches it.
        throw new UnsupportedOperationException();
    }

    /**
     * A subclass may narrow the return type to a subtype of GroupTypeConverter when overriding,
     * since Java allows covariant returns. It cannot widen the type, and adding parameters creates
     * a separate overload that this factory's callers never reach.
     */
    public GroupTypeConverter getGroupTypeConverter() {
        throw new UnsupportedOperationException();
    }

    public GroupChargeFlavorConverter getGroupChargeFlavorConverter() {
        throw new UnsupportedOperationException();
    }

    public ReactingCenterTypeConverter getReactingCenterTypeConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * The method name says QueryOperator while the returned type is QueryOpConverter. Overrides
     * must use this exact name, or they add a new method instead of replacing this one.
     */
    public QueryOpConverter getQueryOperatorConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RadicalCenterConverter getRadicalCenterConverter() {
        throw new UnsupportedOperationException();
    }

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

    public TopologyConverter getTopologyConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * ChiralityInterpretationConverter comes from the builders.converter package. So do the return
     * types of the molecule nature, query operator, bracket type, bond alignment and bond style
     * getters; the rest come from customizable.converters. An override that imports a same-named
     * class from the other package has an unrelated return type and will not compile.
     */
    public ChiralityInterpretationConverter getChiralityInterpretationConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnhancedStereoTypeConverter getEnhancedStereoTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BondTypeConverter getBondTypeConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * BracketTypeConverter and the BracketOrientationConverter below come from different packages,
     * so a subclass overriding both needs imports from each.
     */
    @Override
    public BracketTypeConverter getBracketTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BracketOrientationConverter getBracketOrientationConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ElectronTypeConverter getElectronTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ElectronFlowTypeConverter getElectronFlowTypeConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overriding one getter does not make the others available. Code that probes several
     * converters must catch UnsupportedOperationException for each call separately.
     */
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
     * No getter keeps a field or cache, so each call to the same getter constructs and throws a
     * new exception and nothing is remembered between calls.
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

    public ListTypeConverter getListTypeConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public QueryAtomConverter getQueryAtomConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * getListTypeConverter and this getter return different types. A subclass that handles atom
     * lists must override the one its callers request, because overriding the other leaves this
     * one throwing.
     */
    @Override
    public AtomListConverter getAtomListConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RingBondCountConverter getRingBondCountConverter() {
        throw new UnsupportedOperationException();
    }

    /**
     * All getters share the same contract. A subclass that needs a converter to be optional must
     * still return a working converter, because null is never the signal for "unsupported" here.
     */
    public AttachedDataPositionTypeConverter getAttachedDataPositionTypeConverter() {
        throw new UnsupportedOperationException();
    }
    
}
