/*
 * Writes one attached data item as two sibling elements: a text element holding the optional query
 * prefix and the value, then a chemical property that points back at that text by id and at each
 * target by its context id. export must run exportT first, because the text id it returns is what
 * links the property to the visible label.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;

import java.util.Optional;
import java.util.stream.Collectors;

class AttachedDataExporter extends CdxmlExporterSupport implements Exporter {
  private final AttachedData data;

  AttachedDataExporter(AttachedData data, CdxmlExporterContext context) {
    super(context);
    this.data = data;
  }

  @Override
  public void export() {
    String idOfT = exportT();
    exportChemicalproperty(idOfT);
  }

  private void exportChemicalproperty(String idOfT) {
    beginElement("chemicalproperty");
    // This id is drawn after the text element's id, so the property always gets the later number
    // from the shared counter.
    appendAttributeWithSpace("id", getContext().getNextId());
    appendAttributeWithSpace("ChemicalPropertyDisplayID", idOfT);
    appendAttributeWithSpace("Name", data.getName());
    appendAttributeWithSpace("ChemicalPropertyType", 23);
    // The assertion runs only with assertions enabled; otherwise an empty target list yields an
    // empty BasisObjects value.
    assert !data.getTarget().isEmpty();
    String targetIds = data.getTarget().stream()
        .map(getContext()::getIdFor)
        .collect(Collectors.joining(" "));
    appendAttributeWithSpace("BasisObjects", targetIds);
    selfCloseElement();
  }

  private String exportT() {
    String id = getContext().getNextId();
    beginElement("t");
    appendAttributeWithSpace("id", id);
    endElement();
    increaseIndentLevel();
    exportS();
    exportObjectTag();
    decreaseIndentLevel();
    closeElement();
    return id;
  }

  private void exportObjectTag() {
    // The object tag is written only when a query operator is set and the converter yields a value
    // for it.
    Optional<DataQueryOperator> queryOperator = Optional.ofNullable(data.getQueryOperator());
    QueryOpConverter converter = new QueryOpConverter();
    queryOperator.flatMap(converter::convert)
        .ifPresent(objectTagValue -> {
          beginElement("objecttag");
          appendAttributeWithSpace("TagType", "Long");
          appendAttributeWithSpace("Name", "attachedDataSearchOperator");
          appendAttributeWithSpace("Value", objectTagValue);
          selfCloseElement();
        });
  }

  private void exportS() {
    beginElement("s");
    endElementNoLineBreak();
    Optional<DataQueryOperator> queryOperator = Optional.ofNullable(data.getQueryOperator());
    QueryOpPrefixConverter converter = new QueryOpPrefixConverter();
    queryOperator.map(converter::convert)
        .ifPresent(this::append);
    append(data.getValue());
    closeElement();
  }
}
