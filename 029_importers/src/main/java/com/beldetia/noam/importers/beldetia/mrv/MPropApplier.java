package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.importers.exceptions.UnparsableInputException;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.AtomNumberingType;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.display.DisplayProperties;

import java.awt.font.TextAttribute;

/**
 * "mprop" node processor.
 *
 */
class MPropApplier {

	/** Carbon-Carbon bond length in angstrom. */
	private static final double CC_LENGTH=1.54;
	
	/** Number of points per angstrom, used to convert lengths to number of points. */
	private static final double DEFAULT_SCALE = 28.0;
	
	private static final Logger LOG = LoggerFactory.getLogger(MPropApplier.class);
	
	private static final String IGNORE_LOG_FORMAT = "Mprop {} ignored. (value={}, xml-type={})";
	
	/**
	 * Document to which the node is applied to.
	 */
	private final NOAMChemicalDocument document;
	/**
	 * DisplayProperties at root. 
	 */
	private final DisplayProperties displayProperties;
	/**
	 * The display properties for atoms. 
	 */
	private final AtomDisplayProperties atomDisplayProperties;
	/**
	 * The display properties for bonds. 
	 */
	private final BondDisplayProperties bondDisplayProperties;
	
	/**
	 * Constructor
	 * @param document The document.
	 */
	MPropApplier( NOAMChemicalDocument document ) {
		this.document = document;
		this.displayProperties = document.getDisplayProperties();
		this.atomDisplayProperties = this.displayProperties.getAtomDisplayProperties();
		this.bondDisplayProperties = this.displayProperties.getBondDisplayProperties();
	}
	
	/**
	 * Sets the mprop on the document.
	 * @param key The key of the mprop property.
	 * @param value The value of it.
	 * @param xmlType The explicit xml data type of it. Can be null. 
	 */
	void apply(
			String key,
			String value, 
			String xmlType) {
		try{
			// A null key throws NullPointerException here, and that exception is not caught below.
			// Unknown keys reach the default branch and are only logged.
			switch( key ) {

			case "atomsize":
				// Lengths in angstrom become points by multiplying by DEFAULT_SCALE. For example,
				// 0.4 gives 11.2, which setAtomSize then rounds to 11.
				this.setAtomSize( toDoubleFromAngstrom( key, value, xmlType ) );
				break;

			case "atomFont":
				this.setAtomFont( value );
				break;

			case "bondSpacing":
				this.setBondSpacing( toDoubleFromAngstrom( key, value, xmlType ) );
				break;

			case "bondHashSpacing":
				this.setBondHashSpacing( toDoubleFromAngstrom( key, value, xmlType ) );
				break;

			case "stickThickness":
				this.setStickThickness( toDoubleFromAngstrom( key, value, xmlType ) );
				break;

			case "wireThickness":	
				// Wire thickness is given as a fraction of the C-C bond length, not in angstrom.
				// For example, 0.077 × 28 / 1.54 = 1.4 points.
				this.setWireThickness( toDoubleFromCCLength( key, value, xmlType ) );
				break;	

			case "saveproperties":
				this.setSaveproperties( toBoolean( key, value, xmlType ) );
				break;

			case "scale":
				// Scale and bondLength are stored as parsed, with no unit conversion.
				this.setScale( toDouble( key, value, xmlType ) );
				break;
				
			case "atomMappingVisible":
				this.setAtomMappingVisible( toBoolean( key, value, xmlType ) );
				break;
				
			case "atomNumberingType":
				this.setAtomNumberingType( toInt( key, value, xmlType ) );
				break;
				
			case "atomPropertiesVisible":
				this.setAtomPropertiesVisible( toBoolean( key, value, xmlType ) );
				break;
				
			case "aminoAcidBondColoringEnabled":
				this.setAminoAcidBondColoringEnabled( toBoolean( key, value, xmlType ) );
				break;
				
			case "anybond":
				// Bond style keys ignore xmlType; only the text has to match a BondStyle name.
				this.setAnybond( toBondStyle( key, value ) );
				break;
				
			case "bondLength":
				this.setBondLength( toDouble( key, value, xmlType ) );
				break;
				
			case "bondLengthVisible":
				this.setBondLengthVisible( toBoolean( key, value, xmlType ) );
				break;
				
				
			case "coordinateBondStyle":
				this.setCoordinateBondStyle( toBondStyle( key, value ) );
				break;
				
			case "coordinateBondStyleAtMulticenter":
				this.setCoordinateBondStyleAtMulticenter( toBondStyle( key, value ) );
				break;
				
			case "sketchAnyBond":
				this.setSketchAnyBond( toBondStyle( key, value ) );
				break;
				
			case "viewAnyBond":
				this.setViewAnyBond( toBondStyle( key, value ) );
				break;
				
			default:
				LOG.warn( IGNORE_LOG_FORMAT, key,value,xmlType );
		}
		} catch( UnparsableInputException | NumberFormatException pe ) {
			// Type mismatches, bad numbers and unknown bond styles are logged and skipped here. A
			// null value for a double or a bond style propagates to the caller.
			LOG.warn( IGNORE_LOG_FORMAT, key, value, xmlType, pe );
		}
		
	}


