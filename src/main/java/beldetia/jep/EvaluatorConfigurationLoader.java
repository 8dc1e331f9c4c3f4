/*
 * Gathers evaluator configuration from a builtin classpath resource plus optional external and
 * user sources, and builds evaluators and lookup tables from them. The constructor reads the
 * external, user and explicitly passed configurations in that order, the user startup script, and
 * the external and user functional groups, dropping groups whose R-group representation is empty.
 * Builtin functions and constants are parsed once into the nested holder class, while the data-map
 * accessors reparse the builtin configuration on every call. Every merge starts from builtin
 * entries and lets each later source overwrite earlier entries with the same key.
 * calculateSymbolTable builds an evaluator without the user script, runs the script on it, and
 * converts the resulting constants to strings.
 */
package beldetia.jep;

import beldetia.common.util.DotfileUtil;
import beldetia.common.util.ExternalFileLoader;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.util.config.ConfigUtils;

import com.beldetia.common.annotations.RemovalDate;
import com.beldetia.common.annotations.SubjectToRemoval;
import com.beldetia.version.VersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Evaluator configuration loader.
 *
 * It knows where config files are located:
 *
 * <ul>
 *     <li>Builtin config files are located at predefined path within the library</li>
 *     <li>External config files may be located in an external 'config' directory.</li>
 *     <li>User config files may be located in the user's dot directory.</li>
 * </ul>
 *
 * Each configuration source, except the builtin one, is optional.
 *
 * Builtin configuration contains:
 *
 * <ul>
 *     <li>builtin function table,</li>
 *     <li>builtin symbol table (currently it is the functional groups table).</li>
 * </ul>
 */
public class EvaluatorConfigurationLoader {

    /**
     * Lets the resource, external-file and dot-file loaders share one open/close routine while the
     * format-specific reading is passed in, as a constructor reference or lambda.
     */
    @FunctionalInterface
    private interface ConfigurationParser<T> {
        T parse(InputStream inputStream) throws IOException, JepException;
    }

    /**
     * Used only to report missing user files, at CONFIG level.
     */
    private static final Logger logger = Logger.getLogger(EvaluatorConfigurationLoader.class.getName());

    /**
     * The same functional-groups file in three places: this one is an absolute classpath path
     * because of the leading slash, and the next two are relative paths handed to the
     * external-file loader and to the dot-directory lookup.
     */
    private static final String FUNCTIONAL_GROUPS_RESOURCE_PATH = "/beldetia/marvin/templates/functionalgroups.cxsmi";
    private static final String FUNCTIONAL_GROUPS_CONFIG_DIR_PATH = "config/marvin/templates/functionalgroups.cxsmi";
    private static final String FUNCTIONAL_GROUPS_USER_HOME_DIR_PATH = "marvin/templates/functionalgroups.cxsmi";

    /**
     * Null when built through the public constructor; handed unchanged to FunctionTable and to
     * getServiceFunctionData.
     */
    private final String servicesConfigurationPath;

    /**
     * Holds only the optional sources, never the builtin one, in the order external, user,
     * explicit; because merges iterate this list, a later entry overrides an earlier one with the
     * same key.
     */
    private final List<EvaluatorConfiguration> configurations;
    private final List<FunctionalGroup> functionalGroups;
    /**
     * Empty string when no user script file exists, so it can always be run.
     */
    private final String userScript;

    /**
     * Public entry point: no explicit configuration and no services configuration path.
     */
    public EvaluatorConfigurationLoader() throws JepException {
        this(null, null);
    }

    EvaluatorConfigurationLoader(
            EvaluatorConfiguration config,
            String servicesConfigurationPath
    ) throws JepException {
        // Absent sources disappear through flatMap(Optional::stream), so the list has between zero
        // and three entries and the explicit configuration, when given, has the final say.
        this.configurations = Stream.of(
                loadExternalConfiguration(),
                loadUserConfiguration(),
                Optional.ofNullable(config)
        ).flatMap(Optional::stream).toList();
        this.userScript = loadUserScript().orElse("");
        // Groups with an empty representation are filtered out here, so they become neither
        // constants in getConstants nor entries in the display table; builtin groups are not part
        // of this list.
        this.functionalGroups = Stream.of(
                loadExternalFunctionalGroups(),
                loadUserFunctionalGroups()
        ).flatMap(List::stream).filter(fg -> !fg.rgroupRepresentation().isEmpty()).toList();
        this.servicesConfigurationPath = servicesConfigurationPath;
    }

