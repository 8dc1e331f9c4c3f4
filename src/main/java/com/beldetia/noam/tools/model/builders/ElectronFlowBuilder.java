/*
 * Builds an electron flow from a source to a target, and each end may be an electron, an atom or a
 * bond. Ids are collected first. resolveReferences then swaps them for model objects, checking the
 * electrons already built before it searches the document. build creates the flow through the
 * component factory and adds custom ellipse arc parameters when they were given.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.geom.EllipseParams;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;
import com.beldetia.noam.tools.model.builders.graphical.HavingArcParams;

import java.util.Map;
import java.util.Optional;

public final class ElectronFlowBuilder implements Builder<ElectronFlow>, HavingRefId,
        HavingType, HavingTarget, HavingArcParams {
    private static final Logger LOGGER = LoggerFactory.getLogger(ElectronFlowBuilder.class);

    private final ComponentFactory componentFactory;
    private final ModelElementFinder modelElementFinder;
    private String refId;
    private String sourceRefId;
    private String targetRefId;
    private ElectronFlowType electronFlowType;
    private EllipseParams arcParams;

    /**
     * Filled only by resolveReferences. Both stay null until it runs, and build returns empty
     * while they are null.
     */
    private Referenceable source;
    private Referenceable target;

    public ElectronFlowBuilder(ComponentFactory componentFactory) {
        this(componentFactory, new ModelElementFinder());
    }

    private ElectronFlowBuilder(ComponentFactory componentFactory, ModelElementFinder modelElementFinder) {
        this.componentFactory = componentFactory;
        this.modelElementFinder = modelElementFinder;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    public void setSourceRefId(String sourceRefId) {
        this.sourceRefId = sourceRefId;
    }

    @Override
    public void addTargetRefId(String targetRefId) {
        // Overwrites the field, so after several calls only the last target id is kept.
        this.targetRefId = targetRefId;
    }

    @Override
    public void setType(String type) {
        try {
            this.electronFlowType = ElectronFlowType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // An unknown name is only logged and the flow type stays unchanged; build returns
            // empty while the type is null.
            LOGGER.warn("Unknown electron type value: {}. No (graphical) electron will be created", type);
        }
    }

    @Override
    public void setCircularArcAngle(double circularArcAngle) {
        // Only elliptic arc parameters are accepted; a circular arc angle always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setEllipseParams(EllipseParams arcParams) {
        this.arcParams = arcParams;
    }

    @Override
    public Optional<ElectronFlow> build() {
        // source and target are set only by resolveReferences, so it must have run before this
        // call.
        if (null == refId || null == source || null == target || null == electronFlowType) {
            return Optional.empty();
        }

        ElectronFlow electronFlow = componentFactory.createElectronFlow(refId, source, target, electronFlowType);
        if (null != arcParams) {
            electronFlow.setCustomArrow(arcParams);
        }
        return Optional.of(electronFlow);
    }

    public void resolveReferences(final ChemicalDocument document, final Map<String, Electron> electronsByRefId) {
        // Both ends use the same lookup order, so an id shared by an electron and an atom resolves
        // to the electron.
        source = resolveReference(sourceRefId, document, electronsByRefId);
        target = resolveReference(targetRefId, document, electronsByRefId);
    }

    private Referenceable resolveReference(final String reference,
                                           final ChemicalDocument document,
                                           final Map<String, Electron> electronsByRefId) {

        // Looks in the map of electrons built so far, then in the document's atoms, then in its
        // bonds. An id found in none of them gives null, and build then returns empty.
        Electron electron = electronsByRefId.get(reference);
        if (null != electron) {
            return electron;
        }
        Atom atom = modelElementFinder.findAtom(document, reference).orElse(null);
        if (null != atom) {
            return atom;
        }
        return modelElementFinder.findBond(document, reference).orElse(null);
    }
}