	private void setAtomSize(double value) {
		// The label font is switched on before it is read. If getLabelFont is still empty, the
		// size is dropped without a warning.
		this.atomDisplayProperties.toggleLabelFont( true );
		// Math.round runs before the int cast, so 11.5 gives 12 rather than 11.
		this.atomDisplayProperties.getLabelFont().ifPresent(
				labelfont -> { labelfont.setSize( ( int )Math.round( value ) ); });
	}

	private void setAtomFont(String value) {
		this.atomDisplayProperties.toggleLabelFont( true );
		this.atomDisplayProperties.getLabelFont().ifPresent(
				labelFont -> { labelFont.decodeFont( value, new TextAttribute[] {TextAttribute.SIZE} ); } );
	}

	private void setBondSpacing(double value) {
		this.bondDisplayProperties.setBondSpacing( value );
	}

	private void setBondHashSpacing(double value) {
		this.bondDisplayProperties.setBondHashSpacing( value );
	}

	private void setStickThickness(double value) {
		this.bondDisplayProperties.setStickThickness( value );
	}

	private void setWireThickness(double value) {
		this.bondDisplayProperties.setWireThickness( value );
	}

	private void setSaveproperties(boolean value) {
		displayProperties.setSaveproperties(value);
	}

	private void setScale(double value) {
		displayProperties.setScale(value);
	}
	
	private void setAtomMappingVisible(boolean value) {
		this.atomDisplayProperties.setAtomMappingVisible( value );
	}
	
	private void setAtomNumberingType(int value) {
		this.atomDisplayProperties.setAtomNumberingType( resolveAtomNumberingType( value ) );
	}
	
	private AtomNumberingType resolveAtomNumberingType( int value ) {
		// Only 1 and 2 have a meaning. Any other value, including 0 and negative numbers, turns
		// numbering off.
		switch( value ) {
		
		case 1:
			return AtomNumberingType.ATOM_NUMBERS;
			
		case 2:
			return AtomNumberingType.IUPAC;
			
		default:
			return AtomNumberingType.NONE;
		}
	}	
	
	private void setAtomPropertiesVisible(boolean value) {
		this.atomDisplayProperties.setAtomPropertiesVisible( value );
	}
	
	private void setAminoAcidBondColoringEnabled(boolean value) {
		this.bondDisplayProperties.setAminoAcidBondColoringEnabled( value );
	}
	
	private void setAnybond( BondStyle bondStyle ) {
		this.bondDisplayProperties.setAnybond( bondStyle );
	}
	
	private void setBondLength(double value) {
		this.bondDisplayProperties.setBondLength( value );
	}
	
	private void setBondLengthVisible(boolean value) {
		this.bondDisplayProperties.setBondLengthVisible( value );
	}
	
	private void setCoordinateBondStyle( BondStyle bondStyle ) {
		this.bondDisplayProperties.setCoordinateBondStyle( bondStyle );
	}
	
	private void setCoordinateBondStyleAtMulticenter( BondStyle bondStyle ) {
		this.bondDisplayProperties.setCoordinateBondStyleAtMulticenter( bondStyle );
	}
	
	private void setSketchAnyBond( BondStyle bondStyle ) {
		this.bondDisplayProperties.setSketchAnyBond( bondStyle );
	}
	
