/*
 * Checks that XMLRPCServiceHandler turns XML-RPC faults and connection failures into
 * ServiceException. It uses a local service started once for the class and a loopback port that
 * was found free and then closed.
 */
package beldetia.marvin.services.xmlrpcservice;

import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.stub.ServiceStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The XML-RPC handler against the stand-in service on a free loopback port.
 */
class XMLRPCServiceHandlerTest {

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
     * Only url and method are set, and no arguments are declared on these descriptors.
     */
    private static XMLRPCServiceDescriptor descriptor(int port, String method) {
        final XMLRPCServiceDescriptor descriptor = new XMLRPCServiceDescriptor();
        descriptor.setProperty("url", "http://localhost:" + port + "/");
        descriptor.setProperty("method", method);
        return descriptor;
    }

    @Test
    void faultsAndUnreachableServersAreReported() throws IOException {
        final int closed;
        // Leaving the try closes the socket, so the recorded port has nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        // an unknown method (a fault), a wrong argument count (a fault), nothing listening
        assertThrows(ServiceException.class, () -> new XMLRPCServiceHandler().callService(
                descriptor(stub.getXmlRpcPort(), "stub.nothing"), "CCO"));
        // stub.length is given two values here instead of one.
        assertThrows(ServiceException.class, () -> new XMLRPCServiceHandler().callService(
                descriptor(stub.getXmlRpcPort(), "stub.length"), "CCO", "C"));
        assertThrows(ServiceException.class, () -> new XMLRPCServiceHandler().callService(
                descriptor(closed, "stub.length"), "CCO"));
    }
}
