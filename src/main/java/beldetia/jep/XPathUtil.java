package beldetia.jep;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class for extracting parts from XML documents by a simple slash separated path
 */
class XPathUtil {

    /**
     * Returns the first matching nodes for a given path and document.
     * Starting node for the search is given by parameter.
     *
     * @param path slash separated path of tag names in XML.
     * @param root starting Element of the search
     *
     * @return first or null
     */
    public static NodeList getFirstNodeListFromPath(String path, Element root) {
        if (path == null) {
            return null;
        }
        if (root == null) {
            return null;
        }
        // One leading slash is dropped, so "/a/b" and "a/b" are the same path.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {

        }
        String[] xpathArray = path.split("/");
        // getElementsByTagName matches all descendants, not only direct children.
        NodeList nodeList = root.getElementsByTagName(xpathArray[0]);
        Element e = null;
        for (int i = 1; i < xpathArray.length; ++i) {
            // Only the first match is followed at each step. For "a/b/c", the search runs from the
            // first "a", then the first "b" under it.
            e = (Element) nodeList.item(0);
            if (e == null) {
                // Null when an intermediate step has no match; a missing last step gives an empty
                // list instead.
                return null;
            }
            nodeList = e.getElementsByTagName(xpathArray[i]);
        }
        return nodeList;
    }
}
