/*
 * Parses a force-field parameter XML stream into a DOM once, in the constructor, and serves
 * sections of it on request. The constructor keeps the first 'parameters' element. readParameters
 * returns the 'def' descendants of the first section with the given tag, and readAtomtypes fills
 * three parallel public arrays from the 'def' entries of 'atomtypes'. Both readers overwrite the
 * shared def field.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.util.config.SafeXmlReading;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLParser {
    private Element atomtypes;
    private final Element param;
    private Element param2;
    private NodeList def;
    private final Document doc;
    // 'atomtype' params
    public String[] smiles;
    public int[] type;
    public double[] fcharge;
    
    //read params
    public void readAtomtypes() {
        atomtypes = (Element)doc.getDocumentElement().
                                            getElementsByTagName("atomtypes").item(0);
        def = atomtypes.getElementsByTagName("def");
        smiles = new String[def.getLength()];
        type = new int[def.getLength()];
        fcharge = new double[def.getLength()];
                
        for (int i = 0; i < def.getLength(); i++) {
            smiles[i] = ((Element)def.item(i)).getAttribute("smiles");
            type[i] = Integer.parseInt(((Element)def.item(i)).getAttribute("type"));
            String fc = ((Element)def.item(i)).getAttribute("fcharge");
            // getAttribute returns an empty string for an absent attribute, so a def without
            // fcharge gets 0, while fcharge="-0.5" parses to -0.5. A missing type attribute makes
            // parseInt throw NumberFormatException.
            if (fc.isEmpty())
                fcharge[i] = 0d;
            else
                fcharge[i] = Double.parseDouble(fc);
        }
    }
    
    public NodeList readParameters(String paramname) {
        // A tag name that is not present gives a null section, and the next line then throws
        // NullPointerException.
        param2 = (Element)param.getElementsByTagName(paramname).item(0);
        def = param2.getElementsByTagName("def");
        return def;
    }
        
    public XMLParser(InputStream in) throws MMFF94Exception {
	DocumentBuilderFactory.newInstance();
		
		// Any exception raised while building, parsing or normalising, including an I/O error from
		// the stream, is rethrown as MMFF94Exception with the cause attached.
		try {                           
			DocumentBuilder docBuilder = SafeXmlReading.INSTANCE.createSafeDocumentBuilder();
			doc = docBuilder.parse(in);
			doc.getDocumentElement().normalize();
                        param = (Element)doc.getDocumentElement().
                                                getElementsByTagName("parameters").item(0);
		} catch (Exception ex) {
			throw new MMFF94Exception("XML parsing error!", ex);
		}
	
    }
}
