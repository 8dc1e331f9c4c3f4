package beldetia.jep;

import beldetia.jep.function.DissimilarityFunction;
import beldetia.jep.function.MatchFunction;
import beldetia.jep.function.MolConditionFunction;
import beldetia.jep.function.PluginFunction;
import beldetia.jep.function.ServiceFunction;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.util.SearchAttributesBuilder;
import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.config.XMLBasedServiceDescriptorReader;
import beldetia.nfunk.jep.function.PostfixMathCommandI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An evaluator configuration: the functions it names, read from an XML element. The builtin one is
 * the resource {@code evaluator.xml} beside {@link Evaluator}.
 * <p>
 * Each {@code Function} element anywhere under the root defines one function:
 * <pre>
 * &lt;Function ID="charge" Class="beldetia.jep.function.AtomPropertiesFunction" Aliases="chg"&gt;
 *     &lt;Param Name="property" Value="charge"/&gt;
 *     &lt;Description&gt;...&lt;/Description&gt;
 * &lt;/Function&gt;
 * </pre>
 * The class is one of
 * <ul>
 *     <li>an {@link ImmutableFunction}: built with its constructor taking the {@code Param}s as a
 *     {@code Map<String, String>} if it has one, else with its no-argument constructor;</li>
 *     <li>a {@link CustomFunction}: wrapped with the {@code Param}s as its properties;</li>
 *     <li>a legacy {@link PostfixMathCommandI}: a fresh instance per evaluation, a
 *     {@link ChemFunction} getting the {@code Param}s through {@code setParameters};</li>
 *     <li>a legacy {@link MolCondition}: given the {@code Parameters} attribute, run by a
 *     {@link MolConditionFunction}.</li>
 * </ul>
 * A {@code Dissimilarity} element ({@code ID}, {@code Aliases}, comma-separated
 * {@code Descriptors}) defines a {@link DissimilarityFunction}. A {@code Plugin} element ({@code ID},
 * {@code Aliases}, {@code Class} naming a calculator plugin, {@code Cached="true"} to keep results
 * on the molecule, {@code Param}s as the plugin's global parameters) defines a {@link PluginFunction}.
 * A {@code Match} element ({@code ID}, {@code Aliases}, {@code Type}: a
 * {@link MatchFunction.MatchType} name, {@code CHECK} if absent) defines a {@link MatchFunction};
 * its {@code Param}s {@code stereoSearch}, {@code subgraphSearch}, {@code exactAtomMatching},
 * {@code exactStereoMatching}, {@code orderSensitiveSearch} (true or false) and
 * {@code doubleBondStereoMatchingMode} (a number) change the search attributes.
 * <p>
 * Optional documentation children of both: {@code Description}, {@code ReturnType},
 * {@code ReturnValue}, {@code Parameters}, {@code Categories} (comma-separated),
 * {@code GeneralExample}, {@code MoleculeContextExample}, {@code ReactionContextExample},
 * {@code UsersGuideURL}, and {@code UserParam} elements ({@code Name}, {@code Type},
 * {@code Default}, {@code Description}).
 */
public class EvaluatorConfiguration {

    private static final String FUNCTION = "Function";
    private static final String DISSIMILARITY = "Dissimilarity";
    private static final String MATCH = "Match";
    private static final String PLUGIN = "Plugin";

    private final Element root;

    /**
     * Directory of the configuration file, or null.
     */
    private final String dir;

    /**
     * @param root the configuration element
     * @param dir directory of the configuration file; may be null
     */
    public EvaluatorConfiguration(Element root, String dir) {
        this.root = root;
        this.dir = dir;
    }

    /**
     * @param xml the configuration as XML text
     * @throws JepException if the text is not XML
     */
    public EvaluatorConfiguration(String xml) throws JepException {
        this(parse(new InputSource(new StringReader(xml))), null);
    }

    /**
     * @param file the configuration file
     * @throws JepException if the file cannot be read or is not XML
     */
    public EvaluatorConfiguration(File file) throws JepException {
        this(parse(new InputSource(file.toURI().toString())), file.getAbsoluteFile().getParent());
    }

    /**
     * @param is the configuration; null when a configuration resource is missing
     * @throws IOException if the stream cannot be read
     * @throws JepException if there is no stream or it is not XML
     */
    public EvaluatorConfiguration(InputStream is) throws IOException, JepException {
        this(parse(is), null);
    }

    private static Element parse(InputStream is) throws IOException, JepException {
        if (is == null) {
            throw new JepException("Evaluator configuration not found.");
        }
        return parse(new InputSource(is));
    }

    private static Element parse(InputSource source) throws JepException {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(source).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new JepException("Cannot read evaluator configuration: " + e.getMessage(), e);
        }
    }

    /**
     * Puts each configured function into the table under its ID and aliases, replacing entries of
     * the same name.
     *
     * @param table the function table to fill
     * @throws JepException if a function cannot be built
     */
    public void collectFunctionTable(Map<String, ImmutableFunction> table) throws JepException {
        for (final Element e : elements(FUNCTION)) {
            final ImmutableFunction function = createFunction(e);
            for (final String name : names(e)) {
                table.put(name, function);
            }
        }
        for (final Element e : elements(DISSIMILARITY)) {
            final ImmutableFunction function = new DissimilarityFunction(list(e.getAttribute("Descriptors")));
            for (final String name : names(e)) {
                table.put(name, function);
            }
        }
        for (final Element e : elements(MATCH)) {
            final ImmutableFunction function = createMatch(e);
            for (final String name : names(e)) {
                table.put(name, function);
            }
        }
        for (final Element e : elements(PLUGIN)) {
            final ImmutableFunction function = new PluginFunction(id(e), e.getAttribute("Class").trim(), params(e),
                    "true".equalsIgnoreCase(e.getAttribute("Cached")), "");
            for (final String name : names(e)) {
                table.put(name, function);
            }
        }
    }

    /**
     * Documentation of each configured function, under its ID.
     */
    public Map<String, CTFunctionData> getFunctionData() throws JepException {
        final Map<String, CTFunctionData> data = new HashMap<>();
        for (final Element e : elements(FUNCTION)) {
            data.put(id(e), functionData(e, CTFunctionData.FUNCTION));
        }
        for (final Element e : elements(DISSIMILARITY)) {
            data.put(id(e), functionData(e, CTFunctionData.DISSIMILARITY_FUNCTION));
        }
        for (final Element e : elements(MATCH)) {
            data.put(id(e), functionData(e, CTFunctionData.MATCH_FUNCTION));
        }
        for (final Element e : elements(PLUGIN)) {
            data.put(id(e), functionData(e, CTFunctionData.PLUGIN_FUNCTION));
        }
        return data;
    }

    /**
     * The user parameters of each configured function that declares any, under its ID.
     */
    public Map<String, UserParam[]> getFunctionParameterData() throws JepException {
        final Map<String, UserParam[]> data = new HashMap<>();
        for (final String kind : List.of(FUNCTION, DISSIMILARITY, PLUGIN, MATCH)) {
            for (final Element e : elements(kind)) {
                final UserParam[] params = userParams(e);
                if (params.length > 0) {
                    data.put(id(e), params);
                }
            }
        }
        return data;
    }

    /**
     * IDs of the configured calculator plugin functions.
     */
    public Collection<String> getPluginIDs() throws JepException {
        final List<String> ids = new ArrayList<>();
        for (final Element e : elements(PLUGIN)) {
            ids.add(id(e));
        }
        return ids;
    }

    /**
     * Service functions from a services configuration file, read by
     * {@link XMLBasedServiceDescriptorReader}: one {@link ServiceFunction} per available service,
     * under the service's {@code name} property. A null path (no services configuration) gives
     * none.
     *
     * @param path services configuration file path; may be null
     * @return the service functions by name
     * @throws UncheckedIOException if the file cannot be read
     */
    public static Map<String, ImmutableFunction> getServiceFunctions(String path) {
        final Map<String, ImmutableFunction> functions = new HashMap<>();
        for (final ServiceDescriptor descriptor : readServiceDescriptors(path)) {
            functions.put(descriptor.getName(), new ServiceFunction(descriptor));
        }
        return functions;
    }

    /**
     * Documentation of the service functions; see {@link #getServiceFunctions(String)}.
     */
    public static Map<String, CTFunctionData> getServiceFunctionData(String path) {
        final Map<String, CTFunctionData> data = new HashMap<>();
        for (final ServiceDescriptor descriptor : readServiceDescriptors(path)) {
            final CTFunctionData d = new CTFunctionData();
            d.setFunctionType(CTFunctionData.FUNCTION);
            d.setName(descriptor.getName());
            d.setDescription(descriptor.getDescription());
            d.setParameters(descriptor.getArguments().toString());
            data.put(descriptor.getName(), d);
        }
        return data;
    }

    private static List<ServiceDescriptor> readServiceDescriptors(String path) {
        if (path == null) {
            return List.of();
        }
        try (InputStream is = new FileInputStream(path)) {
            return new XMLBasedServiceDescriptorReader().readServiceDescriptors(is).stream()
                    .filter(d -> d.isAvailable() && d.getName() != null).toList();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read services configuration: " + path, e);
        }
    }

    private List<Element> elements(String name) {
        final List<Element> list = new ArrayList<>();
        if (root == null) {
            return list;
        }
        if (root.getTagName().equals(name)) {
            list.add(root);
        }
        final NodeList nodes = root.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String id(Element e) throws JepException {
        final String id = e.getAttribute("ID").trim();
        if (id.isEmpty()) {
            throw new JepException("Missing ID in evaluator configuration element " + e.getTagName());
        }
        return id;
    }

    private static List<String> names(Element e) throws JepException {
        final List<String> names = new ArrayList<>();
        names.add(id(e));
        names.addAll(list(e.getAttribute("Aliases")));
        return names;
    }

    private static List<String> list(String text) {
        return Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    private static Map<String, String> params(Element e) {
        final Map<String, String> params = new LinkedHashMap<>();
        for (final Element p : children(e, "Param")) {
            params.put(p.getAttribute("Name"), p.getAttribute("Value"));
        }
        return params;
    }

    private static List<Element> children(Element e, String name) {
        final List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child && child.getTagName().equals(name)) {
                list.add(child);
            }
        }
        return list;
    }

    private static String childText(Element e, String name) {
        final List<Element> list = children(e, name);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }

    private MatchFunction createMatch(Element e) throws JepException {
        final String type = e.getAttribute("Type").trim();
        final SearchAttributesBuilder b = new SearchAttributesBuilder();
        try {
            for (final Map.Entry<String, String> p : params(e).entrySet()) {
                final boolean on = Boolean.parseBoolean(p.getValue().trim());
                switch (p.getKey()) {
                    case "stereoSearch" -> b.setStereoSearch(on);
                    case "subgraphSearch" -> b.setSubgraphSearch(on);
                    case "exactAtomMatching" -> b.setExactAtomMatching(on);
                    case "exactStereoMatching" -> b.setExactStereoMatching(on);
                    case "orderSensitiveSearch" -> b.setOrderSensitiveSearch(on);
                    case "doubleBondStereoMatchingMode" -> b.setDoubleBondStereoMatchingMode(Integer.parseInt(p.getValue().trim()));
                    default -> throw new JepException("Unknown match parameter " + p.getKey() + " of " + id(e));
                }
            }
            return new MatchFunction(type.isEmpty() ? MatchFunction.MatchType.CHECK : MatchFunction.MatchType.valueOf(type),
                    b.build(), dir, null, null);
        } catch (IllegalArgumentException ex) {
            throw new JepException("Cannot create match function " + id(e) + ": " + ex.getMessage(), ex);
        }
    }

    @SuppressWarnings("removal")
    private static ImmutableFunction createFunction(Element e) throws JepException {
        final String id = id(e);
        final String className = e.getAttribute("Class").trim();
        final Map<String, String> params = params(e);
        try {
            final Class<?> type = Class.forName(className, true, EvaluatorConfiguration.class.getClassLoader());
            if (ImmutableFunction.class.isAssignableFrom(type)) {
                return createImmutable(type.asSubclass(ImmutableFunction.class), params);
            }
            if (CustomFunction.class.isAssignableFrom(type)) {
                return CustomFunctionWrapper.of(type.asSubclass(CustomFunction.class), params);
            }
            if (PostfixMathCommandI.class.isAssignableFrom(type)) {
                final Constructor<? extends PostfixMathCommandI> constructor =
                        type.asSubclass(PostfixMathCommandI.class).getDeclaredConstructor();
                final Properties properties = new Properties();
                properties.putAll(params);
                final PostfixMathCommandI prototype = newPostfix(constructor, properties);
                return PostfixConverter.toImmutable(prototype.getNumberOfParameters(), id,
                        () -> newPostfix(constructor, properties));
            }
            if (MolCondition.class.isAssignableFrom(type)) {
                final MolCondition condition = type.asSubclass(MolCondition.class).getDeclaredConstructor().newInstance();
                condition.setParameters(e.getAttribute("Parameters"));
                return PostfixConverter.toImmutable(ImmutableFunction.VARARG, id,
                        () -> new MolConditionFunction(id, condition));
            }
            throw new JepException("Not a Chemical Terms function class: " + className);
        } catch (JepException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new JepException("Cannot create function " + id + " (" + className + "): " + ex, ex);
        }
    }

    private static ImmutableFunction createImmutable(Class<? extends ImmutableFunction> type, Map<String, String> params)
            throws ReflectiveOperationException {
        try {
            return type.getConstructor(Map.class).newInstance(params);
        } catch (NoSuchMethodException e) {
            return type.getConstructor().newInstance();
        }
    }

    @SuppressWarnings("removal")
    private static PostfixMathCommandI newPostfix(Constructor<? extends PostfixMathCommandI> constructor,
            Properties properties) throws Exception {
        final PostfixMathCommandI command = constructor.newInstance();
        if (command instanceof ChemFunction chemFunction) {
            chemFunction.setParameters(properties);
        }
        return command;
    }

    private static CTFunctionData functionData(Element e, int type) throws JepException {
        final CTFunctionData data = new CTFunctionData();
        data.setFunctionType(type);
        data.setName(id(e));
        data.setAliases(list(e.getAttribute("Aliases")).toArray(new String[0]));
        data.setUserParams(userParams(e));
        data.setReturnType(childText(e, "ReturnType"));
        final String categories = childText(e, "Categories");
        data.setCategories(categories != null ? list(categories).toArray(new String[0]) : null);
        data.setDescription(childText(e, "Description"));
        data.setReturnValue(childText(e, "ReturnValue"));
        data.setParameters(childText(e, "Parameters"));
        data.setGeneralExample(childText(e, "GeneralExample"));
        data.setMoleculeContextExample(childText(e, "MoleculeContextExample"));
        data.setReactionContextExample(childText(e, "ReactionContextExample"));
        data.setUsersGuideURL(childText(e, "UsersGuideURL"));
        return data;
    }

    private static UserParam[] userParams(Element e) {
        return children(e, "UserParam").stream()
                .map(p -> new UserParam(p.getAttribute("Name"), p.getAttribute("Type"),
                        p.getAttribute("Default"), p.getAttribute("Description")))
                .toArray(UserParam[]::new);
    }
}
