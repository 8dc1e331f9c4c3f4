/*
 * Holds one named value attached to a non-empty list of model elements, with an optional unit and
 * a query operator. The name, value and target fields are final and checked once in the
 * constructor, while unit and operator can be changed afterwards. Equality and hashing rest on the
 * name and target list alone.
 */
package com.beldetia.noam.model.internal.data;

import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.data.DataQueryOperator;

import java.util.List;
import java.util.Optional;

class DefaultAttachedData implements com.beldetia.noam.model.attacheddata.AttachedData {

    private final String name;
    private final String value;
    private final List<ModelElement> target;
    private String unit;
    /**
     * Starts as NONE, and setQueryOperator refuses null, so getQueryOperator never returns null.
     */
    private DataQueryOperator operator = DataQueryOperator.NONE;

    DefaultAttachedData(String name, String value, List<ModelElement> target) {
        // A blank name fails too. The value may be empty but not null.
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("Valid name is required.");
        }
        if (value == null) {
            throw new IllegalArgumentException("Null value is not allowed.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Null target is not allowed.");
        }
        if (target.isEmpty()) {
            throw new IllegalArgumentException("At least on target is required.");
        }
        this.name = name;
        this.value = value;
        // The target list is kept as given, not copied, so changes by the caller show through
        // getTarget, equals and hashCode.
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<ModelElement> getTarget() {
        return target;
    }

    @Override
    public Optional<String> getUnit() {
        return Optional.ofNullable(unit);
    }

    @Override
    public void setUnit(String unit) {
        // Null is accepted here and clears the unit, making getUnit empty again.
        this.unit = unit;
    }

    @Override
    public DataQueryOperator getQueryOperator() {
        return operator;
    }

    @Override
    public void setQueryOperator(DataQueryOperator op) {
        if (op == null) {
            throw new IllegalArgumentException("Null operator is not allowed.");
        }
        this.operator = op;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing with getClass rather than instanceof means an instance of a subclass never
        // equals a DefaultAttachedData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DefaultAttachedData that = (DefaultAttachedData) o;
        // Only name and target decide equality: two entries named "mass" on the same targets are
        // equal even with values "12" and "13", or with different units or operators.
        if (!name.equals(that.name)) {
            return false;
        }
        return target.equals(that.target);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // This combines the same two fields that equals compares, using the usual 31 multiplier,
        // so equal objects always produce the same hash.
        result = 31 * result + target.hashCode();
        return result;
    }

}
