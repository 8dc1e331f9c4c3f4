package beldetia.jep;

import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.EvaluableNode;

import java.io.File;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * <p>
 * Immutable, serializable evaluator object. See
 * {@link ChemEvaluator} for a stateful version.
 * </p>
 *
 * @see ChemEvaluator
 *
 */
public final class ImmutableEvaluator implements Serializable {

    /**
     * Transient because serialization goes through writeReplace and the Serialized record, never
     * the default field form.
     */
    private final transient FunctionTable functionTable;
    private final transient ConstantTable constantTable;
    private final transient boolean verbose;

    public static ImmutableEvaluator builtin() {
        return EvaluatorConfigurationLoader.createBuiltinEvaluator();
    }

    /**
     * <p>
     * Creates an ImmutableEvaluator using built-in defaults and user
     * configuration.
     * </p>
     * <p>
     * See {@link ChemEvaluator#ChemEvaluator()} for more details.
     * </p>
     *
     * @throws JepException If reading the configuration throws
     *
     * @return an <code>ImmutableEvaluator</code>
     */
    public static ImmutableEvaluator create() throws JepException {
        // A null configuration still yields built-in defaults and the user configuration.
        return create((EvaluatorConfiguration) null);
    }

    /**
     * <p>
     * Creates an ImmutableEvaluator using built-in defaults and given
     * configuration string.
     * </p>
     * <p>
     * See {@link ChemEvaluator#ChemEvaluator(String)} for more details.
     * </p>
     *
     * @param configString May be null
     *
     * @throws JepException If reading the configuration throws
     *
     * @return an <code>ImmutableEvaluator</code>
     */
    public static ImmutableEvaluator create(final String configString) throws JepException {
        return create(configString != null ? new EvaluatorConfiguration(configString) : null);
    }

    /**
     * <p>
     * Creates an ImmutableEvaluator using built-in defaults and user
     * configuration. Further, the given file will be parsed as a
     * configuration file.
     * </p>
     * <p>
     * See {@link ChemEvaluator#ChemEvaluator(File)} for more details.
     * </p>
     *
     * @param file May be null
     *
     * @throws JepException If reading the configuration throws
     *
     * @return an <code>ImmutableEvaluator</code>
     */
    public static ImmutableEvaluator create(final File file) throws JepException {
        return create(file != null ? new EvaluatorConfiguration(file) : null);
    }

    /**
     * The user script runs last, on the finished evaluator, so its constants can use every
     * configured function.
     */
    static ImmutableEvaluator create(final EvaluatorConfiguration config) throws JepException {
        final EvaluatorConfigurationLoader loader = new EvaluatorConfigurationLoader(config, null);
        return loader.createEvaluatorWithoutRunningUserScript()
                .runScript(loader.getUserScript());
    }

    ImmutableEvaluator(
            final FunctionTable functionTable,
            final ConstantTable constantTable,
            final boolean verbose) {
        this.functionTable = functionTable;
        this.constantTable = constantTable;
        this.verbose = verbose;
    }

    /**
     * A non-null table replaces the current one as a whole; null returns this instance unchanged.
     */
    ImmutableEvaluator withConstants(final ConstantTable constantTable) {
        return constantTable != null
                ? new ImmutableEvaluator(functionTable, constantTable, verbose)
                : this;
    }

    /**
     * <p>
     * Creates a new evaluator with the given FingerprintGenerator instance.
     * FingerprintGenerator is mutable so some synchronization is necessary on
     * the use of the patched evaluator (as in ThreadsafeFingerprintGenerator).
     * </p>
     *
     * @param fingerprintGenerator Can be null
     *
     * @return A patched (new) version of this evaluator
     *
     * @see ThreadsafeFingerprintGenerator
     */
    public ImmutableEvaluator withFingerprintGenerator(final ThreadsafeFingerprintGenerator fingerprintGenerator) {
        // Shared function instances are updated once and stay shared; see
        // FunctionTable.updateBaseFunctions.
        return updateBaseFunctions(f -> f.withFingerprintGenerator(fingerprintGenerator));
    }

