/*
 * Gathers an electron's id, type, optional location and host atom reference, then creates the
 * electron through the component factory. The host atom is given only as an id.
 * resolveAtomReferences must look it up in a chemical document before build, because build needs
 * the atom itself and returns empty without it.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronType;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.utility.finder.ModelElementFinder;

import java.util.Optional;

public final class ElectronBuilder implements Builder<Electron>, HavingRefId, HavingType, HavingLocation {
    private static final Logger LOGGER = LoggerFactory.getLogger(ElectronBuilder.class);

    private final ComponentFactory componentFactory;
    private final ModelElementFinder modelElementFinder;
    private String refId;
    private String hostAtomRefId;
    private Atom hostAtom;
    private ElectronType electronType;
    private Point location;

    public ElectronBuilder(ComponentFactory componentFactory) {
        this(componentFactory, new ModelElementFinder());
    }

    private ElectronBuilder(ComponentFactory componentFactory, ModelElementFinder modelElementFinder) {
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

    public void setHostAtomRefId(String hostAtomRefId) {
        this.hostAtomRefId = hostAtomRefId;
    }

    @Override
    public void setType(String type) {
        try {
            this.electronType = ElectronType.valueOf(type);
        } catch (IllegalArgumentException e) {
            // An unknown name is logged and the previous type is kept, which is null on first use,
            // so build later returns empty. A null name is not caught here, because Enum.valueOf
            // throws NullPointerException for null.
            LOGGER.warn("Unknown electron type value: {}. No (graphical) electron will be created", type);
        }
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public void setX(double x) {
        // A location must be set first. location starts as null, so calling setX, setY or setZ
        // before setLocation throws NullPointerException. Each call replaces the point and keeps
        // the other two coordinates.
        this.location = new Point(x, this.location.getY(), this.location.getZ());
    }

    @Override
    public void setY(double y) {
        this.location = new Point(this.location.getX(), y , this.location.getZ());
    }

    @Override
    public void setZ(double z) {
        this.location = new Point(this.location.getX(), this.location.getY(), z);
    }

    private void setHostAtom(Atom hostAtom) {
        this.hostAtom = hostAtom;
    }

    @Override
    public Optional<Electron> build() {
        // refId, host atom and type are required. location is optional and is simply not set on
        // the electron when absent.
        if (null == refId || null == hostAtom || null == electronType) {
            return Optional.empty();
        }

        Electron electron = componentFactory.createElectron(refId, hostAtom, electronType);
        if (null != location) {
            electron.setLocation(location);
        }
        return Optional.of(electron);
    }

    public void resolveAtomReferences(final ChemicalDocument document) {
        // If no atom matches hostAtomRefId, hostAtom keeps its earlier value, which is null unless
        // an earlier call found one.
        modelElementFinder.findAtom(document, hostAtomRefId)
                .ifPresent(this::setHostAtom);
    }
}
