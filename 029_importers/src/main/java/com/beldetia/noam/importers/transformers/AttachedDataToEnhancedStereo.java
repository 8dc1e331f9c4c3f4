package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.Query.Builder;

import java.util.Locale;

import static com.beldetia.noam.model.query.EnhancedStereoType.ABSOLUTE;
import static com.beldetia.noam.model.query.EnhancedStereoType.AND;
import static com.beldetia.noam.model.query.EnhancedStereoType.OR;
import static com.beldetia.noam.utils.StringUtils.trimToEmpty;

/**
 * This transformer looks for attached data above monoatomic groups and converts them to enhanced
 * stereo query features. When the conversion succeeds, the query is added to the atom of the group, and the group
 * is unchained: its child groups are moved to its parent and the group itself is removed.
 * <p>
 * Possible data keys are:
 * <ol>
 *     <li>MDL_STEREL*: enhanced stereo OR type feature. Data suffix is a group number.</li>
 *     <li>MDL_STERAC*: enhanced stereo AND type feature. Data suffix is a group number.</li>
 *     <li>MDL_STEABS*: enhanced stereo ABS type feature. There is no data suffix.</li>
 * </ol>
 * <p>
 * Possible data values in lowercase are:
 * <ol>
 *     <li>or*: enhanced stereo OR type feature. Suffix of data is a group number.</li>
 *     <li>&amp;*: enhanced stereo AND type feature. Suffix of data is a group number.</li>
 *     <li>abs*: enhanced stereo ABS type feature. There is no data suffix.</li>
 * </ol>
 */
public class AttachedDataToEnhancedStereo extends GroupUnchainingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataToEnhancedStereo.class);

    /**
     * The query created from the attached data of the current group, or null, if the group is not mono-atomic,
     * has no suitable attached data, or the conversion of its content failed.
     */
    private Query query;

    @Override
    protected void transformGroup(final SubstructureGroup group) {
        // Reset for every group so that a query from the previously visited group cannot mark this
        // one for removal.
        this.query = null;
        // Only mono-atomic groups are converted. Others keep a null query and are never removed.
        if (1 == group.getAtoms().size()) {
            this.query = group.getAttachedData().map(this::getQuery).orElse(null);
            if (null != this.query) {
                // The query goes onto the single atom before the group is unchained, so it
                // survives the group's removal.
                group.getAtoms().get(0).addQuery(query);
            }
        }

        // Must run after query is set, because the superclass reads it through isGroupToBeRemoved.
        super.transformGroup(group);
    }

    @Override
    protected boolean isGroupToBeRemoved(final SubstructureGroup group) {
        return null != this.query;
    }

    /**
     * Query of the most recently visited group, or null.
     */
    Query getQuery() {
        return query;
    }

    private Query getQuery(final AttachedData attachedData) {
        final String name = trimToEmpty(attachedData.getName());
        // Name prefixes win over the data value. The data is read only when the name matches none
        // of them. Each prefix is 10 characters, so "MDL_STEREL3" leaves "3".
        if (name.startsWith("MDL_STEREL")) {
            return getQuery(OR, name.substring(10), true);
        } else if (name.startsWith("MDL_STERAC")) {
            return getQuery(AND, name.substring(10), true);
        } else if (name.startsWith("MDL_STEABS")) {
            // The ABS suffix is passed but ignored, because no grouping id is applied.
            return getQuery(ABSOLUTE, name.substring(10), false);
        } else {
            // The data is lowercased before matching, so "OR1" is read as "or1".
            final String data = trimToEmpty(attachedData.getData()).toLowerCase(Locale.ROOT);
            if (data.startsWith("or")) {
                return getQuery(OR, data.substring(2), true);
            } else if (data.startsWith("&")) {
                return getQuery(AND, data.substring(1), true);
            } else if (data.startsWith("abs")) {
                return getQuery(ABSOLUTE, data.substring(3), false);
            }
        }
        return null;
    }

    /**
     * The suffix must parse as a whole int. "or2" gives id 2, but "or" (empty suffix) and "or 2"
     * (inner space) fail. The group is then kept without a query.
     */
    private Query getQuery(EnhancedStereoType type, String groupingIdCandidate, boolean applyCalculatedGroupingId) {
        final Builder builder = new Builder(type);
        if (applyCalculatedGroupingId) {
            int groupId;
            try {
                groupId = Integer.parseInt(groupingIdCandidate);
            } catch (NumberFormatException e) {
                LOGGER.warn("Tried to apply {} type enhanced stereo query, but {} couldn't be parsed as a grouping Id. Keeping the attached data group instead of transforming it to query.", type, groupingIdCandidate);
                return null;
            }
            builder.withGroupingId(groupId);
        }
        return builder.build();
    }
}
