/*
 * Represents a no-structure entry: a molecule node that always creates and owns its own molecule,
 * marks it as no-structure at prepare, and takes a single point from setCoords as its location and
 * bounding box.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.utility.Bounds;

public class SKCSpecifiedNostruct extends SKCSpecifiedMol implements SKCObjCoordsOwner {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedNostruct.class);
    
    private Point location;

    SKCSpecifiedNostruct(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    public void addNostructLabel(String label) {
        //TODO: where to store label?
    }

    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        super.prepare(componentFactory, graphicalElementFactory);
        // The nature is set after super.prepare because the molecule exists only once prepare has
        // created it.
        getMolecule().setNature(MoleculeNature.NO_STRUCTURE);
    }

    boolean inheritMoleculeAtPreparation() {
        // Never shares a molecule, so each no-structure owns its molecule and can be added to the
        // document on its own.
        return false;
    }

    Bounds getBoundingBox() {
        return new Bounds(location, location);
    }

    public void setCoords(int x1, int y1, int x2, int y2) {
        // A rectangle is reduced to its centre by integer division; for example, x1=3 and x2=6
        // give x=4.
        int x = (x1 + x2) / 2;
        int y = (y1 + y2) / 2;
        if (x1 != x2 || y1 != y2) {
            LOGGER.warn(
                    "No-Structure position is not a point, but a rectangle. Using middle point instead." +
                            "(x1={}, x2={} -> x={} --- y1={}, y2={} -> y={})",
                    x1, x2, x, y1, y2, y
            );
        }
        this.location = new SKCPointFactory().create(x, y);
        // This calls getMolecule, so prepare must have run before setCoords.
        getMolecule().setLocation(location);
    }
}
