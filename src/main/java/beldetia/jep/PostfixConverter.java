/*
 * Converts between PostfixMathCommandI commands and ImmutableFunction objects in both directions.
 * PostfixWrapper makes a command factory usable as an ImmutableFunction: it creates a fresh
 * command for each evaluation and drives it with a stack. PostfixAdapter makes an
 * ImmutableFunction usable as a postfix command by evaluating it through an EvaluableFunctionNode,
 * with the evaluator and context taken from a ChemJEP. Each direction unwraps an object created by
 * the other direction instead of nesting it, so toImmutable(toPostfix(f)) returns f itself
 * whenever f is not a PostfixWrapper.
 */
package beldetia.jep;

import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableFunctionNode;
import beldetia.jep.tree.EvaluableNode;
import beldetia.nfunk.jep.ParseException;
import beldetia.nfunk.jep.function.PostfixMathCommandI;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * Converts between postfix math commands and immutable functions.
 */
@Deprecated(forRemoval = true)
@SubjectToRemoval(date = RemovalDate.JUL_01_2025)
class PostfixConverter {

    @SuppressWarnings("removal")
    static ImmutableFunction toImmutable(final PostfixMathCommandI postfix) {
        if (postfix instanceof PostfixAdapter) {
            return ((PostfixAdapter) postfix).immutable;
        }

        // Uses the command's getFunction as the factory, so every evaluation gets a new command
        // from the given one. The command's simple class name serves as the name.
        return new PostfixWrapper(postfix.getNumberOfParameters(), postfix.getClass().getSimpleName(), postfix::getFunction);
    }

    @SuppressWarnings("removal")
    static ImmutableFunction toImmutable(
            final int parameterCount,
            final String name,
            final Callable<PostfixMathCommandI> factory) {
        return new PostfixWrapper(parameterCount, name, factory);
    }

    @SuppressWarnings("removal")
    static PostfixMathCommandI toPostfix(
            final ImmutableFunction immutable,
            final String name,
            final ChemJEP<?> chemJEP) {
        if (immutable instanceof PostfixWrapper) {
            try {
                // A checked exception from the factory is wrapped in RuntimeException; unchecked
                // ones pass through unchanged.
                return ((PostfixWrapper) immutable).factory.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Each call builds a new adapter with its parameter count unset.
        return new PostfixAdapter(immutable, name, chemJEP);
    }

    // Runs a fresh postfix command on the already evaluated parameters
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private static record PostfixWrapper(int parameterCount, String name, Callable<PostfixMathCommandI> factory)
            implements
            ImmutableFunction {

        @Override
        public int minParameterCount() {
            // A fixed count such as 2 gives min 2 and max 2. A negative count such as -1 gives min
            // 0 and keeps max at -1.
            return Math.max(parameterCount, 0);
        }

        @Override
        public int maxParameterCount() {
            return parameterCount;
        }

        @SuppressWarnings("removal")
        @Override
        public Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
            try {
                // A fresh command per call keeps any command state from carrying over between
                // evaluations.
                final PostfixMathCommandI function = factory.call();
                function.setCurNumberOfParameters(params.size());
                if (function instanceof ChemFunction) {
                    ((ChemFunction) function).setContext(context);
                }
                // Parameters are pushed in list order, so the last one is on top, where the
                // command pops it first.
                final Stack<Object> stack = new Stack<>();
                for (final Object p : params) {
                    stack.push(p);
                }
                if (!function.check(stack)) {
                    // The command's run is skipped when check rejects the stack.
                    return UNDECIDED;
                }
                function.run(stack);
                return stack.pop();
            } catch (RuntimeException | JepException e) {
                throw e;
            } catch (Exception e) {
                // Only checked exceptions other than JepException, for example from the factory,
                // end up here.
                throw new JepException(e);
            }
        }
    }

    // Wraps the popped parameter values as nodes and evaluates the immutable function on them
    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    private static final class PostfixAdapter implements PostfixMathCommandI {

        private final ImmutableFunction immutable;
        private final String name;
        private final ChemJEP<?> chemJEP;

        /**
         * Holds -1 until setCurNumberOfParameters is called.
         */
        private int curNumberOfParameters;

        PostfixAdapter(
                final ImmutableFunction immutable,
                final String name,
                final ChemJEP<?> chemJEP) {
            this.immutable = immutable;
            this.name = name;
            this.chemJEP = chemJEP;
            this.curNumberOfParameters = -1;
        }

        @Override
        public int getNumberOfParameters() {
            // -1 leaves the count open; the real limits are enforced in checkNumberOfParameters.
            return -1;
        }

        @Override
        public void setCurNumberOfParameters(final int n) {
            curNumberOfParameters = n;
        }

        @Override
        public boolean check(final Stack<Object> s) {
            final int n = curNumberOfParameters;
            int k = s.size(); // The index of the next free slot

            // Scans the top n entries. Example: for stack [1, UNDECIDED, 3] with n = 2, 3 passes
            // and UNDECIDED is found. Both entries are then popped and one UNDECIDED is pushed,
            // giving [1, UNDECIDED]. With n = -1 nothing is checked.
            for (int i = 0; i < n; i++) {
                k--;
                if (s.elementAt(k) == UNDECIDED) {
                    for (int j = 0; j < n; j++) {
                        s.pop();
                    }
                    s.push(UNDECIDED);
                    return false;
                }
            }

            return true;
        }

        @Override
        public void run(final Stack<Object> s) throws ParseException {
            Objects.requireNonNull(s);

            checkNumberOfParameters();

            final List<EvaluableNode> params = new ArrayList<>(curNumberOfParameters);
            for (int i = 0; i < curNumberOfParameters; i++) {
                // Popping yields the last parameter first, so inserting at index 0 restores the
                // call order: stack [a, b] gives b, then a in front of it, which is [a, b].
                params.add(0, new AnyValue.UnsafeValue(s.pop()));
            }

            // Read at run time, so the evaluator current in the ChemJEP at that moment is used.
            final ImmutableEvaluator evaluator = chemJEP.getImmutableEvaluator();
            try {
                final EvaluableFunctionNode node = new EvaluableFunctionNode(
                        immutable,
                        name,
                        params,
                        evaluator,
                        false);
                // With THROW handling, evaluation errors surface as JepException, which the caller
                // sees as a ParseException.
                s.push(node.evaluate(
                        new EvaluationContext(
                                evaluator,
                                chemJEP.getContext(),
                                EvaluationContext.ExceptionHandling.THROW)));
            } catch (JepException e) {
                throw new ParseException(e);
            }
        }

        private void checkNumberOfParameters() throws ParseException {
            final int min = immutable.minParameterCount();
            final int max = immutable.maxParameterCount();

            if (curNumberOfParameters < min) {
                throw new ParseException("Too few arguments for "
                        + immutable.getClass().getSimpleName() + ". Received: "
                        + curNumberOfParameters + ", required: " + min);
            }

            // A negative max means there is no upper limit.
            if (max >= 0 && curNumberOfParameters > max) {
                throw new ParseException("Too many arguments for "
                        + immutable.getClass().getSimpleName() + ". Received: "
                        + curNumberOfParameters + ", required: " + max);
            }
        }

        @Override
        public PostfixMathCommandI getFunction() {
            // Returns a copy with the parameter count reset to -1.
            return new PostfixAdapter(immutable, name, chemJEP);
        }
    }
}
