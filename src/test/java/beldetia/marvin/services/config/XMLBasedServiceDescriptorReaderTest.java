/*
 * Feeds small XML service configurations to the reader and checks the descriptors it returns:
 * their order, descriptor class, URL and method, argument values parsed from attribute strings,
 * aliases, and expression-driven arguments. It also shows how errors are contained. A bad
 * descriptor or argument class only marks or drops its own entry, while a document the schema
 * rejects yields an empty list.
 */
package beldetia.marvin.services.config;

import beldetia.marvin.services.DynamicArgument;
import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.httpservice.HTTPServiceDescriptor;
import beldetia.marvin.services.xmlrpcservice.XMLRPCServiceDescriptor;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Reading service configurations, validated against the shipped schema.
 */
class XMLBasedServiceDescriptorReaderTest {

    /** An argument whose value an expression gives. */
    public static class Expression extends ServiceArgument<Object> implements DynamicArgument {
        /**
         * The field is package-visible so the test can read back the expression text the reader
         * passed in.
         */
        String expression;

        @Override
        public void setExpression(String expression) {
            this.expression = expression;
        }
    }

    private static final String HTTP = HTTPServiceDescriptor.class.getName();
    private static final String XMLRPC = XMLRPCServiceDescriptor.class.getName();

    private static List<ServiceDescriptor> read(String services) {
        // The given Service elements are wrapped in the root element behind an XML declaration and
        // handed to the reader as UTF-8 bytes.
        final String xml = "<?xml version=\"1.0\"?>\n<ServiceConfiguration>" + services + "</ServiceConfiguration>";
        return new XMLBasedServiceDescriptorReader().readServiceDescriptors(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void readsServicesInOrderWithTheirPropertiesAndTypedArguments() {
        final List<ServiceDescriptor> list = read(
                "<Service descriptor='" + HTTP + "' name='len' url='http://localhost:1/length'>"
                + "  <Argument class='java.lang.Integer' name='n' value='3'/>"
                + "  <Argument class='java.lang.Double' name='x' value=''/>"
                + "  <Argument class='java.lang.Boolean' name='b' value='TRUE'/>"
                + "  <Argument class='beldetia.struc.Molecule' name='plain' alias='p'/>"
                + "</Service>"
                + "<Service descriptor='" + XMLRPC + "' name='count' url='http://localhost:2/' method='stub.count'>"
                + "  <Argument class='beldetia.struc.Molecule' name='mol'>"
                + "    <Evaluate class='" + Expression.class.getName() + "' expression='molString(\"smiles\")'/>"
                + "  </Argument>"
                + "</Service>");
        assertEquals(2, list.size());

        final ServiceDescriptor http = list.get(0);
        assertInstanceOf(HTTPServiceDescriptor.class, http);
        assertEquals("len", http.getName());
        assertEquals("http://localhost:1/length", http.getURL());
        // The service has no method attribute, and the HTTP descriptor then reports GET.
        assertEquals("GET", http.getMethodName());
        assertEquals(4, http.getArgumentCount());
        // value='3' with class Integer gives Integer 3, an empty value for Double gives null, and
        // 'TRUE' for Boolean gives Boolean.TRUE.
        assertEquals(3, http.getArgument(0).getValue());
        assertNull(http.getArgument(1).getValue());
        assertEquals(Boolean.TRUE, http.getArgument(2).getValue());
        // without Evaluate, a class other than the wrapper types is sent as a string
        assertEquals(String.class, http.getArgument(3).getType());
        assertEquals("p", http.getArgument(3).getAlias());

        final ServiceDescriptor xmlrpc = list.get(1);
        assertInstanceOf(XMLRPCServiceDescriptor.class, xmlrpc);
        assertEquals("stub.count", xmlrpc.getMethodName());
        // With an Evaluate child the argument is an instance of the named class, keeps the
        // declared Molecule type and name, and receives the expression text through setExpression.
        final Expression mol = assertInstanceOf(Expression.class, xmlrpc.getArgument(0));
        assertEquals(Molecule.class, mol.getType());
        assertEquals("mol", mol.getName());
        assertEquals("molString(\"smiles\")", mol.expression);
    }

    @Test
    void aMissingOrUnknownClassSpoilsOnlyItsOwnEntry() {
        // The first service has no descriptor attribute and the second names a class that does not
        // exist. The third is valid, but its first argument has no class and its second has an
        // Evaluate without a class.
        final List<ServiceDescriptor> list = read(
                "<Service name='noDescriptor'/>"
                + "<Service descriptor='no.such.Descriptor' name='unknown'/>"
                + "<Service descriptor='" + HTTP + "' name='len'>"
                + "  <Argument name='noClass'/>"
                + "  <Argument class='java.lang.String' name='s'><Evaluate expression='x'/></Argument>"
                + "</Service>");
        // All three services stay listed in order; the first two are marked unavailable but keep
        // their names.
        assertEquals(3, list.size());
        assertFalse(list.get(0).isAvailable());
        assertEquals("noDescriptor", list.get(0).getName());
        assertFalse(list.get(1).isAvailable());
        assertTrue(list.get(2).isAvailable());
        // The classless argument is dropped, so only s remains.
        assertEquals(1, list.get(2).getArgumentCount());
        assertEquals("s", list.get(2).getArgument(0).getName());
    }

    /**
     * A schema failure discards the whole document, including the valid service ahead of the bad
     * element. An Evaluate class that is not a DynamicArgument likewise leaves the list empty.
     */
    @Test
    void anInvalidConfigurationGivesNoServicesAtAll() {
        // an element the schema does not allow
        assertTrue(read("<Service descriptor='" + HTTP + "' name='a'/><Function/>").isEmpty());
        // an Evaluate class that is no DynamicArgument
        assertTrue(read("<Service descriptor='" + HTTP + "' name='a'>"
                + "<Argument class='java.lang.String' name='s'><Evaluate class='java.lang.Object' expression='x'/></Argument>"
                + "</Service>").isEmpty());
    }
}
