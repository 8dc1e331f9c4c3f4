/*
 * Builds the property object for each numeric tag read from an SKC record. The static table maps
 * tags to constructors and is filled once when the class loads. createSKCProperty falls back to
 * SKCUndefinedProperty for any tag missing from the table, so no tag is rejected. One class can
 * serve several tags.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public final class SKCPropertyFactory {
    /**
     * Instances are never needed; the factory is used only through its static method.
     */
    private SKCPropertyFactory() {
    }

    /**
     * Keys are boxed Short values. A lookup with a short argument boxes to Short too, so equal
     * tags match.
     */
    private static final Map<Short, BiFunction<Short, String, SKCProperty>> constructorMap = new HashMap<>();

    static {
        // Each key is cast to short because an unadorned int literal would box to Integer, which
        // never equals the Short produced by a lookup.
        constructorMap.put((short) 4, SKCDefinedProperty::new);
        constructorMap.put((short) 5, SKCSpecifiedPenWidth::new);
        constructorMap.put((short) 6, SKCSpecifiedPenStyleToken::new);
        constructorMap.put((short) 8, SKCSpecifiedTransparent::new);
        constructorMap.put((short) 9, SKCSpecifiedFillStyle::new);
        constructorMap.put((short) 11, SKCSpecifiedFont::new);
        constructorMap.put((short) 13, SKCSpecifiedObjCoords::new);
        constructorMap.put((short) 15, SKCSpecifiedRoundrectCurve::new);
        constructorMap.put((short) 17, SKCSpecifiedPolyPoints::new);
        constructorMap.put((short) 21, SKCSpecifiedMDLEditText::new);
        constructorMap.put((short) 22, SKCSpecifiedAtomCoords::new);
        constructorMap.put((short) 23, SKCSpecifiedAtomType::new);
        constructorMap.put((short) 24, SKCSpecifiedAtomList::new);
        constructorMap.put((short) 25, SKCSpecifiedAtomAlias::new);
        constructorMap.put((short) 27, SKCSpecifiedAtomChg::new);
        constructorMap.put((short) 28, SKCSpecifiedAtomRad::new);
        constructorMap.put((short) 29, SKCSpecifiedAtomMsdif::new);
        constructorMap.put((short) 30, SKCSpecifiedAtomValence::new);
        constructorMap.put((short) 31, SKCSpecifiedAtomRbcount::new);
        constructorMap.put((short) 32, SKCSpecifiedAtomSubstcount::new);
        constructorMap.put((short) 35, SKCSpecifiedAtomUnsat::new);
        constructorMap.put((short) 36, SKCSpecifiedAtomValue::new);
        constructorMap.put((short) 39, SKCSpecifiedBondAtoms::new);
        constructorMap.put((short) 40, SKCSpecifiedBondType::new);
        constructorMap.put((short) 41, SKCSpecifiedBondStereoType::new);
        constructorMap.put((short) 43, SKCSpecifiedBondQtopo::new);
        constructorMap.put((short) 44, SKCSpecifiedBondRxncenter::new);
        constructorMap.put((short) 45, SKCSpecifiedBondStereoCare::new);
        constructorMap.put((short) 49, SKCSpecifiedRGroupNo::new);
        constructorMap.put((short) 50, SKCSpecifiedRLogic::new);
        constructorMap.put((short) 52, SKCSpecifiedSGroupName::new);
        constructorMap.put((short) 53, SKCSpecifiedAtomRGroupAtch::new);
        constructorMap.put((short) 54, SKCSpecifiedSGroupType::new);
        constructorMap.put((short) 56, SKCSpecifiedArrowDir::new);
        constructorMap.put((short) 57, SKCSpecifiedArrowStyle::new);
        constructorMap.put((short) 59, SKCSpecifiedMolType::new);
        constructorMap.put((short) 60, SKCSpecifiedAbbrevAtch::new);
        constructorMap.put((short) 61, SKCSpecifiedSGroupAtchPt::new);
        constructorMap.put((short) 80, SKCSpecifiedAtomRxnStereo::new);
        constructorMap.put((short) 82, SKCSpecifiedBondAltStereo::new);
        // Tag 84 builds the same SKCSpecifiedPenStyleToken class as tag 6.
        constructorMap.put((short) 84, SKCSpecifiedPenStyleToken::new);
        constructorMap.put((short) 88, SKCSpecifiedPenRGB2Color::new);
        constructorMap.put((short) 89, SKCSpecifiedFillRGB2Color::new);
        constructorMap.put((short) 96, SKCSpecifiedAtomAamapNum::new);
        constructorMap.put((short) 164, SKCSpecifiedSGroupNewAtch::new);
        constructorMap.put((short) 202, SKCSpecifiedSGroupContext::new);
        constructorMap.put((short) 203, SKCSpecifiedNoStructLabel::new);
        constructorMap.put((short) 205, SKCSpecifiedCircArcPoints::new);
        constructorMap.put((short) 220, SKCSpecifiedArrowType::new);
        constructorMap.put((short) 229, SKCSpecifiedArrowSize::new);
        constructorMap.put((short) 232, SKCSpecifiedAtomSymbol::new);
        constructorMap.put((short) 241, SKCSpecifiedSGroupConfig::new);
        constructorMap.put((short) 242, SKCSpecifiedSGroupBrackets::new);
        constructorMap.put((short) 244, SKCSpecifiedSGroupRepeatCount::new);
        constructorMap.put((short) 245, SKCSpecifiedSGroupCompOrder::new);
        constructorMap.put((short) 246, SKCSpecifiedSGroupCorres::new);
        constructorMap.put((short) 247, SKCSpecifiedSGroupBracketStyl::new);
        constructorMap.put((short) 248, SKCSpecifiedSGroupSRULabel::new);
        constructorMap.put((short) 249, SKCSpecifiedSGroupBracketWid::new);
        constructorMap.put((short) 250, SKCSpecifiedNumBasisObjs::new);
        constructorMap.put((short) 251, SKCSpecifiedBasisObjs::new);
        constructorMap.put((short) 252, SKCSpecifiedDataSgrpFieldName::new);
        constructorMap.put((short) 256, SKCSpecifiedSGroupNestLevel::new);
    }

    public static SKCProperty createSKCProperty(short tagId, String rawData) {
        // The chosen constructor receives the tag and raw data unchanged; for example, tag 229
        // yields SKCSpecifiedArrowSize, while tag 7, absent from the table, yields
        // SKCUndefinedProperty. Constructors decode raw data immediately, so malformed data for a
        // known tag throws here, at creation.
        return constructorMap.getOrDefault(tagId, SKCUndefinedProperty::new).apply(tagId, rawData);
    }
}
