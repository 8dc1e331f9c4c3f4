/*
 * Writes the child elements of an MRV bond element through the shared writer. First comes a
 * bondStereo element for stereo or cis/trans bond types, then a "bondprop" scalar with the bond
 * alignment when an alignment other than DEFAULT is set. BondExporter calls
 * areThereChildrenToBeExported first to choose between self-closing the bond element and opening
 * it, then calls export at the raised indent level.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.display.BondAlignment;
import com.beldetia.noam.model.display.BondDisplayProperties;

import java.util.concurrent.atomic.AtomicInteger;

public class BondChildrenExporter extends ExporterSupport {

    private final BondDisplayProperties bondDisplayProperties;
    private final Bond bond;

    /**
     * Suffix counter for alignment property ids, starting at 1 and advanced each time an id is
     * built; BondExporter creates a new instance per bond.
     */
    private AtomicInteger propIndex;

    public BondChildrenExporter(final Bond bond, final BondDisplayProperties bondDisplayProperties, final DocumentWriter writer) {
        super(writer);
        propIndex = new AtomicInteger(1);
        this.bondDisplayProperties = bondDisplayProperties;
        this.bond = bond;
    }

    @Override
    public void export() {
        if (isStereo()) {
            appendBondStereo();
        }
        if (hasAlignmentInfo()) {
            appendBondAlignment();
        }
    }

    /**
     * Writes a scalar with a fixed key and the element name "bondprop", forcing the data type to
     * xsd:string.
     */
    private void appendBondAlignment() {
        final String id = getBondALignmentId();
        final String key = "graphicalMarvinProperty::BondAlignment";
        final String value = getBondAlignmentValue();
        final ScalarExporter scalarExporter = new ScalarExporter(id, key, value, "bondprop", writer);
        scalarExporter.forceDataType("xsd:string");
        scalarExporter.export();
    }

    /**
     * Maps the three supported alignments to their MRV names; any other value throws a
     * RuntimeException. export only gets here after hasAlignmentInfo has ruled out null and
     * DEFAULT.
     */
    private String getBondAlignmentValue() {
        final BondAlignment bondAlignment = bondDisplayProperties.getBondAlignment(bond);
        if (bondAlignment.equals(BondAlignment.LEFT)) {
            return "ALIGN_LEFT";
        }
        if (bondAlignment.equals(BondAlignment.RIGHT)) {
            return "ALIGN_RIGHT";
        }
        if (bondAlignment.equals(BondAlignment.CENTER)) {
            return "ALIGN_CENTER";
        }
        throw new RuntimeException("For MRV, bond alignment only LEFT, RIGHT and CENTER are expainable.");
    }

    /**
     * Joins the start and end atom reference ids with no separator, then ".prop" and the counter;
     * for atoms "a1" and "a2", the first call gives "a1a2.prop1".
     */
    private String getBondALignmentId() {
        final StringBuilder idBuilder = new StringBuilder();
        idBuilder.append(bond.getStart().getReferenceId());
        idBuilder.append(bond.getEnd().getReferenceId());
        idBuilder.append(".");
        idBuilder.append("prop");
        idBuilder.append(propIndex.getAndIncrement());
        return idBuilder.toString();
    }

    /**
     * UP and DOWN write "W" or "H" as text between the open and close tags. UP_OR_DOWN and
     * CIS_OR_TRANS write MDL convention attributes with values 4 and 3 and self-close the element.
     */
    private void appendBondStereo() {
        beginElement("bondStereo");
        if (bond.getType() == BondType.UP) {
            endElementNoLineBreak();
            append("W");
            closeElement();

        } else if (bond.getType() == BondType.DOWN) {
            endElementNoLineBreak();
            append("H");
            closeElement();

        } else if (bond.getType() == BondType.UP_OR_DOWN) {
            appendStereoValue(4);

        } else if (bond.getType() == BondType.CIS_OR_TRANS) {
            appendStereoValue(3);
        }
    }

    /**
     * Adds convention="MDL" and conventionValue to the bondStereo tag that appendBondStereo began,
     * then self-closes it.
     */
    private void appendStereoValue(final int value) {
        appendSpace();
        appendAttribute("convention", "MDL");
        appendSpace();
        appendAttribute("conventionValue", value);
        selfCloseElement();
    }

    /**
     * Uses the same two checks as export, so true means export writes at least one element.
     */
    public boolean areThereChildrenToBeExported() {
        return isStereo() || hasAlignmentInfo();
    }

    private boolean isStereo() {
        // True for types whose isStereo holds, and for CIS_OR_TRANS by an explicit comparison.
        return bond.getType().isStereo() || bond.getType() == BondType.CIS_OR_TRANS;
    }

    /**
     * Both null and DEFAULT mean no alignment element is written.
     */
    private boolean hasAlignmentInfo() {
        final BondAlignment bondAlignment = bondDisplayProperties.getBondAlignment(bond);
        return null != bondAlignment && BondAlignment.DEFAULT != bondAlignment;
    }

}
