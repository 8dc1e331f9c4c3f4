/*
 * Builds a calculation box: an area with text paragraphs, target atoms and calculations.
 * Paragraphs are assembled step by step: startNewParagraph, then addSection with the optional
 * indentation and list type, then endCurrentParagraph. Calculation properties arrive as parallel
 * lists indexed by calculation, and preBuild turns them into Calculation objects. When no bounds
 * were given, preBuild also derives the bounds from four corner points. doBuild resolves the
 * target ids to atoms, creates the box, stores it and writes its extra properties.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Calculation;
import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.CalculationSource;
import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.FormattedText;
import com.beldetia.noam.model.text.Paragraph;
import com.beldetia.noam.tools.model.builders.customizable.converters.ListTypeConverter;

import java.util.ArrayList;
import java.util.List;

public class CalculationBoxBuilder extends AbstractReferenceableBuilder<CalculationBox> {

    private Bounds bounds;
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private List<FormattedText> paragraphContent = new ArrayList<>();
    private Integer paragraphIndentationLevel;
    private String paragraphListType;
    private final List<String> target = new ArrayList<>();
    private final List<Calculation> calculations = new ArrayList<>();
    /**
     * Parallel lists: index i of the URI, name, version and result lists describes the same
     * calculation.
     */
    private final List<String> calculationUriS = new ArrayList<>();
    private final List<String> calculationNames = new ArrayList<>();
    private final List<String> calculationVersions = new ArrayList<>();
    private final List<String> calculationResults = new ArrayList<>();

    public CalculationBoxBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public void addPoint(PointBuilder point) {
        this.points.add(point);
    }

    public void addTarget(String value) {
        this.target.add(value);
    }

    public void addCalculationUri(String uri) {
        this.calculationUriS.add(uri);
    }

    public void addCalculationName(String value) {
        this.calculationNames.add(value);
    }

    public void addCalculationVersion(String value) {
        this.calculationVersions.add(value);
    }

    public void addCalculationResults(String value) {
        this.calculationResults.add(value);
    }

    /**
     * Pads each of the URI, name and version lists by at most one blank entry toward the result
     * count, so it has to run after each added result. Example: with 2 results and 1 name, one
     * blank name is appended; with 3 results and 1 name, still only one is added.
     */
    public void fillRemainingCalculationProperties() {
        int expectedSize = this.calculationResults.size();
        if (this.calculationUriS.size() < expectedSize) {
            this.calculationUriS.add("");
        }
        if (this.calculationNames.size() < expectedSize) {
            this.calculationNames.add("");
        }
        if (this.calculationVersions.size() < expectedSize) {
            this.calculationVersions.add("");
        }
    }

    /**
     * Assigns a fresh list instead of clearing the old one, so the list handed to the previous
     * Paragraph is left untouched.
     */
    public void startNewParagraph() {
        this.paragraphContent = new ArrayList<>();
        this.paragraphIndentationLevel = null;
        this.paragraphListType = null;
    }

    public void addSection(FormattedText section) {
        this.paragraphContent.add(section);
    }

    public void setParagraphIndentationLevel(int paragraphIndentationLevel) {
        this.paragraphIndentationLevel = paragraphIndentationLevel;
    }

    public void setParagraphListType(String paragraphListType) {
        this.paragraphListType = paragraphListType;
    }

    public void endCurrentParagraph() {
        final Paragraph p = new Paragraph(this.paragraphContent);
        if (null != this.paragraphIndentationLevel) {
            p.setIndentationLevel(this.paragraphIndentationLevel);
        }
        if (null != this.paragraphListType) {
            final ListTypeConverter converter = this.builderContext.getConverterFactory().getListTypeConverter();
            p.setListType(converter.convert(this.paragraphListType));
        }
        this.paragraphs.add(p);
    }

    @Override
    protected void preBuild() {
        // Explicit bounds take precedence. Points are used only when exactly four were added;
        // otherwise bounds may stay null.
        if (this.bounds == null && points.size() == 4) {
            this.bounds = new Bounds(points.get(0).build(), points.get(1).build(), points.get(2).build(), points.get(3).build());
        }
        // Loops over the names, so the URI, version and result lists need at least as many
        // entries, or get throws IndexOutOfBoundsException. Blank entries, such as the padding
        // above, leave that source property unset.
        for (int i = 0; i < calculationNames.size(); i++) {
            CalculationSource source = builderContext.getComponentFactory().createCalculationSource();
            if (!calculationNames.get(i).isBlank()) {
                source.setName(calculationNames.get(i));
            }
            if (!calculationVersions.get(i).isBlank()) {
                source.setVersion(calculationVersions.get(i));
            }
            if (!calculationUriS.get(i).isBlank()) {
                source.setEndPoint(calculationUriS.get(i));
            }
            // The name also names the calculation's result, which the model requires to be set.
            Calculation calculation = builderContext.getComponentFactory().createCalculation(source,
                    calculationNames.get(i), calculationResults.get(i));
            calculations.add(calculation);
        }
    }

    @Override
    protected CalculationBox doBuild() {
        // Each target id must name an Atom in storage; any other element makes the cast throw
        // ClassCastException.
        final List<Atom> atoms = this.target.stream()
                .map(builderContext.getStorage()::getElement)
                .map(Atom.class::cast)
                .toList();
        this.result = this.builderContext.getComponentFactory().createCalculationBox(this.refId, this.bounds, this.paragraphs, atoms, this.calculations);
        this.builderContext.getStorage().storeElement(this.result);
        this.appendExtraProperties(this.result);
        return this.result;
    }

    /**
     * Corner points, read only in preBuild.
     */
    protected List<PointBuilder> points = new ArrayList<>();

}
