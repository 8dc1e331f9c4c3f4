package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.generative.grammars.MRVParser;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Generic container for both bond and atom data properties. These classes
 * are almost identical except for the name of the methods and how they are
 * built, so this class is placed here to avoid code duplication.
 *
 */
class MRVElementData<T extends ElementProperties> {

	/**
	 * The list of objects that has property components in it.
	 */
	private final List<T> elementProperties = new ArrayList<>();
	/**
	 * The creator of the entries.
	 */
	private Supplier<T> creator;
	
	
	/**
	 * Constructor.
	 * @param c Function that creates an object of generic type T.
	 */
	MRVElementData( Supplier<T> c ) {
		this.creator = c;
	}


	/**
	 * Clears the container.
	 */
	void clear() {
		elementProperties.clear();
	}
	/**
	 * Returns the number of entries in the container.
	 * @return The number of entries.
	 */
	int size() {
		return elementProperties.size();
	}
	/**
	 * Creates a new, empty object of <code>T</code> type, and adds it to the 
	 * list of element properties.
	 */
	void addEntry() {
		elementProperties.add( creator.get() );
	}
	/**
	 * Gets a single entry object.
	 * @param idx The index of the entry to be returned.
	 * @return The object at index <code>idx</code>.
	 */
	T getEntryAt( int idx ) {
		T newData = elementProperties.get( idx ); 
		return newData;
	}
	/**
	 * Gets the last entry in the data collector.
	 * @return The object at the end of the list.
	 */
	private T getLastEntry() {
		// On an empty container the index is -1 and getEntryAt throws. Callers must call addEntry
		// before using any last-entry method.
		int entryIndex = size() - 1;
		return getEntryAt( entryIndex );
	}
	/**
	 * Sets a single piece of information in the "last" object in the internal list.
	 * @param info The data to be stored.
	 * @param setter The function to set the data. First argument is the list entry,
	 * second is the data.
	 */
	<U> void setDataForLastEntry( U info, BiConsumer<T, U> setter ) {
		setter.accept( getLastEntry(), info );
	}
	/**
	 * Adds a simple scalar value with the specified key to the last entry.
	 * @param key The key of the data.
	 * @param value The value of the data.
	 */
	void addScalarForLastEntry( String key, String value ) {
		getLastEntry().addScalarValue( key, value );
	}
	
	
	/**
	 * Stores a portion of the data in its own field of the list entries that are 
	 * created by row number of the given list entry.
	 * @param info The list of info to be split to each entry.
	 * @param setter The function which sets the data. First argument is the target
	 * object (entry), second is the value of the data.
	 */
	private <U> void setOrderedData( List<U> info, BiConsumer<T,U> setter ) {
		
		// Entries up to info.size() - 1 are overwritten in place. Existing entries beyond info's
		// length are left unchanged.
		for( int i = 0 ; i < info.size() ; i++ ) {
			try {
				if( elementProperties.get( i ) == null ) {
					addEntry();
				}
			} catch( IndexOutOfBoundsException ex ) {
				// A missing index throws here and a new entry is appended. Because i grows by one
				// per step, the appended entry lands at index i, so the get below succeeds.
				addEntry();
			}
			setter.accept( elementProperties.get( i ), info.get( i ) );
		}		
	}


	/**
	 * Set data in a new or existing entry of the container.
	 * @param ctx The node providing the data.
	 * @param setter The setter of the data.
	 * @param split If set then the parts of the value body are split into the entries.
	 */
	void setDataForLastEntryOrSetOrderedData( MRVParser.ValueContext ctx, BiConsumer<T,String> setter, boolean split ) {
		// The identity mapper passes the raw text through unchanged.
		setDataForLastEntryOrSetOrderedData(ctx,setter,( s )->s ,split);
	}
	
	/**
	 * Set data in a new or existing entry of the container.
	 * @param ctx The node providing the data.
	 * @param setter The setter of the data.
	 * @param mapper The function that transforms the string to the expected type.
	 * @param split If set then the parts of the value body are split into the entries.
	 */
	<U> void setDataForLastEntryOrSetOrderedData( MRVParser.ValueContext ctx, BiConsumer<T,U> setter, Function<String, U> mapper, boolean split ) {
		if( split ) {
			// Each value body part is assigned by position: part i goes to entry i.
			setOrderedData( ctx.valueBody().valueBodyPart()
					.stream()
					.map( ( c )->c.getText() )
					.map( mapper )
					.collect(Collectors.toList()), setter);
		} else {
			// Without split, the whole body text goes to the last entry, so at least one entry
			// must already exist.
			setDataForLastEntry( mapper.apply( ctx.valueBody().getText() ), setter );
		}
	}
	
	
	/**
	 * Adds this data as elements to the molecule.
	 * @param document The document the molecule belong to.
	 * @param molecule The molecule where the element is added.
	 * @param componentFactory The factory creating the model components.
	 * @param multicenterAtomRefs The atom references of multicenters.
	 * @return The list of <code>ElementProperties</code> objects which could not be
	 * added to the molecule.
	 */
	List<T> addElementsToMoleculeByData( NOAMChemicalDocument document, NOAMMolecule molecule,
			NOAMComponentFactory componentFactory, Map<String, String[]> multicenterAtomRefs) {

		// Entries that were not processed keep their original order, so the caller can retry them
		// in the same order.
		List<T> remainingElementData = new LinkedList<>();
		for( T prop : this.elementProperties ) {
			boolean processed = prop.addElementToMoleculeByData(document, molecule, componentFactory, multicenterAtomRefs);			
			if( !processed ) {
				remainingElementData.add( prop );
			}
		}			
		return remainingElementData;
	}


	
}
