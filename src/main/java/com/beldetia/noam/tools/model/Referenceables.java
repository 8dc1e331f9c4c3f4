/*
 * Collects every referenceable item of a document: the model elements from ModelElementRetriever,
 * then its electrons, electron flows, graphical elements and calculation boxes, in a new mutable
 * list.
 */
package com.beldetia.noam.tools.model;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Referenceable;

import java.util.ArrayList;
import java.util.List;

public class Referenceables {

    public static List<Referenceable> get(final ChemicalDocument document) {
        List<Referenceable> all = new ArrayList<>(new ModelElementRetriever().getAll(document));
        all.addAll(document.getElectrons());
        all.addAll(document.getElectronFlows());
        all.addAll(document.getGraphicalElements());
        all.addAll(document.getCalculationBoxes());
        return all;
    }
}
