package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Element whose fields Jackson fills through the setters when PeriodicTable reads elements.json.
 */
class ElementDAO implements Element {

    private String symbol;

    private String name;

    private int atomicNumber;

    private int isotope;

    private int[] possibleValences;

    private int preferredValence;

    private String nature;

    private double atomicWeight;

    /**
     * @{inheritDoc}
     */
    @Override
    public String getSymbol() {
        return symbol;
    }

    /**
     * @param symbol the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int getAtomicNumber() {
        return atomicNumber;
    }

    /**
     * @param atomicNumber the atomicNumber to set
     */
    public void setAtomicNumber(int atomicNumber) {
        this.atomicNumber = atomicNumber;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int getIsotope() {
        return isotope;
    }

    /**
     * @param isotope the isotope to set
     */
    public void setIsotope(int isotope) {
        this.isotope = isotope;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int[] getPossibleValences() {
        // Returns the stored array itself, so a caller that changes it changes this element too.
        return possibleValences;
    }

    /**
     * @param possibleValences the possibleValences to set
     */
    public void setPossibleValences(int[] possibleValences) {
        this.possibleValences = possibleValences;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int getPreferredValence() {
        return preferredValence;
    }

    /**
     * @param preferredValence the preferredValence to set
     */
    public void setPreferredValence(int preferredValence) {
        this.preferredValence = preferredValence;
    }

    /**
     * @return the nature
     */
    public String getNature() {
        return nature;
    }

    /**
     * @param nature the nature to set
     */
    public void setNature(String nature) {
        this.nature = nature;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public AtomNature getAtomNature() {
        // nature must equal an AtomNature constant name exactly. Enum.valueOf throws
        // IllegalArgumentException for any other string and NullPointerException when nature is
        // null.
        return AtomNature.valueOf(nature);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public String toString() {
        // Reflection picks up every field, so new fields appear here without changes to this
        // method.
        return ReflectionToStringBuilder.toString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public double getAtomicWeight() {
        // a set isotope mass number takes precedence over the standard atomic weight
        if (0 != isotope) {
            // Zero means no isotope is set. Otherwise the mass number is returned as the weight;
            // for example, isotope 13 gives 13.0 instead of the stored atomicWeight.
            return isotope;
        }
        return atomicWeight;
    }

    /***
     * @param atomicWeight the atomicWeight to set
     */
    public void setAtomicWeight(double atomicWeight) {
        this.atomicWeight = atomicWeight;
    }

}
