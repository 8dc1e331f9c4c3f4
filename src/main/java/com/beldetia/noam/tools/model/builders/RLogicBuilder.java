package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.Optional;

/**
 * Builder for a single {@link RLogic} element.
 */
public final class RLogicBuilder implements Builder<RLogic> {

    private String targetRDefinition;
    private String thenRDefinition;
    private boolean restH = false;
    private String occurenceCount;
    private MarkushStructure markush;

    /**
     * Set the target R-Group.
     * 
     * @param targetRDefinition R-group id of the target R-group.
     */
    public void setTargetRDefinition(String targetRDefinition) {
        this.targetRDefinition = targetRDefinition;
    }

    /**
     * Set the R-group when hits.
     * 
     * @param thenRDefinition R-group id of the then R-group.
     */
    public void setThenRefId(String thenRDefinition) {
        this.thenRDefinition = thenRDefinition;
    }

    /**
     * Set the occurrence count.
     * 
     * @param occurenceCount string representing the occurrence count
     * 
     */
    public void setOccurenceCount(String occurenceCount) {
        this.occurenceCount = occurenceCount;
    }

    /**
     * Set the <code>restH</code> property.
     *
     * @param restH restH
     */
    public void setRestH(boolean restH) {
        this.restH = restH;
    }

    public void setMarkush(MarkushStructure markush) {
        this.markush = markush;
    }

    @Override
    public Optional<RLogic> build() {
        // Both the target id and the markush structure are needed, because the ids are resolved
        // against that structure.
        if (targetRDefinition == null) {
            return Optional.empty();
        }
        if (markush == null) {
            return Optional.empty();
        }

        RDefinition target = markush.getRDefinition(targetRDefinition);
        if (target == null) {
            return Optional.empty();
        }
        final RLogic.Builder rLogicBuilder = new RLogic.Builder(target);

        // A then id that the markush structure does not resolve is silently dropped; the logic is
        // built without it.
        if (thenRDefinition != null) {
            RDefinition then = markush.getRDefinition(thenRDefinition);
            if (then != null) {
                rLogicBuilder.withThenRDefinition(then);
            }

        }

        // The occurrence count is passed on as the raw string; it is not parsed or checked here.
        if (occurenceCount != null) {
            rLogicBuilder.withOccurrenceCount(occurenceCount);
        }

        // restH is always passed, false unless setRestH was called.
        rLogicBuilder.withRestH(restH);
        return Optional.of(rLogicBuilder.build());
    }
}
