package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.ColorScheme;
import com.beldetia.noam.model.display.MoleculeDisplayProperties;
import com.beldetia.noam.model.geom.Point;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Display flags start false and the color scheme starts as CPK. Locations are stored per molecule,
 * keyed by the molecule's equals and hashCode.
 */
class DefaultMoleculeDisplayProperties implements MoleculeDisplayProperties {

    private boolean ezVisible;
    private boolean mpVisible;
    private boolean valenceErrorVisible;
    private boolean absoluteLabelVisible;
    private ColorScheme colorScheme;
    /**
     * DefaultMolecule keys on its reference id, so overriding that id after setLocation makes the
     * stored location unreachable.
     */
    private final Map<Molecule, Point> moleculeLocations = new HashMap<>();

    DefaultMoleculeDisplayProperties() {
        ezVisible = false;
        mpVisible = false;
        valenceErrorVisible = false;
        absoluteLabelVisible = false;
        colorScheme = ColorScheme.CPK;
    }

    @Override
    public boolean isEzVisible() {
        return ezVisible;
    }

    @Override
    public void setEzVisible(final boolean ezVisible) {
        this.ezVisible = ezVisible;
    }

    @Override
    public boolean isMpVisible() {
        return mpVisible;
    }

    @Override
    public void setMpVisible(final boolean mpVisible) {
        this.mpVisible = mpVisible;
    }

    @Override
    public boolean isValenceErrorVisible() {
        return valenceErrorVisible;
    }

    @Override
    public void setValenceErrorVisible(final boolean valenceErrorVisible) {
        this.valenceErrorVisible = valenceErrorVisible;
    }

    @Override
    public boolean isAbsoluteLabelVisible() {
        return absoluteLabelVisible;
    }

    @Override
    public void setAbsoluteLabelVisible(final boolean absoluteLabelVisible) {
        this.absoluteLabelVisible = absoluteLabelVisible;
    }

    @Override
    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    @Override
    public void setColorScheme(final ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    @Override
    public Optional<Point> getLocation(final Molecule molecule) {
        // Empty both when no location was set and when null was stored.
        return Optional.ofNullable(moleculeLocations.get(molecule));
    }

    @Override
    public void setLocation(final Molecule molecule, final Point location) {
        // Groups are rejected because a group keeps its own location through its
        // setLocation(Point).
        if (molecule instanceof Group) {
            throw new IllegalArgumentException("Molecule can only be an instance of Molecule class, but not its subclasses.");
        }
        moleculeLocations.put(molecule, location);
    }
}
