/*
 * Sets up a fixed set of display defaults: initialize fills the inherited defaults object by
 * calling setters on it and on the atom, bond, molecule and reaction property objects returned by
 * its getters. Document-level values come first, then one helper per property group. No value
 * depends on input, since every setting is a literal or a freshly built object.
 */
package com.beldetia.noam.io.beldetia.cxon;

import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumbering;
import com.beldetia.noam.model.display.AtomNumberingAlgorithm;
import com.beldetia.noam.model.display.AtomNumberingVisibility;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.ColorScheme;
import com.beldetia.noam.model.display.DisplayCharge;
import com.beldetia.noam.model.display.DisplayPeptide;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.DownWedge;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.display.NoamFont;
import com.beldetia.noam.model.display.PositionVariationHighlight;
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.display.StructureDisplay;
import com.beldetia.noam.model.internal.DefaultAtomNumbering;

public class CxonDisplayDefaults extends DisplayDefaults {

    /**
     * The factory goes straight to DisplayDefaults, and this class applies no settings of its own
     * until initialize runs.
     */
    public CxonDisplayDefaults(final ComponentFactory componentFactory) {
        super(componentFactory);
    }

    /**
     * Each helper edits whatever object the matching getter on defaults returns, so the values
     * land in state held by the DisplayDefaults base rather than in fields of this class.
     */
    @Override
    protected void initialize() {
        initDocument(defaults);
        initAtom(defaults.getAtomDisplayProperties());
        initBond(defaults.getBondDisplayProperties());
        initMolecule(defaults.getMoleculeDisplayProperties());
        initReaction(defaults.getReactionDisplayProperties());
    }

    private void initDocument(final DisplayProperties dp) {
        dp.setScale(18.0);
        dp.setSaveProperties(true);
    }

    private void initAtom(final AtomDisplayProperties adp) {
        // A new numbering object is built on every call, so each initialize run gets its own
        // instance instead of sharing one.
        adp.setAtomNumbering(getDefaultAtomNumbering());
        adp.setAtomPropertiesVisible(true);
        adp.setAtomMappingVisible(true);
        adp.setLabelFont(new NoamFont("SansSerif", false, false, 10));
        adp.setLonePairsVisible(false);
        adp.setCalculateLonePairs(true);
        adp.setLonePairsAsLine(false);
        adp.setCharge(DisplayCharge.PLAIN);
        adp.setPeptide(DisplayPeptide.THREE_LETTER);
    }

    /**
     * The algorithm is DEFAULT but the visibility is HIDDEN, so numbers are not shown.
     * MrvDisplayDefaults differs here and passes OFF.
     */
    private AtomNumbering getDefaultAtomNumbering() {
        DefaultAtomNumbering an = new DefaultAtomNumbering(AtomNumberingAlgorithm.DEFAULT);
        an.setVisibility(AtomNumberingVisibility.HIDDEN);
        return an;
    }

    private void initBond(final BondDisplayProperties bdp) {
        bdp.setAminoAcidBondColoringEnabled(true);
        bdp.setBondLengthVisible(false);
        bdp.setCoordinateBondStyle(BondStyle.ARROW);
        bdp.setCoordinateBondStyleAtMulticenter(BondStyle.HASHED);
        bdp.setDownWedge(DownWedge.MDL);
        bdp.setAnyBond(BondStyle.AUTO);
        bdp.setSketchAnyBond(BondStyle.AUTO);
        bdp.setViewAnyBond(BondStyle.AUTO);
        // Bond length is 28.0 here, while the spacing and thickness values below lie roughly
        // between 1 and 5. The same fields in MrvDisplayDefaults take values below 1.
        bdp.setBondLength(28.0);
        bdp.setBoldBondWidth(5.0);
        bdp.setBondSpacing(5.0505);
        bdp.setBondHashSpacing(2.727272727272728);
        bdp.setWireThickness(1.212109090909091);
        bdp.setStickThickness(1.8181818181818183);
        // The position-variation highlight and the margin of 1.6 are set only in this class and
        // not in MrvDisplayDefaults.
        bdp.setPositionVariationHighlight(PositionVariationHighlight.ON_ALL);
        bdp.setMargin(1.6);
    }

    private void initMolecule(final MoleculeDisplayProperties mdp) {
        mdp.setRsVisible(RsVisibility.ALL_POSSIBLE);
        mdp.setEzVisible(false);
        mdp.setMpVisible(false);
        mdp.setColorScheme(ColorScheme.CPK);
        mdp.setStructureDisplay(StructureDisplay.SKELETAL);
        // Valence errors, enhanced stereo and both chiral labels are all hidden. Of these four,
        // MrvDisplayDefaults sets only the chiral label.
        mdp.setValenceErrorVisible(false);
        mdp.setEnhancedStereoVisible(false);
        mdp.setChiralLabelVisible(false);
        mdp.setNonChiralLabelVisible(false);
    }

    private void initReaction(final ReactionDisplayProperties rdp) {
        rdp.setSketchArrowHeadLength(0.8);
        rdp.setSketchArrowHeadWidth(0.5);
        rdp.setSketchArrowTailLength(0.8);
        rdp.setSketchArrowTailWidth(0.5);
        // Automatic reaction detection is switched off here, whereas MrvDisplayDefaults switches
        // it on.
        rdp.setAutomaticReactionDetection(false);
    }

}
