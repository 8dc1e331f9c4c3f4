/*
 * Reads service descriptors from an XML stream that must validate against a bundled schema, using
 * a SAX parser with doctype and external entities turned off. One anonymous handler keeps state
 * across callbacks: a Service start builds a descriptor and copies its attributes as properties,
 * Argument and Evaluate starts record class names and values, and an Argument end turns these into
 * a plain or evaluated argument on the current descriptor. A Service end appends the finished
 * descriptor to the result list. Any failure during setup or parsing empties the list, so callers
 * get either every descriptor or none.
 */
package beldetia.marvin.services.config;

import beldetia.marvin.services.DynamicArgument;
import beldetia.marvin.services.ServiceArgument;
import beldetia.marvin.services.ServiceDescriptor;
import beldetia.marvin.services.ServiceDescriptorReader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This reader is capable of creating the service 
 * descriptors from an XML format stream. The XML format must be
 * valid according to the corresponding .xsd file. This is currently
 * /beldetia/marvin/services/config/resources/serviceconfiguration.xsd.
 */
public class XMLBasedServiceDescriptorReader implements ServiceDescriptorReader {
    /** The default location of the configuration xml schema */
    public static final String DEFAULT_CONFIGURATION_SCHEMA = "/beldetia/marvin/services/config/resources/serviceconfiguration.xsd";
    @Override
    public List<ServiceDescriptor> readServiceDescriptors(InputStream input) {
        // Captured by the anonymous handler, which adds each finished descriptor to it.
        final List<ServiceDescriptor> descriptorList = new ArrayList<ServiceDescriptor>();
        
        //load the XSD
        URL schemaURL = getClass().getResource(DEFAULT_CONFIGURATION_SCHEMA);
        
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            //to be compliant, completely disable DOCTYPE declaration:
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			//or completely disable external entities declarations:
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // Checked inside the try so a missing schema ends in the catch below and yields an
            // empty list, as any parse failure does.
            if(schemaURL == null){
            	throw new SAXException("Could not find XSD Schema at location: " + DEFAULT_CONFIGURATION_SCHEMA);
            }
            
            // The W3C XML Schema namespace selects XSD as the schema language; the compiled schema
            // makes the parser validate as it reads.
            Schema schema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(
                    schemaURL);
            
            // If validation cannot be enabled, parsing goes on without it rather than failing.
            try{
            	factory.setSchema(schema);
            }catch(UnsupportedOperationException e){
            	// Some implementations have the setSchema method
            	// but do not support it
            }
            
            SAXParser parser = factory.newSAXParser();
            //if you have any external DTD involved, or even some xs:import statements don't forget the following:
            parser.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "false");
            
            

            parser.parse(input, new DefaultHandler() {
                
                // Handler state shared between startElement and endElement: descriptor is the
                // Service being built, and the argument and evaluator fields hold the attributes
                // of the latest Argument and Evaluate starts until the Argument closes.
                private ServiceDescriptor descriptor = null;
                private Class<?> argumentClass = null;
                private String argumentValue = null;
                private Class<?> evaluatorClass = null;
                private String evaluatorValue = null;
                private String argumentName = null;
                private String argumentAlias = null;

                // Validation errors are rethrown so that parsing stops and the outer catch clears
                // the list, instead of being ignored as the default handler would do.
                @Override
                public void error(SAXParseException e) throws SAXException {
                    throw new SAXException(e);
                }
                
                @Override
                public void fatalError(SAXParseException e) throws SAXException {
                    throw new SAXException(e);
                }
                
                @Override
                @SuppressWarnings("unchecked")
                public void startElement(String uri, String localName, String qName,
                                         Attributes attributes) throws SAXException {
                    if ("Service".equals(qName)) {
                        // The cast is unchecked, so a class that is not a ServiceDescriptor passes
                        // here; instantiating it then fails with a ClassCastException inside the
                        // try and falls back to an UnavailableService.
                        Class<? extends ServiceDescriptor> descriptorClass = (Class<? extends ServiceDescriptor>) classForName(attributes.getValue("descriptor"));
                        // A missing or unresolvable descriptor class, or one without a usable
                        // no-arg constructor, still yields a placeholder so the entry keeps its
                        // place in the list.
                        if (descriptorClass != null) {
                            try {
                                descriptor = descriptorClass.getDeclaredConstructor().newInstance();
                            } catch (final Exception e) {
                                descriptor = new UnavailableService();
                            }
                        }else {
                            descriptor = new UnavailableService();
                        }

                        // Every attribute, the descriptor class name included, becomes a property,
                        // also on a placeholder.
                        for (int i = 0; i < attributes.getLength(); i++) {
                            descriptor.setProperty(attributes.getQName(i), attributes.getValue(i));
                        }
                    } else if ("Argument".equals(qName)) {
                        // An unresolvable class gives null here, and the argument is then dropped
                        // when the element ends.
                        argumentClass = classForName(attributes.getValue("class"));
                        argumentName = attributes.getValue("name");
                        argumentAlias = attributes.getValue("alias");
                        argumentValue = attributes.getValue("value");
                    } else if ("Evaluate".equals(qName)) {
                        evaluatorClass = classForName(attributes.getValue("class"));
                        evaluatorValue = attributes.getValue("expression");
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    if ("Service".equals(qName)) {
                        if (descriptor != null) {
                            descriptorList.add(descriptor);
                        }
                        descriptor = null;
                    } else if ("Argument".equals(qName)) {
                        // Arguments whose class did not resolve, or that occur outside a Service,
                        // are skipped without an error.
                        if (descriptor != null && argumentClass != null) {
                            if (evaluatorClass != null) {
                                // Any failure in creating the evaluator throws a SAXException,
                                // which aborts the whole parse and empties the result list.
                                ServiceArgument<?> argument = createEvaluationArgument(argumentClass, evaluatorClass,
                                                                                             evaluatorValue);
                                if (argument != null) {
                                    argument.setName(argumentName);
                                    argument.setAlias(argumentAlias);
                                    descriptor.addArgument(argument);
                                }
                            }else {
                                ServiceArgument<?> argument = createArgument(argumentClass, argumentValue);
                                argument.setName(argumentName);
                                argument.setAlias(argumentAlias);
                                descriptor.addArgument(argument);
                            }
                        }
                        // Reset so that the next Argument does not inherit this one's class,
                        // evaluator or names.
                        argumentClass = null;
                        evaluatorClass = null;
                        evaluatorValue = null;
                        argumentName = null;
                        argumentAlias = null;
                    }
                }
            });

        } catch (Exception exception) {
            // Partial results are discarded; the error is only printed.
            descriptorList.clear();
            exception.printStackTrace();
        }
        
