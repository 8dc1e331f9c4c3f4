package com.beldetia.noam.tools.model.builders.customizable;

/**
 * A step that runs once the whole document is built, for changes that need elements built in any
 * order (a reaction and the arrow it refers to). The document builder runs its post processors
 * last, in the order they were added.
 */
@FunctionalInterface
public interface PostProcessor {

    void process(BuilderContext builderContext);
}
