/*
 * Stand-in for the remote services that a service configuration points at (the HTTP and XML-RPC
 * servers that beldetia.marvin.services calls). It is no part of the product: a small server on this machine's
 * loopback address for tries and tests. It does real work on its arguments:
 *   HTTP    GET  /length?a=..&b=..   and   POST /length (body a=..&b=..): the total number of
 *           characters of the argument values, as text; any other path answers 404.
 *   XML-RPC stub.length(String): the number of characters of the string;
 *           stub.count(String text, String part): how often part occurs in text.
 * Ports: arguments "httpPort xmlrpcPort", else the system properties beldetia.services.stub.httpPort
 * and beldetia.services.stub.xmlrpcPort, else 0 (a free port). The ports in use are printed.
 */
package beldetia.marvin.services.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * The stand-in service: an HTTP endpoint and an XML-RPC handler on the loopback address.
 */
public final class ServiceStub implements AutoCloseable {

    /** The XML-RPC handler name, the prefix of its method names. */
    public static final String XMLRPC_HANDLER = "stub";

    private final HttpServer http;
    private final WebServer xmlrpc;

    private ServiceStub(HttpServer http, WebServer xmlrpc) {
        this.http = http;
        this.xmlrpc = xmlrpc;
    }

    /**
     * Starts both servers on the loopback address.
     *
     * @param httpPort port of the HTTP server; 0 for a free one
     * @param xmlrpcPort port of the XML-RPC server; 0 for a free one
     * @return the running stand-in
     * @throws IOException if a port cannot be bound
     */
    public static ServiceStub start(int httpPort, int xmlrpcPort) throws IOException {
        final InetAddress loopback = InetAddress.getLoopbackAddress();
        final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/length", ServiceStub::length);
        http.start();

        final WebServer xmlrpc = new WebServer(xmlrpcPort, loopback);
        final PropertyHandlerMapping mapping = new PropertyHandlerMapping();
        try {
            mapping.addHandler(XMLRPC_HANDLER, Handler.class);
        } catch (XmlRpcException e) {
            http.stop(0);
            throw new IOException(e);
        }
        xmlrpc.getXmlRpcServer().setHandlerMapping(mapping);
        try {
            xmlrpc.start();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        return new ServiceStub(http, xmlrpc);
    }

    /** @return the port of the HTTP server */
    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** @return the port of the XML-RPC server */
    public int getXmlRpcPort() {
        return xmlrpc.getPort();
    }

    @Override
    public void close() {
        http.stop(0);
        xmlrpc.shutdown();
    }

    /** Answers the total number of characters of the form values of the query (GET) or body (POST). */
    private static void length(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"/length".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            final String form;
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } else {
                form = exchange.getRequestURI().getRawQuery();
            }
            int total = 0;
            if (form != null && !form.isEmpty()) {
                for (String pair : form.split("&")) {
                    final int eq = pair.indexOf('=');
                    total += URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8).length();
                }
            }
            final byte[] body = String.valueOf(total).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The XML-RPC methods; one instance per call. */
    public static class Handler {

        /** @return the number of characters of text */
        public int length(String text) {
            return text.length();
        }

        /** @return how often part occurs in text, without overlaps */
        public int count(String text, String part) {
            if (part.isEmpty()) {
                return 0;
            }
            int n = 0;
            for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
                n++;
            }
            return n;
        }
    }

    /**
     * Starts the stand-in and runs until the process ends.
     *
     * @param args optional: HTTP port and XML-RPC port
     */
    public static void main(String[] args) throws Exception {
        final int httpPort = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("beldetia.services.stub.httpPort", 0);
        final int xmlrpcPort = args.length > 1 ? Integer.parseInt(args[1])
                : Integer.getInteger("beldetia.services.stub.xmlrpcPort", 0);
        final ServiceStub stub = start(httpPort, xmlrpcPort);
        System.out.println("Service stand-in: HTTP http://localhost:" + stub.getHttpPort() + "/length, XML-RPC http://localhost:"
                + stub.getXmlRpcPort() + "/ (methods " + XMLRPC_HANDLER + ".length, " + XMLRPC_HANDLER + ".count)");
        Thread.currentThread().join();
    }
}