        return descriptorList;
    }
    
    /**
     * Returns null when the class is not found or no class name is given.
     */
    private static Class<?> classForName(final String className) {
        // The class is looked up with initialize set to false through this reader's class loader,
        // so static initializers run only once an instance is created.
        Class<?> argumentClass = null;
        if (className == null) return null;
        try {
            argumentClass = Class.forName(className, false, XMLBasedServiceDescriptorReader.class.getClassLoader());
        } catch (ClassNotFoundException e) {}

        return argumentClass;
    }
    
    /**
     * Creates the evaluator through its no-arg constructor and gives it the expression and the
     * target argument type. The SAXException for a non-DynamicArgument, and a ClassCastException
     * if the object is not a ServiceArgument, are both caught below and rewrapped as "Could not
     * create dynamic argument." with the cause attached.
     */
    private static ServiceArgument<?> createEvaluationArgument(Class<?> argumentClass,
                                                              Class<?> evaluatorClass,
                                                              String expression) throws SAXException {
        try {
            Object arg = evaluatorClass.getDeclaredConstructor().newInstance();

            if (arg instanceof DynamicArgument) {
                ((DynamicArgument) arg).setExpression(expression);
                ((DynamicArgument) arg).setType(argumentClass);
            } else {
                throw new SAXException("Not a " + DynamicArgument.class.getName() + " instance: " +
                                       evaluatorClass.getName());
            }

            return (ServiceArgument<?>) arg;

        } catch (Exception e) {
            throw new SAXException("Could not create dynamic argument.", e);
        }
    }
    
    /**
     * Converts the value text by the declared class: for the numeric types an empty or unparsable
     * text gives a null value, e.g. Integer with "12" gives 12 and with "abc" gives null. Boolean
     * is true only for "true" in any case, so null or other text gives false. Any other class is
     * kept as a String argument.
     */
    private static ServiceArgument<?> createArgument(final Class<?> argumentClass, final String value){
        ServiceArgument<?> argument = null;
        
        if (Integer.class.equals(argumentClass)) {
            Integer i = null;
            if (!"".equals(value)) {
                try {
                    i = Integer.parseInt(value);
                } catch (NumberFormatException e) {}
            }
            
            argument =  ServiceArgument.createArgumentAs(i,Integer.class);
            
        } else if (Float.class.equals(argumentClass)) {
            Float f = null;
            if (!"".equals(value)) {
                try {
                    f = Float.parseFloat(value);
                } catch (NumberFormatException e) {}
            }
            argument =  ServiceArgument.createArgumentAs(f,Float.class);
            
        } else if (Double.class.equals(argumentClass)) {
            Double d = null;
            if (!"".equals(value)) {
                try {
                    d = Double.parseDouble(value);
                } catch (NumberFormatException e) {}
            }
            argument =  ServiceArgument.createArgumentAs(d,Double.class);
        } else if (Long.class.equals(argumentClass)) {
            Long l = null;
            if (!"".equals(value)) {
                try {
                    l = Long.parseLong(value);
                } catch (NumberFormatException e) {}
            }
            argument =  ServiceArgument.createArgumentAs(l,Long.class);

        }else if (Boolean.class.equals(argumentClass)) {
            argument = ServiceArgument.createArgumentAs(Boolean.parseBoolean(value),Boolean.class);
                
        } else {
            argument = ServiceArgument.createArgumentAs(value,String.class);
        }
        return argument;
    }

}
