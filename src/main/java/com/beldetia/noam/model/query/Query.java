/*
 * Describes one atom or bond search constraint as a value assembled by the nested builder. The
 * builder constructor chosen fixes the type: the QueryType constructor refuses ENHANCED_STEREO and
 * REACTING_CENTER, and the three subtype constructors set the type themselves. The with- and
 * on/off methods check the type before storing anything. build fills in defaults: an indefinite
 * quantity, an empty atom set, and true for the absolute or unsaturated flag of its own type when
 * left unset.
 */
package com.beldetia.noam.model.query;

import com.beldetia.noam.model.elements.Element;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Atom and bond query contans substructure search query parameters.
 */
public class Query {

    private QueryType type;
    private Quantity quantity;
    /**
     * This is null for every type but ABSOLUTE, which build defaults to true.
     */
    private Boolean absolute;
    private Set<Element> atoms;
    /**
     * This is null for every type but UNSATURATED, which build defaults to true.
     */
    private Boolean on;
    /**
     * This is set only through withGroupingId on AND or OR enhanced-stereo queries, and it may
     * still be null.
     */
    private Integer groupingId;
    private EnhancedStereoType enhancedStereoType;
    private ReactingCenterType reactingCenterType;
    private ReactionStereoType reactionStereoType;

    private Query() {
    }