	private void setViewAnyBond( BondStyle bondStyle ) {
		this.bondDisplayProperties.setViewAnyBond( bondStyle );
	}	

	/**
	 * Parses the input as boolean value. If type is explicitly given then it must be
	 * "xsd:boolean" otherwise it throws exception.
	 * @param name The name of the property that we are trying to parse.
	 * @param value The boolean value string.
	 * @param type The explicit type if any. Used for validation.
	 * @return The boolean value.
	 * @throws UnparsableInputException If type is not correct.
	 */
	private static boolean toBoolean( String name, String value, String type ) {
		// A null type skips validation. Boolean.valueOf gives true only for "true" in any case, so
		// any other text, or null, yields false rather than an error.
		if( null != type && !type.equals( "xsd:boolean" ) ) {
			throw new UnparsableInputException( String.format( "Mprop %s is not marked as boolean, but as \"%s\"",name,type ) );
		}
		return Boolean.valueOf( value ).booleanValue();
	}

	/**
	 * Parses the input as int value. If type is explicitly given then it must be
	 * "xsd:integer" otherwise it throws exception.
	 * @param name The name of the property that we are trying to parse.
	 * @param value The int value string.
	 * @param type The explicit type if any. Used for validation.
	 * @return The int value.
	 * @throws UnparsableInputException If type is not correct.
	 */
	private static int toInt( String name, String value, String type ) {
		if( null != type && !type.equals( "xsd:integer" ) ) {
			throw new UnparsableInputException( String.format( "Mprop %s is not marked as int, but as \"%s\"",name,type ) );
		}
		// Text that is not an integer throws NumberFormatException, not UnparsableInputException.
		return Integer.valueOf( value ).intValue();
	}

	/**
	 * Parses the input as double value. If type is explicitly given then it must be
	 * "xsd:double" or "xsd:integer" otherwise it throws exception.
	 * @param name The name of the property that we are trying to parse.
	 * @param value The double value string.
	 * @param type The explicit type if any. Used for validation.
	 * @return The double value.
	 * @throws UnparsableInputException If type is not correct.
	 */
	private static double toDouble( String name, String value, String type ) {
		// Values typed as xsd:integer are accepted and read as doubles.
		if( null != type && !( type.equals( "xsd:integer" ) || type.equals("xsd:double") ) ) {
			throw new UnparsableInputException( String.format( "Mprop %s is not marked as double or int, but as \"%s\"",name,type ) );
		}
		return Double.valueOf( value ).doubleValue();		
	}

	/**
	 * Parses the length and converts it to number of points.
	 * @param key The name of the property that we are trying to parse.
	 * @param value The double value string.
	 * @param xmlType The explicit type if any. Used for validation.
	 * @return The double value.
	 * @throws UnparsableInputException If type is not correct.
	 */	
	private static double toDoubleFromCCLength( String key, String value, String xmlType ) {
		// The value is scaled by 28 / 1.54, the points per angstrom divided by the C-C length.
		return toDouble( key, value, xmlType ) * DEFAULT_SCALE / CC_LENGTH;
	}
	
	/**
	 * Parses the length in angstrom and converts it to number of points.
	 * @param key The name of the property that we are trying to parse.
	 * @param value The double value string.
	 * @param xmlType The explicit type if any. Used for validation.
	 * @return The double value.
	 * @throws UnparsableInputException If type is not correct.
	 */
	private static double toDoubleFromAngstrom( String key, String value, String xmlType ) {
		return toDouble( key, value, xmlType ) * DEFAULT_SCALE;
	}
	
	/**
	 * Parses the bond style.
	 * @param key The name of the property that we are trying to parse.
	 * @param valueText The text of the bond style.
	 * @return The bond style matching the string name.
	 * @throws UnparsableInputException when the name is not a bondstyle.
	 */
	private static BondStyle toBondStyle( String key, String valueText ) {
		for( BondStyle bondStyle : BondStyle.values() ) {
			// Matching is case-insensitive against BondStyle.toString(). A null valueText throws
			// NullPointerException.
			if( valueText.equalsIgnoreCase( bondStyle.toString() ) ) {
				return bondStyle;
			}
		}
		throw new UnparsableInputException( 
				String.format( "Mprop %s cannot be set: %s is not a bond-style", key, valueText ) );
	}
}
