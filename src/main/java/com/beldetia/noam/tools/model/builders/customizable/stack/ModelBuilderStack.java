/*
 * Holds the builders that are currently open, innermost on top, and gives callers the top or
 * second builder as an expected type. pop checks the type before removing, so a mismatch leaves
 * the stack as it was. The second-level methods lift the top off and push it back afterwards.
 */
package com.beldetia.noam.tools.model.builders.customizable.stack;

import com.beldetia.noam.tools.model.builders.customizable.Builder;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Consumer;

public final class ModelBuilderStack {
	
	private final Deque<Builder<?>> builderStack;

	public ModelBuilderStack() {
		this.builderStack = new LinkedList<>();
	}
	
	public void push(Builder<?> builder) {
		builderStack.push(builder);
	}
	
	/**
	 * An empty stack or a wrongly typed top throws IllegalStateException and removes nothing.
	 */
	public <T> T pop(Class<T> clazz) {
		Builder<?> builder = builderStack.peek();
		if (builder == null) {
			throw new IllegalStateException(String.format("Expected class '%s' at the top, but there was none", clazz));
		}
		if (!clazz.isInstance(builder)) {
			throw new IllegalStateException(
				String.format("Model builder is in unexpected state. Top builder was expected to be an instance of %s, but was %s.", clazz, builder.getClass())
			);
		}
		return clazz.cast(builderStack.pop());
	}
	
	/**
	 * On an empty stack peek gives null, which isInstance rejects, so this returns empty instead
	 * of throwing.
	 */
	public <T> Optional<T> peek(Class<T> clazz) {
		Builder<?> builder = builderStack.peek();
		if (!clazz.isInstance(builder)) {
			return Optional.empty();
		}
		return Optional.of(clazz.cast(builder));
	}
	
	/**
	 * Non-matching builders are moved to tmp and pushed back in reverse, which restores the order.
	 * For A over B over C with C matching, tmp ends as B over A, so B goes back first, then A.
	 */
	public <T> Optional<T> findFirst(Class<T> clazz) {
		Deque<Builder<?>> tmp = new LinkedList<>();
		while (!builderStack.isEmpty() && !clazz.isInstance(builderStack.peek())) {
			tmp.push(builderStack.pop());
		}
		Optional<T> result = Optional.empty();
		if (!builderStack.isEmpty()) {
			result = Optional.of(clazz.cast(builderStack.peek()));	
		}
		while (!tmp.isEmpty()) {
			builderStack.push(tmp.pop());
		}
		return result;
	}
	
	public <T> boolean apply(Class<T> clazz, Consumer<T> consumer) {
		Optional<T> builder = peek(clazz);
		if (builder.isEmpty()) {
			return false;
		}
		consumer.accept(builder.get());
		return true;
	}
	
	public <T> void applyOrFail(Class<T> clazz, Consumer<T> consumer) {
		Optional<T> builder = peek(clazz);
		if (builder.isEmpty()) {
			throw new IllegalStateException("Unexpected top class: " + clazz);
		}
		consumer.accept(builder.get());
	}
	
	/**
	 * Needs at least one builder, because pop throws NoSuchElementException on an empty stack.
	 */
	public <T> boolean applySecond(Class<T> clazz, Consumer<T> consumer) {
		Builder<?> top = builderStack.pop();
		Optional<T> builder = peek(clazz);
		if (builder.isEmpty()) {
			builderStack.push(top);
			return false;
		}
		consumer.accept(builder.get());
		builderStack.push(top);
		return true;
	}
	
	public <T> void applySecondOrFail(Class<T> clazz, Consumer<T> consumer) {
		Builder<?> top = builderStack.pop();
		Optional<T> builder = peek(clazz);
		if (builder.isEmpty()) {
			builderStack.push(top);
			// The lifted top is pushed back before throwing, so a failed lookup leaves the stack
			// unchanged.
			throw new IllegalStateException("Unexpected second top class: " + clazz);
		}
		consumer.accept(builder.get());
		builderStack.push(top);
	}
	
	/**
	 * Drops the top with no type check; on an empty stack it throws NoSuchElementException.
	 */
	public void discard() {
		builderStack.pop();
	}
	
	public boolean isEmpty() {
		return builderStack.isEmpty();
	}
	
	public int size() {
		return builderStack.size();
	}
}
