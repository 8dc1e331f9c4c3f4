/*
 * Turns a CDX node into a NOAM atom. The setters record the element, node type and location, and
 * applyTo reads them later. applyTo adds an atom to the parent fragment's molecule only for
 * ELEMENT nodes, then hands on to the superclass.
 */
package com.beldetia.noam.importers.cambridgesoft.cdx.internal.objects;

import com.beldetia.noam.importers.cambridgesoft.cdx.internal.CDXPointFactory;
import com.beldetia.noam.importers.cambridgesoft.cdx.internal.properties.CDXNodeType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.utility.ElementUtils;

public class CDXNode extends CDXObject {

    CDXNode(char tagId, CDXObject parent, int refId) {
        super(tagId, parent, refId);
    }

    /**
     * Defaults to carbon, so a node whose atomic number is never set still becomes a carbon atom.
     */
    private Element element = ElementEnum.CARBON;
    private CDXNodeType.NodeType nodeType = CDXNodeType.NodeType.getDefault();

    /**
     * Stays null until setLocation is called, and addAtomProperties passes it on unchanged.
     */
    private Point location;


    @Override
    public void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        // The parent must be a CDXFragment, or this cast throws ClassCastException.
        CDXFragment parent = (CDXFragment) getParent();
        NOAMMolecule m = parent.molecule;

        // Other node types add no atom but still reach the superclass call.
        if (nodeType == CDXNodeType.NodeType.ELEMENT) {
            // The reference id as a decimal string becomes the atom id, so refId 12 gives "12".
            NOAMAtom atom = componentFactory.createAtom(String.valueOf(refId), element);
            addAtomProperties(atom);
            m.addAtom(atom);
        }
        super.applyTo(document, componentFactory);
    }


    private void addAtomProperties(NOAMAtom atom) {
        atom.setLocation(location);
    }


    public void setAtomicNumber(int atomicNumber) {
        this.element = ElementUtils.getElementForAtomicNumber(atomicNumber);
    }

    public void setNodeType(CDXNodeType.NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public void setLocation(int x, int y) {
        // Builds a new CDXPointFactory on each call to turn the raw integer coordinates into a
        // Point.
        this.location = new CDXPointFactory().create(x, y);
    }
}
