/*
 * Describes an electron flow from a Referenceable source to a Referenceable target, with a fixed
 * id and type and an optional custom arrow shape given as ellipse parameters.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.model.geom.EllipseParams;

import java.util.Optional;

/**
 * Basic shared implementation.
 */
final class DefaultElectronFlow implements ElectronFlow {

    private final String referenceId;
    private final Referenceable source;
    private final Referenceable target;
    private final ElectronFlowType type;
    /**
     * Null means no custom arrow, which getCustomArrow maps to an empty Optional.
     */
    private EllipseParams customArrow;

    public DefaultElectronFlow(String referenceId, Referenceable source, Referenceable target, ElectronFlowType type) {
        this.referenceId = referenceId;
        this.source = source;
        this.target = target;
        this.type = type;
    }

    @Override
    public String getReferenceId() {
        return referenceId;
    }

    @Override
    public Referenceable getSource() {
        return source;
    }

    @Override
    public Referenceable getTarget() {
        return target;
    }

    @Override
    public ElectronFlowType getType() {
        return type;
    }

    @Override
    public void setCustomArrow(final EllipseParams customArrow) {
        // Null is rejected, so once an arrow is set it can be replaced but not cleared back to
        // absent.
        if (null == customArrow) {
            throw new IllegalArgumentException("The custom arrow cannot be null.");
        }
        this.customArrow = customArrow;
    }

    @Override
    public Optional<EllipseParams> getCustomArrow() {
        return Optional.ofNullable(this.customArrow);
    }
}
