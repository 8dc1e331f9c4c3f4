/*
 * Gathers the parts of one R-logic and turns them into an RLogic through RLogic.Builder: its
 * target R-definition, an optional occurrence count, the rest-H flag and an optional follow-up
 * R-definition.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

/**
 * Builder for {@link RLogic}
 */
public class RLogicBuilder implements Builder<RLogic> {

    private BuilderContext context;
    private RDefinitionBuilder target;
    private String occurenceCount;
    private boolean restH = false;
    private RDefinition then;
    private String thenId;

    public RLogicBuilder(BuilderContext context) {
        this.context = context;
    }

    public void setTarget(RDefinitionBuilder target) {
        this.target = target;
    }

    public void setOccurenceCount(String occurenceCount) {
        this.occurenceCount = occurenceCount;
    }

    public void setRestH(boolean restH) {
        this.restH = restH;
    }

    public void setThen(RDefinition then) {
        this.then = then;
    }

    public void setThen(String thenId) {
        this.thenId = thenId;
    }

    /**
     * An RDefinition set directly wins over an id; the id is looked up in storage only when no
     * definition is set, and the result is kept for later builds.
     */
    private void preBuild() {
        if (then == null && thenId != null) {
            then = context.getStorage().getRDefinition(thenId);
        }
    }

    @Override
    public RLogic build() {
        preBuild();

        // The target must be set before build, because its R-definition is taken first; rest-H is
        // always passed and is false unless set.
        final RLogic.Builder builder = new RLogic.Builder(target.get());
        if (occurenceCount != null) {
            builder.withOccurrenceCount(occurenceCount);
        }
        builder.withRestH(restH);
        if (then != null) {
            builder.withThenRDefinition(then);
        }
        return builder.build();
    }
}
