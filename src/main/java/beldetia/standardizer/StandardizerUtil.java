/*
 * Turns configuration text into a StandardizerConfiguration of ordered actions. initializeReader
 * trims the text, reads it as XML when it begins with "<" and as an action string otherwise, and
 * wraps the result in a Reader. Both readers append actions in the order they appear in the text,
 * which is the order the standardizer runs them. Both throw IllegalArgumentException for an
 * unknown action. Null or blank text gives a configuration with no actions.
 */
package beldetia.standardizer;

import beldetia.standardizer.actions.AromatizeAction;
import beldetia.standardizer.actions.DearomatizeAction;
import beldetia.standardizer.actions.RemoveExplicitHydrogensAction;
import beldetia.standardizer.actions.TransformAction;
import beldetia.standardizer.configuration.StandardizerConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads standardizer configurations. Two forms are read:
 * <ul>
 * <li>XML: a {@code StandardizerConfiguration} element with an {@code Actions} element whose
 * children are the actions: {@code <Aromatize ID=".." Type="general"/>}, {@code <Dearomatize/>},
 * {@code <RemoveExplicitH/>}, {@code <Transformation ID=".." Structure="smirks"/>};</li>
 * <li>an action string: actions separated by "..", each "aromatize" (optionally ":b", ":g", ":l"),
 * "dearomatize", "removeexplicith" or a reaction in SMIRKS, e.g.
 * {@code [O-][N+]=O>>O=N=O..aromatize}.</li>
 * </ul>
 */
public final class StandardizerUtil {

    /**
     * Only static helpers; never instantiated.
     */
    private StandardizerUtil() {
    }

    /**
     * A configuration read from text.
     */
    public static final class Reader {

        private final StandardizerConfiguration configuration;

        /**
         * Private, so initializeReader is the only way to build a Reader.
         */
        private Reader(StandardizerConfiguration configuration) {
            this.configuration = configuration;
        }

        /**
         * @return the configuration read
         */
        public StandardizerConfiguration getConfiguration() {
            return configuration;
        }
    }

    /**
     * Reads a configuration.
     * @param config XML or an action string
     * @return the reader holding the configuration
     * @throws IllegalArgumentException if the text cannot be read
     */
    public static Reader initializeReader(String config) {
        // Null is treated like empty text, so it yields an empty configuration rather than an
        // exception.
        String s = config == null ? "" : config.trim();
        return new Reader(s.startsWith("<") ? readXml(s) : readActionString(s));
    }

    private static StandardizerConfiguration readXml(String xml) {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // With DOCTYPE declarations disallowed, any document that has one makes parse throw,
            // which ends as the IllegalArgumentException below.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the standardizer configuration: " + e.getMessage(), e);
        }
        StandardizerConfiguration c = new StandardizerConfiguration();
        // getElementsByTagName searches all descendants, and only the first Actions element found
        // is read; without one the configuration stays empty.
        NodeList lists = doc.getDocumentElement().getElementsByTagName("Actions");
        if (lists.getLength() == 0) {
            return c;
        }
        NodeList children = lists.item(0).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Whitespace text and comments between the action elements are skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) n;
            // getAttribute returns an empty string when ID is absent. The first three actions then
            // fall back to their keyword, while a Transformation keeps the empty ID.
            String id = e.getAttribute("ID");
            switch (e.getTagName()) {
                case "Aromatize":
                    c.addAction(new AromatizeAction(id.isEmpty() ? "aromatize" : id,
                            AromatizeAction.Type.of(e.getAttribute("Type"))));
                    break;
                case "Dearomatize":
                    c.addAction(new DearomatizeAction(id.isEmpty() ? "dearomatize" : id));
                    break;
                case "RemoveExplicitH":
                    c.addAction(new RemoveExplicitHydrogensAction(id.isEmpty() ? "removeexplicith" : id));
                    break;
                case "Transformation":
                    c.addAction(new TransformAction(id, e.getAttribute("Structure")));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown standardizer action: " + e.getTagName());
            }
        }
        return c;
    }

    private static StandardizerConfiguration readActionString(String s) {
        StandardizerConfiguration c = new StandardizerConfiguration();
        if (s.isEmpty()) {
            return c;
        }
        // Splits on the literal "..", e.g. "[O-][N+]=O>>O=N=O..aromatize" gives a reaction part
        // and "aromatize". Empty parts, as from "a....b", are skipped below.
        for (String part : s.split("\\.\\.")) {
            String p = part.trim();
            String lower = p.toLowerCase();
            if (p.isEmpty()) {
                continue;
            }
            // Keywords match in any case. "aromatize:b" passes "b" to Type.of, giving BASIC by its
            // first letter, and plain "aromatize" passes "", giving GENERAL.
            if (lower.equals("aromatize") || lower.startsWith("aromatize:")) {
                c.addAction(new AromatizeAction("aromatize",
                        AromatizeAction.Type.of(lower.contains(":") ? lower.substring(lower.indexOf(':') + 1) : "")));
            } else if (lower.equals("dearomatize")) {
                c.addAction(new DearomatizeAction("dearomatize"));
            } else if (lower.equals("removeexplicith")) {
                c.addAction(new RemoveExplicitHydrogensAction("removeexplicith"));
            } else if (p.contains(">>")) {
                c.addAction(new TransformAction(p, p));
            } else {
                throw new IllegalArgumentException("Unknown standardizer action: " + p);
            }
        }
        return c;
    }
}
