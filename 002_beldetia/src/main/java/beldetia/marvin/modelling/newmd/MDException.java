package beldetia.marvin.modelling.newmd;

/**
 * Any MD related derivative exception should be thrown anywhere in the newMD package
 * by help of this extension of the Exception class.
 */
public class MDException extends Exception {
	private static final long serialVersionUID = -1849639401608259009L;
	/**
	 * Package-private, so only classes in this package can create it.
	 */
	MDException(String msg){
		super(msg);
	}
	
}