    /**
     * The script runs on an evaluator whose constants already include builtin and loaded
     * functional groups, so the returned map holds those plus whatever the script assigns, each
     * value turned into text with its toString.
     */
    public Map<String, String> calculateSymbolTable() throws JepException {
        final HashMap<String, String> result = new HashMap<>();
        this.createEvaluatorWithoutRunningUserScript().runScript(userScript).constantTable()
                .asMap()
                .forEach((name, val) -> result.put(name, val.value().toString()));
        return result;
    }

    /**
     * Builtin groups are parsed from the resource again on each call and are not filtered for an
     * empty representation, unlike the loaded ones.
     */
    public Map<String, String> getFunctionalGroupDisplayMolTable() throws JepException {
        // On a duplicate identifier the later group wins, so an external or user group reusing a
        // builtin identifier overrides the builtin one.
        return Stream.concat(
                loadBuiltinFunctionalGroups().stream(),
                this.functionalGroups.stream()
        ).collect(Collectors.toMap(
                FunctionalGroup::identifier,
                FunctionalGroup::rgroupRepresentation,
                (earlier, later) -> later
        ));
    }

    String getUserScript() {
        return this.userScript;
    }

    /**
     * Merge order is builtin, then each loaded configuration, then service functions when
     * requested, each putAll overwriting entries with the same name; the builtin configuration is
     * reparsed from its resource each time.
     */
    public Map<String, CTFunctionData> getFunctionData(boolean addServices) throws JepException {
        final Map<String, CTFunctionData> data = new HashMap<>(loadBuiltinConfiguration().getFunctionData());
        for (EvaluatorConfiguration config : configurations) {
            data.putAll(config.getFunctionData());
        }
        if(addServices) {
            data.putAll(EvaluatorConfiguration.getServiceFunctionData(servicesConfigurationPath));
        }
        return data;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    Hashtable<String, UserParam[]> getFunctionParameterData() throws JepException {
        // Same merge order as getFunctionData, but without service data.
        final Hashtable<String, UserParam[]> data = new Hashtable<>(loadBuiltinConfiguration().getFunctionParameterData());
        for (final EvaluatorConfiguration config : configurations) {
            data.putAll(config.getFunctionParameterData());
        }
        return data;
    }

    @Deprecated(forRemoval = true)
    @SubjectToRemoval(date = RemovalDate.JUL_01_2025)
    String[] getPluginIDs() throws JepException {
        // A set merges the IDs, so duplicates across sources collapse and the returned array has
        // no defined order.
        final HashSet<String> ids = new HashSet<>(loadBuiltinConfiguration().getPluginIDs());
        for (final EvaluatorConfiguration config : configurations) {
            ids.addAll(config.getPluginIDs());
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Uses only the class-wide builtin tables, with an empty services map, ignoring any loaded
     * configuration.
     */
    static ImmutableEvaluator createBuiltinEvaluator() {
        return new ImmutableEvaluator(
                new FunctionTable(Builtin.FUNCTIONS, Map.of()),
                Builtin.CONSTANTS,
                false
        );
    }

    /**
     * Leaves the user script unrun so callers such as calculateSymbolTable can choose when to run
     * it.
     */
    ImmutableEvaluator createEvaluatorWithoutRunningUserScript() throws JepException {
        return new ImmutableEvaluator(
            new FunctionTable(this.getBaseFunctions(), this.servicesConfigurationPath),
                this.getConstants(),
                false
        );
    }

    private Map<String, ImmutableFunction> getBaseFunctions() throws JepException {
        // With no optional configurations the shared builtin map is returned directly instead of
        // being copied.
        if (configurations.isEmpty()) {
            return Builtin.FUNCTIONS;
        }
        // Starts from a mutable copy so each configuration's collectFunctionTable can add to or
        // replace builtin entries, in list order.
        final HashMap<String, ImmutableFunction> functions = new HashMap<>(Builtin.FUNCTIONS);
        for (final EvaluatorConfiguration config : configurations) {
            config.collectFunctionTable(functions);
        }
        return functions;
    }

    private ConstantTable getConstants() {
        // With no loaded functional groups the shared builtin constants are reused as they are.
        if (functionalGroups.isEmpty()) {
            return Builtin.CONSTANTS;
        }
        final ConstantTableBuilder constantTable = ConstantTable.builder();
        constantTable.addAll(Builtin.CONSTANTS);
        // Each loaded group is added under its identifier with its query as the value, after all
        // builtin constants.
        functionalGroups.forEach(fg -> constantTable.add(fg.identifier(), fg.query()));
        return constantTable.build();
    }

    /**
     * Holder class whose static initializer runs on first access, so the builtin resources are
     * read only once per class loader; FUNCTIONS is an unmodifiable copy that can be shared across
     * evaluators.
     */
    private static final class Builtin {
        private static final Map<String, ImmutableFunction> FUNCTIONS;
        private static final ConstantTable CONSTANTS;

        static {
            try {
                final HashMap<String, ImmutableFunction> functionTable = new HashMap<>();
                loadBuiltinConfiguration().collectFunctionTable(functionTable);
                FUNCTIONS = Map.copyOf(functionTable);
                final ConstantTableBuilder builder = ConstantTable.builder();
                loadBuiltinFunctionalGroups().forEach(fg -> builder.add(fg.identifier(), fg.query()));
                CONSTANTS = builder.build();
            } catch (JepException e){
                // A failure here surfaces as ExceptionInInitializerError on first use and as
                // NoClassDefFoundError on later uses of the holder.
                throw new RuntimeException(e);
            }
        }
    }

    private static EvaluatorConfiguration loadBuiltinConfiguration() throws JepException {
        // The relative name is resolved against the package of Evaluator, i.e. as
        // beldetia/jep/evaluator.xml on the classpath.
        return parseResource("evaluator.xml", EvaluatorConfiguration::new);
    }

    private static List<FunctionalGroup> loadBuiltinFunctionalGroups() throws JepException {
        return parseResource(FUNCTIONAL_GROUPS_RESOURCE_PATH, FunctionalGroup::parse);
    }

    private static Optional<EvaluatorConfiguration> loadExternalConfiguration() throws JepException {
        return parseExternalConfig("config/evaluator.xml", EvaluatorConfiguration::new);
    }

    private static List<FunctionalGroup> loadExternalFunctionalGroups() throws JepException {
        return parseExternalConfig(FUNCTIONAL_GROUPS_CONFIG_DIR_PATH, FunctionalGroup::parse).orElse(List.of());
    }

    private static Optional<EvaluatorConfiguration> loadUserConfiguration() throws JepException {
        // User configuration lives in a subdirectory of the dot directory named after the display
        // version, so each version reads its own file.
        return parseUserConfig(VersionInfo.getDisplayVersion() + File.separator + "evaluator.xml", EvaluatorConfiguration::new);
    }

    private static List<FunctionalGroup> loadUserFunctionalGroups() throws JepException {
        return parseUserConfig(FUNCTIONAL_GROUPS_USER_HOME_DIR_PATH, FunctionalGroup::parse).orElse(List.of());
    }

    /**
     * Reads the whole script file into one string; InputStreamReader without a charset uses the
     * platform default encoding.
     */
    private static Optional<String> loadUserScript() throws JepException {
        return parseUserConfig(
                VersionInfo.getDisplayVersion() + File.separator + "jep.script",
                inputStream -> ConfigUtils.getContent(new BufferedReader(new InputStreamReader(inputStream)))
        );
    }

    /**
     * Unlike the two optional loaders, an I/O failure here is rethrown unchecked rather than as
     * JepException.
     */
    private static <T> T parseResource(final String path, final ConfigurationParser<T> parser) throws JepException {
        try (final InputStream is = Evaluator.class.getResourceAsStream(path)) {
            return parser.parse(is);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static <T> Optional<T> parseExternalConfig(
            final String path,
            final ConfigurationParser<T> parser
    ) throws JepException {
        if (path == null) {
            return Optional.empty();
        }
        // A null stream from the external loader means the file was not found, which yields an
        // empty result; the stream is closed once parsing ends.
        try (final InputStream is = new ExternalFileLoader(path).openFileOutJar()) {
            if (is != null) {
                return Optional.of(parser.parse(is));
            }
        } catch (IOException e) {
            throw new JepException(e);
        }
        return Optional.empty();
    }

    private static <T> Optional<T> parseUserConfig(
            final String path,
            final ConfigurationParser<T> parser
    ) throws JepException {
        if (path == null) {
            return Optional.empty();
        }
        final File file = DotfileUtil.getDotFile(path);
        // A missing user file is normal and yields an empty result; the log text is built only
        // when CONFIG logging is enabled.
        if (!file.exists()) {
            if (logger.isLoggable(Level.CONFIG)) {
                String fullPath = DotfileUtil.getDotDirName() + File.separator + path;
                logger.log(Level.CONFIG, "File not found: '" + fullPath + "'.");
            }
            return Optional.empty();
        }
        // Errors from opening or parsing an existing file are wrapped in JepException instead of
        // being treated as absent.
        try(final FileInputStream is = new FileInputStream(file)){
            return Optional.of(parser.parse(is));
        } catch (IOException e) {
            throw new JepException(e);
        }
    }
}
