/*
 * Keeps nested builders on a last-in, first-out stack and lets callers act on the top builder, or
 * the one below it, only when it has the expected class. Type checks are made before anything is
 * removed, and the methods that lift the top off temporarily put it back, so a failed lookup
 * leaves the stack as it was.
 */
package com.beldetia.noam.tools.model.builders.customizable.stack;

import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Consumer;

import static java.lang.String.format;

public final class ModelBuilderStack {
    private final Deque<Builder<?>> builderStack;

    public ModelBuilderStack() {
        builderStack = new LinkedList<>();
    }

    public void push(final Builder<?> builder) {
        builderStack.push(builder);
    }

    @SuppressWarnings("unchecked")
    public <T> T pop(final Class<T> expectedClass) {
        // The head is checked before it is removed, so a failed check leaves the stack unchanged.
        final Builder<?> top = builderStack.peek();
        if (top == null) {
            throw new IllegalStateException(format("Expected class '%s' at the top, but there was none", expectedClass));
        }
        if (!expectedClass.isInstance(top)) {
            throw new IllegalStateException(format("Model builder is in unexpected state. Top builder was expected" +
                    " to be an instance of %s, but was %s.", expectedClass, top.getClass()));
        }
        return (T) builderStack.pop();
    }

    public <T> Optional<T> peek(final Class<T> expectedClass) {
        final Builder<?> top = builderStack.peek();
        // An empty stack yields null here, which isInstance rejects, so the result is an empty
        // Optional rather than an exception.
        if (!expectedClass.isInstance(top)) {
            return Optional.empty();
        }
        return Optional.of(expectedClass.cast(top));
    }

    public <T> Optional<T> findFirst(final Class<T> expectedClass) {
        final Deque<Builder<?>> tempStack = new LinkedList<>();
        // Builders that don't match are popped onto tempStack, and popping them back restores the
        // order. Example: with A on B on C and C sought, tempStack holds B over A, and pushing B
        // then A gives A, B, C again.
        while (!builderStack.isEmpty() && !expectedClass.isInstance(builderStack.peek())) {
            tempStack.push(builderStack.pop());
        }
        Optional<T> result = Optional.empty();
        // Empty when the whole stack was searched without a match; otherwise the match nearest the
        // top.
        if (!builderStack.isEmpty()) {
            result = Optional.of(expectedClass.cast(builderStack.peek()));
        }
        while (!tempStack.isEmpty()) {
            builderStack.push(tempStack.pop());
        }
        return result;
    }


    /**
     * Does nothing when the top is missing or of another type, whereas applyOrFail throws.
     */
    public <T> void apply(final Class<T> expectedClass, final Consumer<T> consumer) {
        Optional<T> top = peek(expectedClass);
        if (top.isEmpty()) {
            return;
        }

        consumer.accept(top.get());
    }

    public <T> void applyOrFail(final Class<T> expectedClass, final Consumer<T> consumer) {
        Optional<T> top = peek(expectedClass);
        if (top.isEmpty()) {
            throw new IllegalStateException("Unexpected top class: " + expectedClass);
        }

        consumer.accept(top.get());
    }

    public <T> void applySecond(final Class<T> expectedClass, final Consumer<T> consumer) {
        // Pops the top so that peek sees the second builder. On an empty stack, pop throws
        // NoSuchElementException.
        final Builder<?> first = builderStack.pop();
        Optional<T> top = peek(expectedClass);
        if (top.isEmpty()) {
            // The top is pushed back on both the miss path and the success path.
            builderStack.push(first);
            return;
        }

        consumer.accept(top.get());

        builderStack.push(first);
    }

    public <T> void applySecondOrFail(final Class<T> expectedClass, final Consumer<T> consumer) {
        final Builder<?> first = builderStack.pop();
        Optional<T> top = peek(expectedClass);
        if (top.isEmpty()) {
            // Restores the top before throwing, so the stack is intact for the caller.
            builderStack.push(first);
            throw new IllegalStateException("Unexpected second top class: " + expectedClass);
        }

        consumer.accept(top.get());

        builderStack.push(first);
    }

    public void discard() {
        // Removes the top without a type check, and throws NoSuchElementException when the stack
        // is empty.
        builderStack.pop();
    }

    public boolean isEmpty() {
        return builderStack.isEmpty();
    }

    public int size() {
        return builderStack.size();
    }
}
