/*
 * Collects the attributes of one CDXML chemical property and, in process, turns the graphical
 * element registered under its display id into attached data or puts it back unchanged. The
 * setters must all be called before process, since guessType reads the display id, name and basis
 * object ids to infer a missing type. The query operator map passed to process is keyed by text
 * box reference id and supplies both the stored operator and the prefix removed from the text.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.model.builders.customizable.AttachedDataBuilder;
import com.beldetia.noam.tools.model.builders.customizable.DocumentBuilder;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CdxmlChemicalProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(CdxmlChemicalProperty.class);


    /**
     * Maps the raw CDXML type strings to the kinds this importer acts on; any other string reads
     * as UNSPECIFIED.
     */
    enum Type {

        UNSPECIFIED("0"),
        ATTACHED_DATA ("23"),
        FRAGMENT_LABEL ("24");

        private final String cdxmlValue;

        Type(String cdxmlValue) {
            this.cdxmlValue = cdxmlValue;
        }

        public String cdxmlValue() {
            return cdxmlValue;
        }
    }

    private final DocumentBuilder documentBuilder;
    private final CdxmlBuilderContext builderContext;

    private String displayId;
    private String name;

    /**
     * Holds the raw string, not the enum, so unknown values survive until getType maps them.
     */
    private String type = Type.UNSPECIFIED.cdxmlValue;

    private List<String> basisObjectIds;

    CdxmlChemicalProperty(DocumentBuilder documentBuilder, CdxmlBuilderContext builderContext) {
        this.documentBuilder = documentBuilder;
        this.builderContext = builderContext;
    }

    void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    void setName(String name) {
        this.name = name;
    }

    void setType(String type) {
        this.type = Objects.requireNonNull(type);
    }

    /**
     * Linear search over the enum values, for example "23" gives ATTACHED_DATA and "99" gives
     * UNSPECIFIED.
     */
    Type getType() {
        assert null != type;
        for (Type enumValue : Type.values()) {
            if (type.equals(enumValue.cdxmlValue)) {
                return enumValue;
            }
        }
        return Type.UNSPECIFIED;
    }

    void setBasisObjectIds(List<String> basisObjectIds) {
        this.basisObjectIds = basisObjectIds;
    }

    void process(Map<String, String> queryOperatorMap) {
        guessType();
        if (Type.UNSPECIFIED == getType()) {
            return;
        }

        // The builder is taken out before the checks below, so when targets or name are missing
        // the text box is not added back; a non-text-box builder, or any type other than
        // ATTACHED_DATA, is re-added as it was.
        documentBuilder.removeGraphicalElementBuilder(displayId)
                .ifPresent(removedGraphicalElementBuilder -> {
                    if (removedGraphicalElementBuilder instanceof CdxmlTextBoxBuilder textBoxBuilder &&
                            Type.ATTACHED_DATA == getType()) {
                        if (null == basisObjectIds) {
                            LOGGER.warn("Cannot build attached data without targets.");
                            return;
                        }

                        if (null == name) {
                            LOGGER.warn("Cannot build attached data without attached data key.");
                            return;
                        }

                        documentBuilder.add(createAttachedDataBuilder(textBoxBuilder, queryOperatorMap, basisObjectIds));
                    } else {
                        documentBuilder.add(removedGraphicalElementBuilder);
                    }
                });
    }

    private void guessType() {
        if (Type.UNSPECIFIED != getType()) {
            // type already specified in CDXML
            return;
        }

        // A property with an empty display id, name or target list keeps UNSPECIFIED, and process
        // then leaves the document untouched.
        if (null != displayId && !displayId.isEmpty() &&
                null != name && !name.isEmpty() &&
                null != basisObjectIds && !basisObjectIds.isEmpty()) {
            // if all three attributes are present, it is treated as attached data
            setType(Type.ATTACHED_DATA.cdxmlValue);
        }
    }


    private AttachedDataBuilder createAttachedDataBuilder(CdxmlTextBoxBuilder textBoxBuilder, Map<String, String> queryOperatorMap, List<String> targetRefIds) {
        AttachedDataBuilder attachedDataBuilder = new AttachedDataBuilder(builderContext);
        attachedDataBuilder.setName(name);
        String queryOp = queryOperatorMap.get(textBoxBuilder.getReferenceId());
        attachedDataBuilder.setValue(removeQueryOpPrefix(
                textBoxBuilder.getTextualContent(),
                new CdxmlQueryOpPrefixConverter().convert(queryOp)));
        attachedDataBuilder.setQueryOp(queryOp);
        targetRefIds.forEach(attachedDataBuilder::addTarget);
        return attachedDataBuilder;
    }

    private String removeQueryOpPrefix(String content, String queryOp) {
        // For example, with prefix ">" the content ">5" becomes "5", while "5" stays "5".
        return content.startsWith(queryOp) ? content.substring(queryOp.length()) : content;
    }
}