    /**
     * <p>
     * Creates a new evaluator with the given Standardizer instance.
     * Standardizers are mutable so some synchronization is necessary on the use
     * of the patched evaluator (as in ThreadsafeStandardizer).
     * </p>
     *
     * @param standardizer Can be null
     *
     * @return A patched (new) version of this evaluator
     *
     * @see ThreadsafeStandardizer
     *
     */
    public ImmutableEvaluator withStandardizer(final ThreadsafeStandardizer standardizer) {
        return updateBaseFunctions(f -> f.withStandardizer(standardizer));
    }

    /**
     * <p>
     * Creates new evaluator with the given license environment string.
     * </p>
     *
     * @param env License environment name
     *
     * @return A patched (new) version of this evaluator
     */
    public ImmutableEvaluator withLicenseEnvironment(final String env) {
        return updateBaseFunctions(f -> f.withLicenseEnvironment(env));
    }

    /**
     * <p>
     * Returns a new evaluator instance with the same contents as this one but
     * <code>service()</code> funcions changed to use the new configuration from
     * <code>servicesConfigurationPath</code>.
     * </p>
     *
     * @param servicesConfigurationPath Can be null
     *
     * @return The new evaluator
     */
    public ImmutableEvaluator withServicesConfigurationPath(final String servicesConfigurationPath) {
        // Base functions and constants are kept; only service functions are reloaded from the
        // given path.
        return new ImmutableEvaluator(
                new FunctionTable(functionTable.baseFunctions(), servicesConfigurationPath),
                constantTable,
                verbose);
    }

    /**
     * <p>
     * Returns a new evaluator instance with the same contents as this, but with
     * the new verbosity state applied
     * </p>
     *
     * @param verbose The new verbosity state
     *
     * @return The new evaluator, or <code>this</code> if the new verbosity state
     *         is the same as the current one.
     */
    public ImmutableEvaluator withVerbose(final boolean verbose) {
        // Returns this instance when the state is unchanged, avoiding a new object.
        return verbose == this.verbose
                ? this
                : new ImmutableEvaluator(functionTable, constantTable, verbose);
    }

    /**
     * Constants, service functions and verbosity carry over; only the base functions are replaced.
     */
    private ImmutableEvaluator updateBaseFunctions(final UnaryOperator<ImmutableFunction> updater) {
        return new ImmutableEvaluator(functionTable.updateBaseFunctions(updater), constantTable, verbose);
    }

    /**
     * <p>
     * Tells the verbosity state
     * </p>
     *
     * @return The verbosity state
     */
    public boolean isVerbose() {
        return verbose;
    }

    /**
     * <p>
     * Returns a new evaluator that is like this but that has the constants
     * defined in the given script. Use this runScript() method only with
     * <b>full</b> scripts, i.e. only use assignment, constant and function
     * definitions here. For running scripts that may return a value as well,
     * see {@link ChemEvaluator#runScript(String, Class, ChemContext)
     * ChemEvaluator.runScript()}.
     * </p>
     * <p>
     * You can later compile any expression using the evaluator returned. These
     * expressions may even overwrite the defined constants.
     * </p>
     *
     * @param script Runnable script
     *
     * @throws JepException If the script contains compilation or runtime errors
     *
     * @return A patched version of this evaluator with the constants defined
     *         by the script, or <code>this</code> if the script is null or empty
     */
    public ImmutableEvaluator runScript(String script) throws JepException {
        if (script != null && !script.isEmpty()) {
            // Newlines become statement separators, so "a=1\nb=2" compiles as "a=1;b=2".
            script = script.replace('\n', ';');
            // Starts from a copy of the current constants, so the script's assignments are added
            // to what this evaluator already defines.
            final ConstantTableBuilder constantTableCopy = ConstantTable.builder();
            constantTableCopy.addAll(constantTable);
            // Compiled with no context class, so only service and base functions are visible to
            // the script.
            ExpressionCompiler
                    .compile(this, script, null)
                    .collectAssignedSymbols(constantTableCopy);
            return withConstants(constantTableCopy.build());
        }

        return this;
    }

    /**
     * <p>
     * Returns the constant table of the evaluator
     * </p>
     *
     * @return A constant table
     *
     */
    public ConstantTable constantTable() {
        return constantTable;
    }

    /**
     * <p>
     * Compiles the given expression into a {@link ChemExpression} instance,
     * that can later be executed multiple times
     * </p>
     *
     * @param expression May not be empty or null
     *
     * @return A reusable, executable {@link ChemExpression} object
     *
     * @throws JepException If the expression had a compilation error
     */
    public ChemExpression<ChemContext> compile(final String expression) throws JepException {
        return compile(expression, (Class<? extends ChemContext>) null);
    }

