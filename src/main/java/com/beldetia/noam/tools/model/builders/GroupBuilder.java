/*
 * Gathers a group's type, id, atom and bond references and type-specific settings. On build it
 * creates the group in the parent molecule and fills it. Atom and bond ids are resolved against
 * that molecule during build, and any missing id fails the build with IllegalStateException. The
 * concrete group class then decides what else is applied: attachment points for abbreviations,
 * repetition settings for repeating units, multiplicity for multiple groups and a label for
 * general groups.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.converter.GroupTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public class GroupBuilder implements Builder<Group>, HavingType,
        HavingRefId, HavingName, HavingLocation {

    private final GroupTypeConverter groupTypeConverter;
    private Molecule parent;
    private String refId;
    private Class<? extends Group> type;
    private String name;
    /**
     * Starts at the origin instead of null, so setX, setY and setZ work without an earlier
     * setLocation.
     */
    private Point location = Point.ORIGO;
    private List<String> atomRefs = new ArrayList<>();
    private List<String> bondRefs = new ArrayList<>();
    private RepeatingAttributes repeatingAttributes;
    private boolean addAllBondsBetweenAtoms = false;
    private String label;
    /**
     * NaN marks an unset multiplicity, and build skips it in that case.
     */
    private float multiplicity = Float.NaN;

    private final List<AttachmentPointAttributes> attachmentPointBuilders = new ArrayList<>();

    public GroupBuilder(final GroupTypeConverter groupTypeConverter) {
        this.groupTypeConverter = groupTypeConverter;
    }

    @Override
    public void setRefId(final String refId) {
        this.refId = refId;
    }

    @Override
    public String getRefId() {
        return refId;
    }

    @Override
    public void setType(final String type) {
        // Stores whatever class the converter returns for the name; if that is null, build returns
        // empty.
        this.type = groupTypeConverter.convert(type);
    }

    public void setType(final Class<? extends Group> type){
        this.type = type;
    }

    public Class<? extends Group> getType() {
        return type;
    }

    public void setParent(final Molecule parent) {
        this.parent = parent;
    }

    public void setAddAllBondsBetweenAtoms(final boolean addAllBondsBetweenAtoms) {
        this.addAllBondsBetweenAtoms = addAllBondsBetweenAtoms;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    public void setAtomRefs(final List<String> atomRefs) {
        // Appends to the current list instead of replacing it, so calling it twice keeps both sets
        // of ids.
        this.atomRefs.addAll(atomRefs);
    }

    public void addAtomRef(final String atomRef) {
        atomRefs.add(atomRef);
    }

    /**
     * Returns the live list, so changes made through it reach the next build.
     */
    public List<String> getAtomRefs() {
        return atomRefs;
    }

    public void setBondRefs(final List<String> bondRefs) {
        this.bondRefs.addAll(bondRefs);
    }

    public void addBondRef(final String refId) {
        bondRefs.add(refId);
    }

    public void addAttachmentPoint(final AttachmentPointAttributes builder) {
        attachmentPointBuilders.add(builder);
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setMultiplicity(final float multiplicity) {
        // Zero and negative values are rejected at once. NaN passes this check, because every
        // comparison with NaN is false, and NaN then counts as unset.
        if (multiplicity <= 0) {
            throw new IllegalArgumentException("Negative or zero multiplicity is not allowed: " + multiplicity);
        }
        this.multiplicity = multiplicity;
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public void setX(double x) {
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

    public void setRepetitionAttributes(RepeatingAttributes repeatingAttributes) {
        this.repeatingAttributes = repeatingAttributes;
    }

    public RepeatingAttributes getRepetitionAttributes() {
        return repeatingAttributes;
    }

    public void initRepetitionAttributes() {
        // Keeps an existing object, so repeated calls do not drop values already set.
        if (repeatingAttributes == null) {
            this.repeatingAttributes = new RepeatingAttributes();
        }
    }

    @Override
    public Optional<Group> build() {

        // A group with no atom ids is not built. A missing parent, id or type also gives an empty
        // result.
        if (null == parent || null == refId || atomRefs.isEmpty() || null == type)
            return Optional.empty();

        final Group group = parent.createGroup(refId, type);

        // A missing name becomes the empty string on the group.
        group.setName(null == name ? "" : name);
        if (null != location) {
            group.setLocation(location);
        }

        // Ids are resolved in list order. The first unknown id throws and stops the build, after
        // createGroup has already been called.
        atomRefs.stream()
                .map(atomRef -> parent.findAtom(atomRef)
                        .orElseThrow(() -> new IllegalStateException("atom with id " +
                                atomRef + " was not found during parsing group " + refId)))
                .forEach(group::addAtom);

        bondRefs.stream()
                .map(bondRef -> parent.findBond(bondRef)
                        .orElseThrow(bondNotFoundException(bondRef, refId)))
                .forEach(group::addBond);

        // deduct and add Bonds between Atoms of the group
        if (addAllBondsBetweenAtoms) {
            // Every ordered pair of group atoms is checked, each atom paired with itself included.
            // For atoms a and b, the bond is requested both as (a, b) and as (b, a), so n atoms
            // mean n times n lookups.
            final List<Atom> atoms = group.getAtoms();

            for (final Atom a : atoms) {
                for (final Atom b : atoms) {
                    final Optional<Bond> bond = parent.getBondOf(a, b);
                    bond.ifPresent(group::addBond);
                }
            }
        }

        // Only the first matching branch runs, so if a group's class fits more than one check, the
        // order of the checks decides which settings it gets.
        if (group instanceof Abbreviation) {
            attachmentPointBuilders.forEach(attachmentPointAttributes -> attachmentPointAttributes.addToGroup((Abbreviation) group));
        } else if (group instanceof RepeatingUnit) {
            appendRepeatingAttributes((RepeatingUnit) group);
        } else if (group instanceof MultipleGroup) {
            if (!Float.isNaN(multiplicity)) {
                ((MultipleGroup) group).setMultiplicity(multiplicity);
            }
        } else if (group instanceof GeneralGroup) {
            if (label != null) {
                ((GeneralGroup) group).setLabel(label);
            }
        }
        return Optional.of(group);
    }

    /**
     * Wraps the message in a Supplier so the exception is built only when a lookup fails.
     */
    private Supplier<IllegalStateException> bondNotFoundException(String bondRef, String refId) {
        return () -> new IllegalStateException("bond with id " +
                bondRef + " was not found during parsing group " + refId);
    }

    private void appendRepeatingAttributes(final RepeatingUnit group) {
        // A repeating unit needs repetition attributes, so initRepetitionAttributes or
        // setRepetitionAttributes must be called before build.
        if (repeatingAttributes == null) {
            throw new IllegalArgumentException(
                    "'repetition' object is required in case of 'REPEATING_UNIT' group definition (group "
                            + this.refId + ")"
            );
        }
        String repetitionValue = repeatingAttributes.getValue();
        // Validation runs first, so an invalid value throws before any repetition setting is
        // written to the group.
        validateRepetitionValue(repetitionValue, group);
        group.setRepetitionLabel(repetitionValue);
        group.setRepetitionPattern(convertRepetitionPattern(repeatingAttributes.getPattern()));
        group.setFlipped(repeatingAttributes.getFlip());
        group.setHead(mapBonds(repeatingAttributes.getHead()));
        group.setTail(mapBonds(repeatingAttributes.getTail()));
    }

    private List<Bond> mapBonds(List<String> bondRefs) {
        // Each head or tail id must name a bond of the parent. toList gives an unmodifiable list.
        return bondRefs.stream()
                .map(bondRef -> parent.findBond(bondRef).orElseThrow(bondNotFoundException(bondRef, refId)))
                .toList();
    }

    private RepetitionPattern convertRepetitionPattern(String repetitionPattern) {
        // Null and any unrecognised name both fall back to HEAD_TO_TAIL. UNKNOWN is accepted as
        // another name for EITHER_OR_UNKNOWN.
        if (null == repetitionPattern) {
            return RepetitionPattern.HEAD_TO_TAIL;
        }

        switch (repetitionPattern) {
            case "HEAD_TO_HEAD": {
                return RepetitionPattern.HEAD_TO_HEAD;
            }
            case "HEAD_TO_TAIL": {
                return RepetitionPattern.HEAD_TO_TAIL;
            }
            case "UNKNOWN": {
                return RepetitionPattern.EITHER_OR_UNKNOWN;
            }
            case "EITHER_OR_UNKNOWN": {
                return RepetitionPattern.EITHER_OR_UNKNOWN;
            }
        }
        return RepetitionPattern.HEAD_TO_TAIL;
    }

    static void validateRepetitionValue(String value, Group group) {
        if (value == null) {
            throw new IllegalArgumentException(
                    "'repetition' object is required in case of 'REPEATING_UNIT' group definition (group "
                            + group.getReferenceId() + ")"
            );
        }
        // Accepts either one lowercase letter or a comma-separated list of items, each a number, a
        // range, an open start or an open end. For example, "n", "3", "2-5,7", "-4" and "10-"
        // match, while "ab", "2," and "1 - 3" do not.
        final String regexp = "^([a-z]|([0-9]+|[0-9]+-[0-9]+|-[0-9]+|[0-9]+-)(,([0-9]+|[0-9]+-[0-9]+|-[0-9]+|[0-9]+-))*)$";
        final Pattern pattern = Pattern.compile(regexp);
        if (!pattern.matcher(value).matches()) {
            throw new IllegalArgumentException(
                    "'repetition.value' of 'REPEATING_UNIT' group must match for /" + regexp + "/ in group definition (group "
                            + group.getReferenceId() + ")"
            );
        }
    }
}
