/*
 * Writes one attached data item as a self-closing "molecule" element with role DataSgroup,
 * carrying its field name, optional unit and query operator, position, context kind, atom
 * references and value. The targets are first resolved into a DataContext, a context kind plus
 * space-separated atom indexes taken from the exporter context, and only then are attributes
 * written, in a fixed order. Targets that cannot be expressed raise an IllegalStateException,
 * which export logs as warnings, so that item is skipped and the rest of the export carries on.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.model.display.AttachedDataDisplayProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class AttachedDataExporter extends ExporterSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataExporter.class);
    private final AttachedData attachedData;
    private final AttachedDataDisplayProperties displayProps;
    private final BaseExporterContext exporterContext;
    /**
     * Used only to check that each target in a multi-target set resolves to an atom of the
     * exporter context's document.
     */
    private final ModelElementFinder finder = new ModelElementFinder();

    AttachedDataExporter(AttachedData attachedData, BaseExporterContext exporterContext, DocumentWriter writer) {
        super(writer);
        this.attachedData = attachedData;
        this.exporterContext = exporterContext;
        // Looked up once here and reused by appendPosition for this item.
        this.displayProps = exporterContext.getDisplayProperties().getAttachedDataDisplayProperties();
    }

    @Override
    public void export() {
        try {
            // The context is built before any element is begun, so a rejected target leaves the
            // writer untouched.
            export(generateDataContext());
        } catch (IllegalStateException exception) {
            LOGGER.warn(exception.getMessage());
            LOGGER.warn("Attached Data export is skipped for attached data " + toString(attachedData));
        }
    }

    private void export(DataContext dataContext) {
        // The same generated id fills both the id and molID attributes.
        var refId = generateRefId();
        beginElement("molecule");
        appendAttributeWithSpace("id", refId);
        appendAttributeWithSpace("role", "DataSgroup");
        appendAttributeWithSpace("molID", refId);
        appendAttributeWithSpace("atomRefs", dataContext.atomRefs);
        appendAttributeWithSpace("fieldName", attachedData.getName());
        attachedData.getUnit().ifPresent(u -> appendAttributeWithSpace("units", u));
        // A null or NONE operator omits both queryType and queryOp; otherwise the two are always
        // written together.
        Optional.ofNullable(attachedData.getQueryOperator()).filter(q -> q != DataQueryOperator.NONE).ifPresent(q -> {
            appendAttributeWithSpace("queryType", "mQ");
            appendAttributeWithSpace("queryOp", new QueryOperatorConverter().convert(q));
        });

        appendPosition();

        appendAttributeWithSpace("context", dataContext.context);
        appendAttributeWithSpace("fieldData", attachedData.getValue());
        selfCloseElement();
    }

    private void appendPosition() {
        // Without a stored position the item is placed at Point.ORIGO, so x and y are always
        // present.
        var point = displayProps.getAttachedDataPosition(attachedData)
            .map(AttachedDataDisplayProperties.AttachedDataPosition::position)
            .orElse(Point.ORIGO);

        appendAttributeWithSpace("x", point.getX());
        appendAttributeWithSpace("y", point.getY());
    }

    private DataContext generateDataContext() {
        var targetList = attachedData.getTarget();
        // Exactly one target goes through the per-type path; an empty target list reaches get(0)
        // and throws IndexOutOfBoundsException, which export's handler does not catch.
        if (targetList.size() > 1) {
            var targetRefIds = targetList.stream().map(Referenceable::getReferenceId).toList();
            return createDataContextForAtomSet(targetRefIds);
        } else {
            return createDataContextForModelElement(targetList.get(0));
        }
    }

    private DataContext createDataContextForModelElement(ModelElement target) {
        if (target instanceof Bond bond) {
            var start = exporterContext.getAtomIndex(bond.getStart().getReferenceId());
            var end = exporterContext.getAtomIndex(bond.getEnd().getReferenceId());
            // A bond is referenced by its two end atoms, start first, joined by one space.
            var atomRefs = start + " " + end;
            return new DataContext("Bond", atomRefs);
        } else if (target instanceof Atom atom) {
            return new DataContext("Atom", exporterContext.getAtomIndex(atom.getReferenceId()));
        } else if (target instanceof Abbreviation group) {
            // Only a contracted abbreviation can carry data; it is then referenced as a single
            // atom through the group's own reference id.
            if (!exporterContext.getDisplayProperties().getGroupDisplayProperties().isContracted(group)) {
                throw new IllegalStateException("Only for contracted Abbreviation Group can be exported attached data");
            }
            return new DataContext("Atom", exporterContext.getAtomIndex(group.getReferenceId()));
        } else {
            throw new IllegalStateException(
                "Data attachment can be exported only for Atom, Bond or Abbreviation Group as target");
        }
    }

    private DataContext createDataContextForAtomSet(List<String> refIds) {
        // Counts target ids that the finder cannot locate as atoms; a single miss rejects the
        // whole item.
        var nonMatchingAtomRefCount = refIds.stream().map(refId -> finder.findAtom(exporterContext.getDocument(), refId)).filter(Optional::isEmpty).count();
        if (nonMatchingAtomRefCount > 0) {
            throw new IllegalStateException("When target element ref size is greater than 1, only atom refs are allowed");
        }
        var atomRefs = refIds
            .stream()
            .map(exporterContext::getAtomIndex)
            .collect(Collectors.joining(" "));
        return new DataContext("Atom", atomRefs);
    }

    private String generateRefId() {
        var refIds = attachedData.getTarget().stream()
            .map(Referenceable::getReferenceId)
            .collect(Collectors.joining("_"));
        // Targets r1 and r2 with value 5 give the key "r1_r2_5", so identical targets and value
        // map to the same exported id.
        var generated = refIds + "_" + attachedData.getValue();
        return exporterContext.getAttachedDataIndex(generated);
    }

    /**
     * Pairs the context kind ("Atom" or "Bond") with the atom index string; note the constructor
     * takes context first.
     */
    private static class DataContext {

        String atomRefs;
        String context;

        public DataContext(String context, String atomRefs) {
            this.atomRefs = atomRefs;
            this.context = context;
        }
    }

    private String toString(AttachedData attachedData) {
        // Used only in the skip warning; a null operator prints as NONE and the unit prints as the
        // Optional itself.
        return "DefaultAttachedData{" + "name='" + attachedData.getName() + '\'' + ", value='" +
            attachedData.getValue() + '\'' + ", target=" +
            attachedData.getTarget() + ", unit='" + attachedData.getUnit() + '\'' + ", operator=" +
            Optional.ofNullable(attachedData.getQueryOperator()).map(Enum::name).orElse("NONE") + '}';
    }
}
