/*
 * Holds one or two electrons as a drawable object whose points are the electron locations, one
 * point per electron.
 */
package beldetia.struc.graphics;

import beldetia.struc.MObject;
import beldetia.struc.MPoint;

/**
 * A radical (one electron) or a lone pair (two electrons) of an atom.
 */
public class MElectronContainer extends MObject {

    private final MElectron[] electrons;

    public MElectronContainer(MElectron e) {
        electrons = new MElectron[] {e};
    }

    public MElectronContainer(MElectron e1, MElectron e2) {
        electrons = new MElectron[] {e1, e2};
    }

    @Override
    public int getPointCount() {
        return electrons.length;
    }

    @Override
    public MPoint getPoint(int i) {
        // Builds a new point from the electron's location; an index outside the array throws.
        return new MPoint(electrons[i].getLocation().x, electrons[i].getLocation().y, electrons[i].getLocation().z);
    }
}
