package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Query;

import java.util.Optional;

/**
 * This class is responsible for building enhanced stereo query for atoms. When no enhanced stereo type is added no object will be built.
 *
 */
public class EnhancedStereoBuilder implements Builder<Query>, HavingType {

    /**
     * Used only when the type is AND or OR. Stays 1 unless setGroupId is called before build.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EnhancedStereoBuilder.class);
    private EnhancedStereoType enhancedStereoType;
    private int groupId = 1;

    /**
     * This method must be called before any call of the build method for type AND, and OR!
     * The groupId ensures that only the same groups are added together as AND/OR.
     *
     * @param groupId the group id of the AND/OR
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public Optional<Query> build() {
        // Nothing is built if no type was set, or if every type given was unknown.
        if (null == enhancedStereoType) {
            return Optional.empty();
        }

        Query.Builder queryBuilder = new Query.Builder(enhancedStereoType);

        // Only AND and OR carry a grouping id. Other types ignore groupId.
        if (EnhancedStereoType.AND == enhancedStereoType || EnhancedStereoType.OR == enhancedStereoType) {
            queryBuilder.withGroupingId(groupId);
        }

        return Optional.of(queryBuilder.build());
    }

    @Override
    public void setType(String type) {
        try {
            // The name must match a constant exactly, including case. An unknown name leaves any
            // earlier valid type in place.
            enhancedStereoType = EnhancedStereoType.valueOf(type);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Unknown enhanced stereo type value in CXON: {}. No enhanced stereo query added to atom", type);
        }
    }
}
