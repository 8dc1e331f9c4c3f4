/*
 * Writes one attached-data item as a self-closed "molecule" element with role DataSgroup. export()
 * first builds a DataContext from the item's targets: a single Atom, Bond or contracted
 * Abbreviation, or several targets that must all resolve to atoms in the document. It then writes
 * the element, using atom indices from the shared MrvExporterContext and the item's display
 * position. When a target cannot be exported, the IllegalStateException thrown while building the
 * context is caught and logged as two warnings, and nothing is written for that item.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;
import com.beldetia.noam.model.display.CustomGroupDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachedDataExporter extends MrvExporterSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataExporter.class);

    private final AttachedData attachedData;

    private final MrvExporterContext exporterContext;

    /**
     * Used only when the item has more than one target, to turn each reference id back into an
     * atom of the exported document.
     */
    private final ModelElementFinder finder = new ModelElementFinder();

    AttachedDataExporter(AttachedData attachedData, MrvExporterContext exporterContext, DocumentWriter writer) {
        super(writer);
        this.attachedData = attachedData;
        this.exporterContext = exporterContext;
    }

    @Override
    public void export() {
        try {
            // The data context is built before beginElement runs, so a rejected target throws
            // before any output reaches the writer.
            export(generateDataContext());
        } catch (IllegalStateException exception) {
            LOGGER.warn(exception.getMessage());
            LOGGER.warn("Attached Data export is skipped for attached data " + toString(this.attachedData));
        }
    }

    private void export(DataContext dataContext) {
        // The same generated value is written as both id and molID.
        String refId = generateRefId();
        beginElement("molecule");
        appendAttributeWithSpace("id", refId);
        appendAttributeWithSpace("role", "DataSgroup");
        appendAttributeWithSpace("molID", refId);
        appendAttributeWithSpace("atomRefs", dataContext.atomRefs);
        appendAttributeWithSpace("fieldName", attachedData.getName());
        attachedData.getUnit().ifPresent(u -> appendAttributeWithSpace("units", u));
        // With an operator, both queryType "mQ" and the converted operator are written; without
        // one, neither attribute appears.
        attachedData.getQueryOperator().ifPresent(q -> {
            appendAttributeWithSpace("queryType", "mQ");
            appendAttributeWithSpace("queryOp", new QueryOperatorConverter().convert(q));
        });
        appendPosition();
        appendAttributeWithSpace("context", dataContext.context);
        appendAttributeWithSpace("fieldData", attachedData.getValue());
        selfCloseElement();
    }

    private void appendPosition() {

        Optional<CustomAttachedDataDisplayProperties> caddpOpt = exporterContext.getCustomDisplayProperties()
                .getDisplayProperties(this.attachedData);

        Optional<CustomAttachedDataDisplayProperties.AttachedDataPosition> positionOpt = caddpOpt
                .flatMap(caddp -> caddp.getAttachedDataPosition(this.attachedData));
        // When there are no custom display properties or no stored position, the coordinates fall
        // back to Point.ORIGO.
        Point point = positionOpt.map(CustomAttachedDataDisplayProperties.AttachedDataPosition::position)
                .orElse(Point.ORIGO);
        appendAttributeWithSpace("x", point.getX());
        appendAttributeWithSpace("y", point.getY());
        positionOpt.map(CustomAttachedDataDisplayProperties.AttachedDataPosition::positionType)
                .ifPresent(this::appendPositionType);
    }

    private void appendPositionType(CustomAttachedDataDisplayProperties.AttachedDataPositionType positionType) {

        // Only MOVE_WITH_TARGET adds a placement attribute; any other position type adds nothing.
        if (CustomAttachedDataDisplayProperties.AttachedDataPositionType.MOVE_WITH_TARGET == positionType) {
            appendAttributeWithSpace("placement", "Relative");
        }
    }

    private DataContext generateDataContext() {
        List<ModelElement> targetList = attachedData.getTarget();
        // Expects at least one target: with an empty list, get(0) throws
        // IndexOutOfBoundsException, which the catch in export() does not handle.
        if (targetList.size() > 1) {
            return createDataContextForAtomSet(targetList.stream().map(Referenceable::getReferenceId).toList());
        }
        else {
            return createDataContextForModelElement(targetList.get(0));
        }
    }

    private DataContext createDataContextForModelElement(ModelElement target) {
        // For a bond whose start and end atoms have indices 3 and 7, atomRefs becomes "3 7" with
        // context "Bond".
        if (target instanceof Bond bond) {
            String start = exporterContext.getAtomIndex(bond.getStart());
            String end = exporterContext.getAtomIndex(bond.getEnd());
            String atomRefs = start + " " + end;
            return new DataContext("Bond", atomRefs);
        }

        else if (target instanceof Atom atom) {
            return new DataContext("Atom", exporterContext.getAtomIndex(atom));
        }

        else if (target instanceof Abbreviation group) {
            // A group counts as contracted only when its display properties exist and carry a
            // contracted flag set to true; missing properties or a missing flag default to false
            // and reject the group.
            Boolean isContracted = exporterContext.getCustomDisplayProperties().getDisplayProperties(group)
                    .flatMap(CustomGroupDisplayProperties::getContracted).orElse(false);
            if (!isContracted) {
                throw new IllegalStateException("Only for contracted Abbreviation Group can be exported attached data");
            }
            return new DataContext("Atom", exporterContext.getAtomIndex(group));
        }

        // Any other target type ends here, and export() catches the exception and skips the item.
        throw new IllegalStateException("Data attachment can be exported only for Atom, Bond or Abbreviation Group as target");
    }

    private DataContext createDataContextForAtomSet(List<String> refIds) {
        List<Atom> atoms = refIds.stream()
                .map(refId -> finder.findAtom(exporterContext.getDocument(), refId))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .toList();

        // Refs that found no atom, such as a bond's ref, are counted by the size difference: for 3
        // refs resolving to 2 atoms the count is 1 and the export is rejected.
        int nonMatchingAtomRefCount = refIds.size() - atoms.size();
        if (nonMatchingAtomRefCount > 0) {
            throw new IllegalStateException("When target element ref size is greater than 1, only atom refs are allowed");
        }

        // Indices are joined with spaces in the same order as the targets.
        String atomRefs = atoms.stream()
                .map(exporterContext::getAtomIndex)
                .collect(Collectors.joining(" "));
        return new DataContext("Atom", atomRefs);
    }

    private String generateRefId() {
        // For targets with ids r1 and r2 and value 5, the key is "r1_r2_5"; the context maps this
        // key to the string used as the element id.
        String refIds = attachedData.getTarget().stream()
                .map(Referenceable::getReferenceId)
                .collect(Collectors.joining("_"));
        String generated = refIds + "_" + attachedData.getValue();
        return exporterContext.getAttachedDataIndex(generated);
    }

    /**
     * Holds the two values the element needs: the context kind ("Atom" or "Bond") and the
     * space-separated atom indices.
     */
    private static class DataContext {

        String atomRefs;

        String context;

        /**
         * Takes context first and atomRefs second, the reverse of the field order.
         */
        public DataContext(String context, String atomRefs) {
            this.atomRefs = atomRefs;
            this.context = context;
        }
    }

    /**
     * Builds the text for the skip warning; the unit is printed through Optional's toString, and a
     * missing operator is shown as "NONE".
     */
    private String toString(AttachedData attachedData) {
        return "DefaultAttachedData{" +
               "name='" +
               attachedData.getName() +
               '\'' +
               ", value='" +
               attachedData.getValue() +
               '\'' +
               ", target=" +
               attachedData.getTarget() +
               ", unit='" +
               attachedData.getUnit() +
               '\'' +
               ", operator=" +
               attachedData.getQueryOperator().map(Enum::name).orElse("NONE") +
               '}';
    }
}
