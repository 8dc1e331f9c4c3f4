package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builder for AttachedData.
 */
public class AttachedDataBuilder implements Builder<AttachedData> {

    /**
     * Context instance
     */
    private final BuilderContext context;

    /**
     * Name of the data
     */
    private String name;

    /**
     * Value of the data
     */
    private String value;

    /**
     * Operation of the data
     */
    private String queryOp;

    /**
     * Unit of the data
     */
    private String unit;

    /**
     * Targets of the data
     */
    private final List<String> targets = new ArrayList<>();

    /**
     * Add all bonds to target.
     */
    private boolean addAllBonds = false;

    /**
     * Add only bonds to target.
     */
    private boolean addBondsOnly;

    /**
     * Constructor.
     *
     * @param context {@link BuilderContext}
     */
    public AttachedDataBuilder(BuilderContext context) {
        this.context = context;
    }

    /**
     * Add the target id to the targets.
     *
     * @param targetReferenceId id of the target
     */
    public void addTarget(String targetReferenceId) {
        targets.add(targetReferenceId);
    }

    /**
     * Removes all the targets whose are the specified set of target ids.
     *
     * @param toRemove The set of deleted ids.
     * @return The list of removed ids.
     */
    public List<String> removeTarget(Set<String> toRemove) {
        // Matching ids are collected before removal, so the stream never reads the list while it
        // is being changed. A duplicated id shows up in the result once per occurrence, and
        // removeAll drops every occurrence.
        List<String> found = targets.stream().filter(toRemove::contains).toList();
        targets.removeAll(found);
        return found;
    }

    /**
     * Returns the target ids.
     *
     * @return The target ids.
     */
    public List<String> getTargets() {
        // Returns the live list, so changes made by callers affect what build() targets.
        return targets;
    }

    /**
     * Set the name of the data
     *
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the value of the data
     *
     * @param value The value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Set the operation of the data
     *
     * @param queryOp The operation.
     */
    public void setQueryOp(String queryOp) {
        this.queryOp = queryOp;
    }

    /**
     * Set the unit of the data
     *
     * @param unit The unit.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Set that we want to add all bonds to the data
     */
    public void toggleAddAllBonds() {
        // A toggle, not a setter: calling it twice restores the default of false.
        this.addAllBonds = !this.addAllBonds;
    }

    /**
     * Set we want to add only bonds to the data (not the atoms)
     */
    public void toggleAddBondsOnly() {
        this.addBondsOnly = !this.addBondsOnly;
    }

    /**
     * Returns a new AttachedData instance based on the information cached by the builder.
     */
    @Override
    public AttachedData build() {
        // Ids whose element is not a ModelElement, including a null lookup result, are dropped
        // silently.
        List<ModelElement> target = targets.stream()
                .map(context.getStorage()::getElement)
                .filter(ModelElement.class::isInstance)
                .map(ModelElement.class::cast)
                .toList();

        if (addAllBonds) {
            List<BondLike> newTargets = context.getStorage().getAllBondsBetweenAtoms(
                    target.stream().filter(x -> x instanceof Atom).map(x -> ((Atom) x)).toList());

            // toList() gives an unmodifiable list, so it is copied before the bonds are appended.
            target = new ArrayList<>(target);
            target.addAll(newTargets);
        }

        // Runs after the all-bonds step and replaces the whole target with the bonds between the
        // target atoms. Atoms and any bonds given directly are discarded, and with both toggles on
        // the result holds bonds only.
        if (addBondsOnly) {
            List<BondLike> newTargets = context.getStorage().getAllBondsBetweenAtoms(
                    target.stream().filter(x -> x instanceof Atom).map(x -> ((Atom) x)).toList());

            target = new ArrayList<>(newTargets);
        }

        AttachedData data = this.context.getAttachedDataFactory()
                .create(name, value, target);

        // A query operator that the converter maps to null is left unset instead of failing the
        // build.
        if (queryOp != null) {
            DataQueryOperator opValue = this.context.getConverterFactory().getQueryOperatorConverter().convert(queryOp);
            if (opValue != null) {
                data.setQueryOperator(opValue);
            }
        }
        if (unit != null) {
            data.setUnit(unit);
        }

        return data;
    }


}
