package beldetia.marvin.modules.smarts;

import java.util.Objects;

public class SimpleNode implements Node {

    protected Node parent;
    protected Node[] children;
    protected int id;
    protected SmartsAtomTreeParser parser;

    protected String value = null;

    public SimpleNode(int i) {
        id = i;
    }

    public SimpleNode(SmartsAtomTreeParser p, int i) {
        this(i);
        parser = p;
    }

    @Override
    public void jjtOpen() {
    }

    @Override
    public void jjtClose() {
    }

    @Override
    public void jjtSetParent(Node n) {
        parent = n;
    }

    @Override
    public Node jjtGetParent() {
        return parent;
    }

    /**
     * The array grows to exactly i + 1 slots. Lower slots that were never set stay null but still
     * count in jjtGetNumChildren.
     */
    @Override
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node c[] = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    @Override
    public Node jjtGetChild(int i) {
        return children[i];
    }

    @Override
    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }

    /**
     * @param isBondExpression true if the tree represents a bond expression, in which case the
     * bond parser's node names are used; false if it represents an atom expression.
     */
    public String toString(boolean isBondExpression) {
        // The id indexes the chosen parser's node-name table, so it must be valid for that parser.
        final String nodeName = (isBondExpression ? SmartsBondTreeParserTreeConstants.jjtNodeName[id]
                : SmartsAtomTreeParserTreeConstants.jjtNodeName[id]);
        return nodeName + " " + getValue();
    }

    public String toString(String prefix, boolean isBondExpression) {
        return prefix + toString(isBondExpression);
    }

    public void dump(String prefix, boolean isBondExpression) {
        System.out.println(toString(prefix, isBondExpression));
        if (children != null) {
            for (int i = 0; i < children.length; ++i) {
                // Null slots left by jjtAddChild are skipped here.
                SimpleNode n = (SimpleNode) children[i];
                if (n != null) {
                    n.dump(prefix + " ", isBondExpression);
                }
            }
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String val) {
        this.value = val;
    }

    public int getId() {
        return id;
    }

    public void setId(int newId) {
        this.id = newId;
    }

    /**
     * Simple function that compares SMARTS bond expression tree structures.
     * This function wont compare parsers, grammars, and other irrelevant things.
     *
     * @param t1 the first tree to compare
     * @param t2 the second tree to compare
     * @return true if and only if the two trees have the same ids, values and
     * children, recursively
     */
    public static boolean compareSMARTSBondTrees(SimpleNode t1, SimpleNode t2) {
        // Uses Objects.equals, so a null value and an empty value differ here, unlike in equals.
        if (t1.getId() != t2.getId()
                || !Objects.equals(t1.getValue(), t2.getValue())
                || t1.jjtGetNumChildren() != t2.jjtGetNumChildren()) {
            return false;
        }

        for (int i = 0; i < t1.jjtGetNumChildren(); i++) {
            if (!compareSMARTSBondTrees((SimpleNode) t1.jjtGetChild(i), (SimpleNode) t2.jjtGetChild(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prints out this SimpleNode as a descartes-compatible SMARTS string
     * The node this function is called on should represent an atom.
     *
     * @return A descartes-style SMARTS string or null if this tree presumably
     * isn't an atom
     */
    public String toSmartsAtom() {
        // Only a top-level AND with an OR child needs the explicit ";" form. Otherwise starting at
        // level 2 makes every AND join implicit. For example, an id-1 root with children id 2 (C,
        // N) and id 5 (H) gives "[C,N;H1]".
        boolean topLevelHasOr = hasAndOr();
        String s = toSmartsAtomRecursive(topLevelHasOr ? 0 : 2);
        if (s != null) {
            // Null means no node in the tree could be rendered as part of an atom.
            return "[" + s + "]";
        }
        return null;
    }

    /**
     * Recursively traverses the tree to build the descartes-style SMARTS -
     * depth is used for implicit and-not-semicolon
     *
     * @param andLevel depth IF in AND chain (the depth from the 0-depth expr)
     * otherwise 2
     * @return A descartes-style SMARTS string or null if this node can't be
     * displayed as part of an atom
     */
    private String toSmartsAtomRecursive(int andLevel) {
        String retVal = null;

        switch (this.id) {
            case 1:
                String separator;
                // Only the AND at level 0 gets ";". Nested ANDs are written as plain
                // juxtaposition, which binds tighter than ",".
                if (andLevel == 0) {
                    separator = ";";
                } else {
                    separator = "";
                }
                retVal = toSmartsAtomProcessChildren(separator, "", andLevel + 1);
                break;

            case 2:
                separator = ",";
                retVal = toSmartsAtomProcessChildren(separator, "", andLevel + 1);
                break;

            case 4:
                // NOT keeps the current level, so an AND directly under it is joined the same way
                // as at the NOT's own level.
                retVal = toSmartsAtomProcessChildren("", "!", andLevel);
                break;

            case 5:
                // only H is special symbol in descartes 
                if ("H".equals(this.value)) {
                    retVal = "H1"; // C.H2 becomes CH1 in MolAtom storage, so odd case
                } else if ("h".equals(this.value)) {
                    retVal = "h1"; // same for h, since we don't know if there were multiple h-s...
                } else {
                    retVal = this.value;
                }
                break;

            case 6:
                if ("H".equals(this.value)) {
                    // Written as "#1A" so that it is not read back as the H count in the bracket
                    // atom.
                    retVal = "#1A";
                } else {
                    retVal = this.value;
                }
                break;

            case 7:
                retVal = this.value;
                break;
            case 8:
                retVal = "$(" + this.value + ")";
                break;
            case 9:
                // A null value yields no output, so the node is dropped from its parent's join.
                retVal = (this.value == null) ? null : (":" + this.value);
                break;

            default:
                // node types that cannot be part of an atom string
                break;
        }

        return retVal;
    }

    /**
     * Simple subroutine for joining children representations with the separator
     * and with the leading '!' if needed
     *
     * @param separator the separator to join children by
     * @param prefix prefix that is always placed before the result
     * @param andLevel depth IF children are in AND chain (the depth from the
     * 0-depth expr) otherwise 2
     * @return A descartes-style SMARTS string that's the result of the joining,
     * or null if no valid returnvalues were retrieved from children
     */
    private String toSmartsAtomProcessChildren(String separator, String prefix, int andLevel) {
        StringBuilder buffer = new StringBuilder(prefix);

        for (int i = 0; i < this.jjtGetNumChildren(); i++) {
            SimpleNode currNode = (SimpleNode) this.jjtGetChild(i);

            // Null children are skipped, and the separator goes only between rendered pieces, so
            // no leading or doubled separators appear.
            String childValue = currNode.toSmartsAtomRecursive(andLevel);
            if (childValue != null) {
                if (buffer.length() > 0) {
                    buffer.append(separator);
                }
                buffer.append(childValue);
            }
        }

        // Null tells the parent to skip this subtree entirely.
        if (buffer.isEmpty()) {
            return null;
        }
        return buffer.toString();
    }

    /**
     * Only works for AST-s coming from smarts atoms (without bonds)
     */
    private boolean hasAndOr() {
        // Only the root and its direct children are inspected; an OR deeper down does not count.
        if (this.getId() == 1) {
            for (int i = 0; i < this.jjtGetNumChildren(); i++) {
                SimpleNode child = (SimpleNode) this.jjtGetChild(i);
                
                if (child.getId() == 2) {
                    return true;
                }
            }
        }
        return false;
    }
            
    /**
     * Returns the child at the given index, or, if that child is an expression node,
     * its child at the given grand index.
     */
    public SimpleNode getANDGrandChild(int index, int grandIndex) {
        SimpleNode child = (SimpleNode) this.jjtGetChild(index);
        // Only an id-1 child is descended into; any other child is returned as is, and grandIndex
        // is ignored.
        if (child.getId() == 1) {
            return (SimpleNode) child.jjtGetChild(grandIndex);
        }
        return child;
    }

    /**
     * Checks equality of objects in simplenode sense, that is, structurally and on the
     * fields of nodes (that are relevant in smarts/smile-related cases):
     * id, value, children.
     * 
     * No matter what parent, parser, hashcode, toString the SimpleNode-s have.
     * @param obj otherSimpleNode to compare to
     * @return true if the objects equal in the above meaning
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SimpleNode) {
            final SimpleNode other = (SimpleNode) obj;

            String otherV = other.getValue();
            // A null value is treated as "" so that a node without a value equals one with an
            // empty value.
            if (otherV == null) {
                otherV = "";
            }
            String thisV = this.getValue();
            if (thisV == null) {
                thisV = "";
            }

            if (other.getId() == this.getId()
                    && otherV.equals(thisV)
                    && other.jjtGetNumChildren() == this.jjtGetNumChildren()) {
                for (int i = 0; i < this.jjtGetNumChildren(); i++) {
                    if (!this.jjtGetChild(i).equals(other.jjtGetChild(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Simple Hashcode to match with equals().
     * 
     * @return a hashcode of partially relevant simpleNode data for equality: id, value, children count.
     */
    @Override
    public int hashCode() {
        final String v = this.getValue();
        // Uses only the value length, so null and "" hash alike, as equals requires. For example,
        // id 5 with value "Cl" and no children gives 0 + 75 + 14 = 89.
        return this.jjtGetNumChildren() + this.getId() * 15 + (v == null ? 0 : v.length()) * 7;
    }
}