    public QueryType getType() {
        return type;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public Optional<Boolean> getAbsolute() {
        return Optional.ofNullable(absolute);
    }

    public Set<Element> getAtoms() {
        // build replaces a missing set with an empty one, so this never wraps null.
        return Collections.unmodifiableSet(atoms);
    }

    public Optional<Boolean> isOn() {
        return Optional.ofNullable(on);
    }

    public Optional<Integer> getGroupingId() {
        return Optional.ofNullable(groupingId);
    }

    public Optional<EnhancedStereoType> getEnhancedStereoType() {
        return Optional.ofNullable(enhancedStereoType);
    }

    public Optional<ReactingCenterType> getReactingCenterType() {
        return Optional.ofNullable(reactingCenterType);
    }

    public Optional<ReactionStereoType> getReactionStereoType() {
        return Optional.ofNullable(reactionStereoType);
    }

    @Override
    public int hashCode() {
        // The hash mixes only atoms, type and quantity; queries that are equal share all three, so
        // the hash contract holds.
        return atoms.hashCode() + type.hashCode() * 3 + quantity.hashCode() * 5;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Query)) {
            return false;
        }
        Query other = (Query) obj;
        // Enum fields compare by identity; groupingId uses Objects.equals because it is a boxed
        // Integer that may be null.
        return this.type == other.type &&
                this.absolute == other.absolute &&
                this.atoms.equals(other.atoms) &&
                this.enhancedStereoType == other.enhancedStereoType &&
                Objects.equals(this.groupingId, other.groupingId) &&
                this.on == other.on &&
                this.quantity.equals(other.quantity) &&
                this.reactingCenterType == other.reactingCenterType &&
                this.reactionStereoType == other.reactionStereoType;
    }
    
    public static class Builder {

        private QueryType type;
        private Quantity quantity;
        private Boolean absolute;
        private Set<Element> atoms;
        private Boolean on;
        private Integer groupingId;
        private EnhancedStereoType enhancedStereoType;
        private ReactingCenterType reactingCenterType;
        private ReactionStereoType reactionStereoType;

        public Builder(QueryType type) {
            if (null == type) {
                throw new IllegalArgumentException("Query type mustn't be null.");
            }
            // Enhanced-stereo and reacting-center queries need their subtype, so they must come
            // through the dedicated constructors.
            if (QueryType.ENHANCED_STEREO == type) {
                throw new IllegalArgumentException("To create enhanced stereo query, use another constructor.");
            }
            if (QueryType.REACTING_CENTER == type) {
                throw new IllegalArgumentException("To create enhanced stereo query, use another constructor.");
            }
            this.type = type;
        }

        public Builder(EnhancedStereoType enhancedStereoType) {
            if (null == enhancedStereoType) {
                throw new IllegalArgumentException("Query enhanced-stereo-type mustn't be null.");
            }
            this.type = QueryType.ENHANCED_STEREO;
            this.enhancedStereoType = enhancedStereoType;
        }

        /**
         * A null subtype is not rejected here and is stored as given.
         */
        public Builder(ReactingCenterType reactingCenterType) {
            this.type = QueryType.REACTING_CENTER;
            this.reactingCenterType = reactingCenterType;
        }

        /**
         * REACTION_STEREO can also come from the QueryType constructor, in which case
         * reactionStereoType stays null.
         */
        public Builder(ReactionStereoType reactionStereoType) {
            this.type = QueryType.REACTION_STEREO;
            this.reactionStereoType = reactionStereoType;
        }

        public Query build() {
            Query q = new Query();
            q.type = type;
            // The quantity defaults to indefinite, so getQuantity, hashCode and equals never meet
            // a null quantity.
            q.quantity = Optional.ofNullable(quantity).orElse(Quantity.ofIndefinit());
            // For an ABSOLUTE query left unset this gives true, while withAbsolute(false) keeps
            // false.
            if (null == absolute && QueryType.ABSOLUTE == type) {
                q.absolute = true;
            } else {
                q.absolute = this.absolute;
            }
            // The set stays empty for every type but the two atom-list types, the only ones
            // withAtoms accepts.
            q.atoms = Optional.ofNullable(atoms).orElse(Collections.emptySet());
            if (null == on && QueryType.UNSATURATED == type) {
                q.on = true;
            } else {
                q.on = on;
            }
            q.enhancedStereoType = enhancedStereoType;
            q.reactingCenterType = reactingCenterType;
            q.reactionStereoType = reactionStereoType;
            q.groupingId = groupingId;
            return q;
        }

        public Builder withQuantity(Quantity quantity) {
            if (null == quantity) {
                throw new IllegalArgumentException("Quantity shouldn't be null, set indefinit-quantity instead.");
            }
            // Non-quantitative types accept only an indefinite quantity. For example, AROMATIC
            // with Quantity.of(2) throws, while DEGREE with Quantity.of(2) is stored.
            if (!type.isQuantitative() && !quantity.isIndefinit()) {
                throw new IllegalStateException(String.format("Cannot set quantity for %s query", type));
            }
            this.quantity = quantity;
            return this;
        }

        public Builder withAbsolute(boolean absolute) {
            if (QueryType.ABSOLUTE != type) {
                throw new IllegalStateException(String.format("Cannot set absolute flag for %s query", type));
            }
            this.absolute = absolute;
            return this;
        }

        public Builder withAtoms(Collection<Element> atoms) {
            if (!QueryType.ATOM_LIST_ANY_OF.equals(type) && !QueryType.ATOM_LIST_NONE_OF.equals(type)) {
                throw new IllegalStateException(String.format("Cannot set atoms for %s query", type));
            }
            // The caller's collection is copied into a new HashSet, so later changes to it don't
            // reach the query and duplicate elements collapse; a null collection throws.
            this.atoms = new HashSet<>(atoms);
            return this;
        }

        public Builder on() {
            setOn(true);
            return this;
        }

        public Builder off() {
            setOn(false);
            return this;
        }

        private void setOn(boolean on) {
            if (!QueryType.UNSATURATED.equals(type)) {
                throw new IllegalStateException(String.format("Cannot turn on/off a(n) %s query", type));
            }
            this.on = on;
        }

        public Builder withGroupingId(Integer groupingId) {
            if (!QueryType.ENHANCED_STEREO.equals(type)) {
                throw new IllegalStateException(String.format("Cannot set grouping id of a(n) %s query", type));
            }
            // Grouping ids apply only to AND and OR groups, so an ABSOLUTE enhanced-stereo query
            // passes the type check above but is rejected here.
            if (!EnhancedStereoType.AND.equals(enhancedStereoType) && !EnhancedStereoType.OR.equals(enhancedStereoType)) {
                throw new IllegalStateException(String.format("Cannot set grouping id of a(n) %s enhanced-stereo-query", enhancedStereoType));
            }
            this.groupingId = groupingId;
            return this;
        }

    }

}