    /**
     * <p>
     * Compiles the given expression into a {@link ChemExpression} instance,
     * that can later be executed multiple times. Injecting a specific context
     * instance allows for adding special functions into the compiled expression
     * (top-level functions introduced by the context instance have priority
     * over any built-in ones).
     * </p>
     *
     * @param expression May not be empty or null
     * @param contextClassInstance May not be null
     *
     * @return A reusable, executable {@link ChemExpression} object
     *
     * @throws JepException If the expression had a compilation error
     */
    public <C extends ChemContext> ChemExpression<C> compile(
            final String expression,
            final C contextClassInstance) throws JepException {
        return compile(expression, contextClassInstance, null);
    }

    /**
     *
     * <p>
     * Compiles the given expression into a JEP-tree, that can later be executed
     * multiple times. Injecting a specific context class allows
     * for adding special functions into the compiled expression (top-level
     * functions introduced by the context have priority over built-in ones).
     * </p>
     *
     * @param expression May not be empty or null
     * @param contextClass May be null
     *
     * @return A reusable, executable {@link ChemExpression} object
     *
     * @throws JepException If the expression had a compilation error
     */
    public <C extends ChemContext> ChemExpression<C> compile(
            final String expression,
            final Class<? extends C> contextClass) throws JepException {
        return compile(expression, contextClass, null);
    }

    /**
     * <p>
     * Compiles the given expression into a {@link ChemExpression} instance,
     * that can later be executed multiple times. Injecting a specific context
     * instance allows for adding special functions into the compiled expression
     * (top-level functions introduced by the context instance have priority
     * over any built-in ones). The given constants are added to the
     * evaluator's constants before compiling.
     * </p>
     *
     * @param expression May not be empty or null
     * @param contextClassInstance May not be null
     * @param constantTable Can be null
     *
     * @throws JepException If the expression had a compilation error
     *
     * @return A reusable, executable {@link ChemExpression} object
     */
    public <C extends ChemContext> ChemExpression<C> compile(
            final String expression,
            final C contextClassInstance,
            final ConstantTable constantTable) throws JepException {
        // The runtime class of a C instance is a subclass of C, so the cast holds. A null instance
        // throws NullPointerException here.
        @SuppressWarnings("unchecked")
        final Class<? extends C> type = (Class<? extends C>) contextClassInstance.getClass();
        return compile(expression, type, constantTable);
    }

    /**
     * Compiles against the evaluator with the given constants. That evaluator is stored in the
     * expression, so later runs see the same constants.
     */
    public <C extends ChemContext> ChemExpression<C> compile(
            final String expression,
            final Class<? extends C> contextClass,
            final ConstantTable constantTable) throws JepException {
        final ImmutableEvaluator evaluator;
        if (constantTable != null) {
            final ConstantTableBuilder merged = ConstantTable.builder();
            merged.addAll(this.constantTable);
            merged.addAll(constantTable);
            evaluator = withConstants(merged.build());
        } else {
            evaluator = this;
        }
        final List<EvaluableNode> compiledTrees = ExpressionCompiler
                .compile(evaluator, expression, contextClass).roots();
        return new ChemExpression<>(evaluator, contextClass, expression, compiledTrees);
    }

    FunctionTable functionTable() {
        return functionTable;
    }

    /**
     * The serialized form keeps both function maps and flattens the constant table to plain
     * name-value pairs.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new Serialized(functionTable.baseFunctions(),
                functionTable.serviceFunctions(),
                constantTable.toMapOfValues(),
                verbose);
    }

    private record Serialized(
            Map<String, ImmutableFunction> baseFunctions,
            Map<String, ? extends ImmutableFunction> serviceFunctions,
            Map<String, Object> constants,
            boolean verbose) implements Serializable {
        /**
         * Rebuilds the table through the record constructor, so the maps are copied to
         * unmodifiable maps again.
         */
        private Object readResolve() throws ObjectStreamException {
            return new ImmutableEvaluator(
                    new FunctionTable(baseFunctions, serviceFunctions),
                    ConstantTable.fromMapOfValues(constants),
                    verbose);
        }
    }

}
