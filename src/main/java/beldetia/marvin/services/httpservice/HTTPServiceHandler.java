/*
 * Performs one synchronous HTTP call for a descriptor and returns the response body as a String.
 * The call arguments are paired by position with the descriptor's argument names and URL-encoded
 * as form data. A descriptor method of exactly "POST" sends that data as a UTF-8 request body; any
 * other method appends it as a query string to the URL for a GET. Every failure, including I/O
 * errors, is wrapped in a ServiceException.
 */
package beldetia.marvin.services.httpservice;

import beldetia.marvin.services.ServiceException;
import beldetia.marvin.services.ServiceHandler;

import com.beldetia.common.annotations.PublicApi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls the given http service synchronously,
 * and returns the result of the http call.
 */
@PublicApi
public class HTTPServiceHandler extends ServiceHandler<HTTPServiceDescriptor>{

    @Override
    @SuppressWarnings("unchecked")
    public <T> T callService(final HTTPServiceDescriptor descriptor,final Object... arguments) 
            throws ServiceException  {
        Object retVal = null;
        
        // The count is checked only when the descriptor declares arguments; with none declared,
        // any passed arguments are ignored, because the encoding loop runs zero times. Example:
        // two declared and three passed gives the exception.
        if(descriptor.getArgumentCount() >0 
                && arguments.length != descriptor.getArgumentCount()){
            throw new ServiceException("Invalid parameter count expected: " +
                    descriptor.getArgumentCount() + ", got: " + arguments.length);
        }
        
        try {
            
            StringBuilder dataBuilder = new StringBuilder();
            // Example: arguments named q and n called with "a b" and 5 give "q=a+b&n=5", as
            // URLEncoder turns a space into a plus sign. A null argument is sent as the text
            // "null".
            for(int i=0;i<descriptor.getArgumentCount();++i){
                // Construct data
                dataBuilder.append(URLEncoder.encode(
                        descriptor.getArgument(i).getName(), StandardCharsets.UTF_8));
                
                dataBuilder.append("=");
                dataBuilder.append(URLEncoder.encode(String.valueOf(arguments[i]), StandardCharsets.UTF_8));
                
                if(i+1 < descriptor.getArgumentCount()){
                    dataBuilder.append("&");
                }
            }
            
            // A null or lowercase method name takes the GET branch.
            if("POST".equals(descriptor.getMethodName())){
                // Send data
                URL url = new URL(descriptor.getURL());
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setAllowUserInteraction(false);
                connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                
                // Closing the writer also closes the connection's output stream; the body has to
                // be written before the response is requested.
                try (OutputStream out = connection.getOutputStream()) {
                    // Write out the bytes of the content string to the stream.
                    Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
                    writer.write(dataBuilder.toString());

                    writer.flush();
                    // Close the streams, out will be closed automatically because of try-with-resources usage

                    writer.close();
                } catch (IOException e) {
                    throw e;
                }

                // Get the response
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                OutputStreamWriter output = new OutputStreamWriter(bos, StandardCharsets.UTF_8);
                // For an error status of 400 or above, getInputStream throws an IOException, which
                // becomes a ServiceException.
                try (InputStream in = connection.getInputStream()) {
                    //Ensures that the opened stream is closed
                    Reader reader =  new InputStreamReader(in, StandardCharsets.UTF_8);
                    char[] buffer = new char[1024];
                    int read = 0;

                    // read returns -1 at the end of the stream; the characters are re-encoded as
                    // UTF-8 into bos and decoded again below.
                    while ((read = reader.read(buffer)) >= 0) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();

                    reader.close();
                } catch (IOException e) {
                    throw e;
                }

                retVal = bos.toString(StandardCharsets.UTF_8);

            }else{
                // GET method
                StringBuilder address = new StringBuilder(descriptor.getURL());
                // Without declared arguments the URL is used unchanged, with no trailing question
                // mark.
                if(descriptor.getArgumentCount() > 0){
                    address.append("?");
                    address.append(dataBuilder);
                }

                // Send data
                URL url = new URL(address.toString());
                URLConnection connection = url.openConnection();

                // This reader uses the platform default charset, and readLine drops line
                // terminators, so a body of "a", newline, "b" comes back as "ab".
                try (BufferedReader reader = new BufferedReader (new InputStreamReader(connection.getInputStream()))) {
                    StringBuilder result = new StringBuilder();

                    String data = null;
                    while ((data = reader.readLine()) != null) {
                        result.append(data);
                    }
                    retVal = result.toString();
                }
            }
        } catch (Exception e) {
            throw new ServiceException(e);
        }

        // The cast is unchecked; a caller expecting anything other than String gets a
        // ClassCastException at its own call site.
        return (T) retVal;
    }

}
