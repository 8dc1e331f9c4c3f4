package com.beldetia.noam.model;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.text.Paragraph;

import java.util.List;

/**
 * A box in the document that shows calculation results for some atoms, with its own text.
 */
public interface CalculationBox extends Referenceable {

    Bounds getBounds();

    List<Paragraph> getParagraphs();

    List<Atom> getTarget();

    List<Calculation> getCalculations();
}
