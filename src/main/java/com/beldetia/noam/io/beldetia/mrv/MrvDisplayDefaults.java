/*
 * Sets up a fixed set of display defaults: initialize writes literal values into the inherited
 * defaults object and into the atom, bond, molecule and reaction property objects its getters
 * return. One helper runs per group, with document settings first. It mirrors CxonDisplayDefaults
 * in most values but differs in atom numbering, bond spacing, the MP flag and reaction detection.
 */
package com.beldetia.noam.io.beldetia.mrv;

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
import com.beldetia.noam.model.display.ReactionDisplayProperties;
import com.beldetia.noam.model.display.RsVisibility;
import com.beldetia.noam.model.display.StructureDisplay;
import com.beldetia.noam.model.internal.DefaultAtomNumbering;

public class MrvDisplayDefaults extends DisplayDefaults {

    /**
     * Only forwards the factory to DisplayDefaults, and nothing is configured until initialize is
     * invoked.
     */
    public MrvDisplayDefaults(final ComponentFactory componentFactory) {
        super(componentFactory);
    }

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
     * Each call builds a new numbering object with the OFF algorithm and hidden visibility, so no
     * numbering is shown. CxonDisplayDefaults uses DEFAULT instead.
     */
    private AtomNumbering getDefaultAtomNumbering() {
        DefaultAtomNumbering an = new DefaultAtomNumbering(AtomNumberingAlgorithm.OFF);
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
        bdp.setBondLength(28.0);
        bdp.setBoldBondWidth(5.0);
        // Bond length stays 28.0 while spacing, hash spacing and thicknesses are all below 1, on a
        // much smaller scale than the same fields in CxonDisplayDefaults.
        bdp.setBondSpacing(0.180375);
        bdp.setBondHashSpacing(0.15000000000000002);
        bdp.setWireThickness(0.066666);
        // Unlike CxonDisplayDefaults, this method sets no position-variation highlight or margin.
        bdp.setStickThickness(0.1);
    }

    private void initMolecule(final MoleculeDisplayProperties mdp) {
        mdp.setRsVisible(RsVisibility.ALL_POSSIBLE);
        mdp.setEzVisible(false);
        // MP visibility is switched on here, the one molecule flag that is the opposite of
        // CxonDisplayDefaults.
        mdp.setMpVisible(true);
        mdp.setColorScheme(ColorScheme.CPK);
        mdp.setStructureDisplay(StructureDisplay.SKELETAL);
        mdp.setChiralLabelVisible(false);
    }

    private void initReaction(final ReactionDisplayProperties rdp) {
        rdp.setSketchArrowHeadLength(0.8);
        rdp.setSketchArrowHeadWidth(0.5);
        rdp.setSketchArrowTailLength(0.8);
        rdp.setSketchArrowTailWidth(0.5);
        // Automatic reaction detection is enabled, the reverse of CxonDisplayDefaults.
        rdp.setAutomaticReactionDetection(true);
    }

}
