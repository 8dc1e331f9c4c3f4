package com.beldetia.noam.tools.model.builders.stack;

import com.beldetia.noam.tools.model.builders.Builder;

import java.util.Deque;
import java.util.LinkedList;

/**
 * The stack structure containing the model builders to use during deserialization.
 * <p>
 * Builders are pushed on top of the stack and popped or discarded from the top. Retrieving the top builder checks
 * that it is an instance of the expected class and throws an {@link IllegalStateException} otherwise.
 * */
public final class ModelBuilderStack {

    /**
     * The head of the LinkedList is the top of the stack: push, pop and peek all work there, so
     * the builder pushed last comes out first.
     */
    private final Deque<Builder<?>> builderStack = new LinkedList<>();

    /**
     * Adds a newly created builder to the top of the stack of current active builders.
     *
     * @param builder a newly created builder that will likely be popped (removed) from the stack later on.
     */
    public void push(Builder<?> builder) {
        builderStack.push(builder);
    }

    /**
     * Removes and returns the active builder on top of the stack.
     *
     * @param expectedClass the class that the builder is expected to be an instance of.
     * @param <T>           the type the class equals to.
     * @return the active builder on top of the stack
     * @throws IllegalStateException if the top builder is not an instance of {@code expectedClass}
     */
    public <T> T pop(Class<T> expectedClass) {
        var builder = builderStack.peek();
        // isInstance also accepts subclasses of expectedClass, so a more specific builder passes
        // this check.
        if (!expectedClass.isInstance(builder)) {
            throw new IllegalStateException("Model builder is in unexpected state. Top builder was expected to be an instance of " +
                    expectedClass + ", but was " +
                    builder.getClass() + ".");
        }
        // The type check runs on the peeked element before anything is removed, so a mismatch
        // throws and leaves the stack unchanged; the isInstance test guards the unchecked cast.
        return (T) builderStack.pop();
    }

    /**
     * Checks if the active builder is an instance of the given class and returns it as the particular instance
     * if the case.
     *
     * @param expectedClass the class that the builder is expected to be an instance of.
     * @param <T>           the type the class equals to.
     * @return the active builder on top of the stack, without removing it
     * @throws IllegalStateException if the top builder is not an instance of {@code expectedClass}
     */
    public <T> T peek(Class<T> expectedClass) {
        var builder = builderStack.peek();
        if (!expectedClass.isInstance(builder)) {
            throw new IllegalStateException("Model builder is in unexpected state. Top builder was expected to be an instance of " +
                    expectedClass + ", but was " +
                    builder.getClass() + ".");
        }
        // Same check as in pop, but the builder stays on the stack.
        return (T) builder;
    }

    /**
     * Checks the type of the top builder on the stack.
     *
     * @param expectedClass the class that the top builder is tested against
     * @param <T>           the type the class equals to.
     * @return {@code true} if the top builder is an instance of {@code expectedClass}
     */
    public <T> boolean peekType(Class<T> expectedClass) {
        // On an empty stack peek yields null and isInstance(null) is false, so this returns false
        // instead of throwing.
        return expectedClass.isInstance(builderStack.peek());
    }

    /**
     * Removes and discards the active builder on top of the stack.
     */
    public void discard() {
        // No type check here; on an empty stack Deque.pop throws NoSuchElementException.
        builderStack.pop();
    }

    /**
     * Tells if there is no active builders on this stack.
     *
     * @return {@code true} if the stack is empty
     */
    public boolean isEmpty() {
        return builderStack.isEmpty();
    }
}
