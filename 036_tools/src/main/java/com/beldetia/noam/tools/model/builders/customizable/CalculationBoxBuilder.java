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

/**
 * Builder to build a calculationbox.
 *
 */
public class CalculationBoxBuilder extends AbstractReferenceableBuilder<CalculationBox> {

    private Bounds bounds;
    protected List<PointBuilder> points = new ArrayList<>();

    private final List<Paragraph> paragraphs = new ArrayList<>();
    private List<FormattedText> paragraphContent = new ArrayList<>();
    private Integer paragraphIndentationLevel;
    private String paragraphListType;

    private final List<String> target = new ArrayList<>();

    private final List<Calculation> calculations = new ArrayList<>();
    private final List<String> calculationUriS = new ArrayList<>();
    private final List<String> calculationNames = new ArrayList<>();
    private final List<String> calculationVersions = new ArrayList<>();
    private final List<String> calculationResults = new ArrayList<>();

    public CalculationBoxBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    /**
     * Set the bounds
     *
     * @param bounds
     */
    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Add a point to the builder.
     *
     * @param point the point reference.
     */
    public void addPoint(PointBuilder point) {
        this.points.add(point);
    }

    /**
     * Add the target to the builder
     *
     * @param value
     */
    public void addTarget(String value) {
        target.add(value);
    }

    /**
     * Add a calculation uri
     *
     * @param uri calculation params.
     */
    public void addCalculationUri(String uri) {
        this.calculationUriS.add(uri);
    }

    /**
     * Add a calculation name
     *
     * @param value calculation params.
     */
    public void addCalculationName(String value) {
        this.calculationNames.add(value);
    }

    /**
     * Add a calculation version
     *
     * @param value calculation params.
     */
    public void addCalculationVersion(String value) {
        this.calculationVersions.add(value);
    }

    /**
     * Add a calculation result
     *
     * @param value calculation params.
     */
    public void addCalculationResults(String value) {
        this.calculationResults.add(value);
    }

    /**
     * Appends an empty uri, name and version where the respective list is shorter than the results list.
     */
    public void fillRemainingCalculationProperties() {
        // Adds at most one empty entry per list per call, so it keeps the lists index-aligned only
        // if it is called after every added result. For example, with 3 results and 1 uri, one
        // call leaves 2 uris.
        int expectedSize = calculationResults.size();
        if (calculationUriS.size() < expectedSize) {
            this.calculationUriS.add("");
        }
        if (calculationNames.size() < expectedSize) {
            this.calculationNames.add("");
        }
        if (calculationVersions.size() < expectedSize) {
            this.calculationVersions.add("");
        }
    }

    /**
     * Start a new paragraph, drop the currentParagraphContent
     */
    public void startNewParagraph() {
        // A new list is assigned instead of clearing the old one, so the list handed to an earlier
        // Paragraph is not emptied.
        this.paragraphContent = new ArrayList<>();
        this.paragraphIndentationLevel = null;
        this.paragraphListType = null;
    }

    /**
     * Add a formatted text to the current paragraph.
     * @param section Text section.
     */
    public void addSection(FormattedText section) {
        this.paragraphContent.add(section);
    }

    public void setParagraphIndentationLevel(int paragraphIndentationLevel) {
        this.paragraphIndentationLevel = paragraphIndentationLevel;
    }

    public void setParagraphListType(String paragraphListType) {
        this.paragraphListType = paragraphListType;
    }

    /**
     * Creates a paragraph from the previously added text and its properties and adds it
     * to the internal paragraphs collection.
     */
    public void endCurrentParagraph() {
        // The content is not reset here; without startNewParagraph() the next paragraph keeps
        // adding to this same list.
        Paragraph p = new Paragraph(this.paragraphContent);
        if (null != this.paragraphIndentationLevel) {
            p.setIndentationLevel(this.paragraphIndentationLevel);
        }
        if (null != this.paragraphListType) {
            ListTypeConverter converter = this.builderContext.getConverterFactory().getListTypeConverter();
            p.setListType(converter.convert(this.paragraphListType));
        }
        this.paragraphs.add(p);
    }

    @Override
    protected void preBuild() {
        // Explicit bounds take precedence, and points are used only when exactly four were added.
        // Otherwise bounds stays null.
        if (this.bounds == null && this.points.size() == 4) {
            this.bounds = new Bounds(
                    points.get(0).build(),
                    points.get(1).build(),
                    points.get(2).build(),
                    points.get(3).build()
            );
        }

        // The loop is driven by the number of names, so versions, uris and results must be at
        // least that long or get() throws. Results past that count are ignored. Blank entries,
        // such as the fill placeholders, leave the property unset.
        for (int i = 0; i < calculationNames.size(); i++){
            CalculationSource source = this.builderContext.getComponentFactory().createCalculationSource();
            if (!this.calculationNames.get(i).isBlank()) {
                source.setName(this.calculationNames.get(i));
            }
            if (!this.calculationVersions.get(i).isBlank()) {
                source.setVersion(this.calculationVersions.get(i));
            }
            if (!this.calculationUriS.get(i).isBlank()) {
                source.setEndPoint(this.calculationUriS.get(i));
            }

            Calculation calculation = this.builderContext.getComponentFactory().createCalculation(source, this.calculationResults.get(i));
            this.calculations.add(calculation);
        }
    }

    /**
     * Builder logic
     *
     * @return a calculationbox instance.
     */
    @Override
    CalculationBox doBuild() {
        // Each target must resolve to an Atom, or the cast throws ClassCastException.
        List<Atom> atoms = target.stream().map(this.builderContext.getStorage()::getElement).map(Atom.class::cast).toList();
        result =  this.builderContext.getComponentFactory().createCalculationBox(
                refId,
                this.bounds,
                paragraphs,
                atoms,
                calculations
        );

        // The box is stored before the extra properties are appended.
        this.builderContext.getStorage().storeElement(result);
        appendExtraProperties(result);
        return result;
    }
}
