/*
 * Collects a named data value together with the reference ids of the elements it is attached to,
 * and builds it with the attached-data factory. build looks up each id in the builder storage and
 * keeps only model elements. It can then widen the targets with, or replace them by, the bonds
 * between the target atoms, and finally sets the query operator and unit when given.
 * getAttachedDataPosition separately turns an optional location builder and location type into a
 * display position.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;
import com.beldetia.noam.model.display.CustomAttachedDataDisplayProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class AttachedDataBuilder implements Builder<AttachedData> {
    private final BuilderContext context;
    private final List<String> targets = new ArrayList<>();
    private String name;
    private String value;
    private String queryOp;
    private String unit;

    private boolean addAllBonds = false;
    private boolean addBondsOnly;

    private PointBuilder locationBuilder;
    private String locationType;

    public AttachedDataBuilder(BuilderContext context) {
        this.context = context;
    }

    public void addTarget(String targetReferenceId) {
        targets.add(targetReferenceId);
    }

    /**
     * Removes every occurrence of the ids in toRemove and returns the removed ids in their
     * original order, duplicates included.
     */
    public List<String> removeTarget(Set<String> toRemove) {
        var found = targets.stream()
                .filter(toRemove::contains)
                .toList();
        targets.removeAll(found);
        return found;
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setQueryOp(String queryOp) {
        this.queryOp = queryOp;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Toggles rather than sets, so two calls restore the previous state.
     */
    public void toggleAddAllBonds() {
        this.addAllBonds = !this.addAllBonds;
    }

    public void toggleAddBondsOnly() {
        this.addBondsOnly = !this.addBondsOnly;
    }

    public void setLocationBuilder(PointBuilder locationBuilder) {
        this.locationBuilder = locationBuilder;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    /**
     * Empty when no location builder was set. With no location type the position is ABSOLUTE;
     * otherwise the converter supplies the type.
     */
    public Optional<CustomAttachedDataDisplayProperties.AttachedDataPosition> getAttachedDataPosition() {
        if (this.locationBuilder == null) {
            return Optional.empty();
        }
        var location = this.locationBuilder.build();
        CustomAttachedDataDisplayProperties.AttachedDataPositionType type;
        if (this.locationType == null) {
            type = CustomAttachedDataDisplayProperties.AttachedDataPositionType.ABSOLUTE;
        } else {
            type = this.context.getConverterFactory().getAttachedDataPositionTypeConverter().convert(this.locationType);
        }
        return Optional.of(new CustomAttachedDataDisplayProperties.AttachedDataPosition(type, location));
    }

    @Override
    public AttachedData build() {
        List<ModelElement> target = targets.stream()
                .map(context.getStorage()::getElement)
                .filter(ModelElement.class::isInstance)
                .map(ModelElement.class::cast)
                .toList();
        // Adds every bond the storage finds between the target atoms; non-atom targets stay.
        if (addAllBonds) {
            List<BondLike> newTargets = context.getStorage().getAllBondsBetweenAtoms(target.stream()
                    .filter(x -> x instanceof Atom)
                    .map(x -> ((Atom) x))
                    .toList());
            target = new ArrayList<>(target);
            target.addAll(newTargets);
        }
        // Runs after the step above and replaces all targets with the bonds between the atoms.
        // With both flags on, the result is therefore only those bonds, and the atoms are dropped.
        if (addBondsOnly) {
            List<BondLike> newTargets = context.getStorage().getAllBondsBetweenAtoms(target.stream()
                    .filter(x -> x instanceof Atom)
                    .map(x -> ((Atom) x))
                    .toList());
            target = new ArrayList<>(newTargets);
        }
        var data = context.getAttachedDataFactory().create(name, value, target);
        if (queryOp != null) {
            DataQueryOperator opValue = context.getConverterFactory().getQueryOperatorConverter().convert(queryOp);
            // An operator the converter maps to null is ignored.
            if (opValue != null)
                data.setQueryOperator(opValue);
        }
        if (unit != null) {
            data.setUnit(unit);
        }
        return data;
    }
}
