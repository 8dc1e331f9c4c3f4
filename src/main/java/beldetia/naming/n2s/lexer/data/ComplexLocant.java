/*
 * Pairs two simple locants into one locant. Value reads and writes go to the first part only,
 * while the text form and equality use both parts. Inside a LocantList, entries of this type are
 * separated by colons, and each entry's two parts are separated by a comma.
 */
package beldetia.naming.n2s.lexer.data;

import java.util.Objects;

/**
 * Locant made of two simple locants.
 */
public class ComplexLocant extends Locant {
    SimpleLocant firstLocant;
    SimpleLocant secondLocant;

    public ComplexLocant(SimpleLocant firstLocant, SimpleLocant secondLocant) {
        this.firstLocant = firstLocant;
        this.secondLocant = secondLocant;
    }

    public SimpleLocant getFirstLocant() {
        return firstLocant;
    }

    public void setFirstLocant(SimpleLocant firstLocant) {
        this.firstLocant = firstLocant;
    }

    public SimpleLocant getSecondLocant() {
        return secondLocant;
    }

    public void setSecondLocant(SimpleLocant secondLocant) {
        this.secondLocant = secondLocant;
    }

    /**
     * Only the first part supplies the value, so two complex locants with the same first part
     * report the same value even when their second parts differ.
     */
    @Override
    public int getValue() {
        return firstLocant.getValue();
    }

    @Override
    public void setValue(int value) {
        firstLocant.setValue(value);
    }

    
    @Override
    public String toString() {
        return firstLocant.toString() + "," + secondLocant;
    }

    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComplexLocant)) {
            return false;
        }
        
        ComplexLocant oo = (ComplexLocant) o;
        return firstLocant.equals(oo.firstLocant) && secondLocant.equals(oo.secondLocant);
    }

    /**
     * Objects.hash over the same two parts that equals compares keeps hashing consistent with
     * equality in hashed collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(firstLocant, secondLocant);
    }
}
