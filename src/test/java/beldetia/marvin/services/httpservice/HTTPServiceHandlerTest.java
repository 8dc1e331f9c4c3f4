/*
 * Calls a local HTTP service through HTTPServiceHandler with descriptors built in code. It checks
 * that both values arrive intact as one form for GET and POST, that a wrong argument count is
 * refused, and that a 404 answer or an unreachable port raises ServiceException. The service is
 * started once for the class and closed after all tests.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.stub.ServiceStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The HTTP handler against the stand-in service on a free loopback port: the stand-in answers the
 * total number of characters of the form values it receives.
 */
class HTTPServiceHandlerTest {

    private static ServiceStub stub;

    @BeforeAll
    static void startStub() throws IOException {
        stub = ServiceStub.start(0, 0);
    }

    @AfterAll
    static void stopStub() {
        stub.close();
    }

    /**
     * A null method leaves the property unset, so the descriptor's default applies. Every
     * descriptor gets two String arguments, smiles and n, which fix the expected value count at 2.
     */
    private static HTTPServiceDescriptor descriptor(String method, int port, String path) {
        final HTTPServiceDescriptor descriptor = new HTTPServiceDescriptor();
        if (method != null) {
            descriptor.setProperty("method", method);
        }
        descriptor.setProperty("url", "http://localhost:" + port + path);
        for (String name : new String[] {"smiles", "n"}) {
            final ServiceArgument<String> argument = ServiceArgument.createArgumentAs(null, String.class);
            argument.setName(name);
            descriptor.addArgument(argument);
        }
        return descriptor;
    }

    /**
     * Binds a loopback socket on any free port, keeps the number and closes the socket at once, so
     * nothing is left listening on that port when it is used.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void getAndPostSendTheArgumentsAsOneEncodedForm() throws ServiceException {
        // "C(=O)O &x" has 9 characters; the Double 2 is sent as "2.0"; "&" and the space must
        // survive the URL encoding.
        for (String method : new String[] {null, "POST"}) {
            final HTTPServiceDescriptor descriptor = descriptor(method, stub.getHttpPort(), "/length");
            // The service sums the lengths of both form values: 9 for the string plus 3 for "2.0"
            // gives 12, for the default method and for POST alike.
            final String result = new HTTPServiceHandler().callService(descriptor, "C(=O)O &x", 2.0);
            // A failure message shows which method failed, with "null" standing for the default.
            assertEquals("12", result, String.valueOf(method));
        }
    }

    @Test
    void wrongArgumentCountIsRejected() {
        final HTTPServiceDescriptor descriptor = descriptor("GET", stub.getHttpPort(), "/length");
        final ServiceException e = assertThrows(ServiceException.class,
                () -> new HTTPServiceHandler().callService(descriptor, "CCO"));
        // The message reports the declared count of 2 against the single value given.
        assertTrue(e.getMessage().contains("expected: 2, got: 1"), e.getMessage());
    }

    @Test
    void failedCallsAreReportedNotAnsweredEmpty() throws IOException {
        final int closed = closedPort();
        // an endpoint that answers 404, and a port where nothing listens, for GET and POST
        for (HTTPServiceDescriptor descriptor : new HTTPServiceDescriptor[] {
                descriptor("POST", stub.getHttpPort(), "/missing"),
                descriptor("POST", closed, "/length"),
                descriptor("GET", stub.getHttpPort(), "/missing"),
                descriptor("GET", closed, "/length")}) {
            // Each case must throw rather than return an empty or null answer, and the method and
            // URL label any case that does not.
            assertThrows(ServiceException.class,
                    () -> new HTTPServiceHandler().callService(descriptor, "CCO", "1"),
                    descriptor.getMethodName() + " " + descriptor.getURL());
        }
    }
}
