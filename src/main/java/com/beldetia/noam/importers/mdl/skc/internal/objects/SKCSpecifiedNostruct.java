/*
 * Represents a no-structure mol: it never inherits, so it always creates its own molecule, and
 * marks that molecule NO_STRUCTURE during prepare. Its position comes from setCoords as a single
 * point, which serves as a degenerate bounding box when the parent class places the molecule in
 * the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.importers.mdl.skc.internal.SKCPointFactory;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

public class SKCSpecifiedNostruct extends SKCSpecifiedMol implements SKCObjCoordsOwner {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedNostruct.class);

    private Point location;

    SKCSpecifiedNostruct(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    public void addNostructLabel(String label) {
    }


    @Override
    public void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory) {
        super.prepare(componentFactory, graphicalElementFactory);
        getMolecule().setNature(MoleculeNature.NO_STRUCTURE);
    }

    @Override
    boolean inheritMoleculeAtPreparation() {
        return false;
    }

    @Override
    Bounds getBoundingBox() {
        return new Bounds(location, location);
    }

    @Override
    public void setCoords(int x1, int y1, int x2, int y2) {
        // Integer division truncates: (10,20) to (13,20) gives x=11 and y=20, and logs a warning
        // because x1 differs from x2.
        int x = (x1 + x2) / 2;
        int y = (y1 + y2) / 2;
        if(x1 != x2 || y1 != y2) {
            LOGGER.warn("No-Structure position is not a point, but a rectangle. Using middle point instead." +
                    "(x1={}, x2={} -> x={} --- y1={}, y2={} -> y={})", x1, x2, x, y1, y2, y);
        }
        location = new SKCPointFactory().create(x, y);
    }
}
