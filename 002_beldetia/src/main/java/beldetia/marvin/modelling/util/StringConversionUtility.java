package beldetia.marvin.modelling.util;

import beldetia.struc.Molecule;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.GuardedObject;
import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The toString() method of this class writes out:
 * the container class' name + '\n'
 * and the objects within it.
 * Here the objects toString() methods are called to write out their internal state.
 * The difference is that here the 'original' class of the object within the container
 * is stored so that the state of the object can be restored correctly.
 * E.g. we store Java objects (fields) containing a Molecule instance like that:
 * ___________
 * struc.Molecule
 * {
 * StructureBlock...
 * }
 * 
 * Through this we remember how to re-construct the objects in the container.
 */

public abstract class StringConversionUtility {
	
	/**
	 * Build a String representation of the GuardedObject.
	 */
	public static String toString(GuardedObject go){
		Object o=go.getObject();
		StringBuilder output=new StringBuilder();
		Class c=o.getClass();
		String[] fieldNames=new String[c.getDeclaredFields().length];
		for(int i=0;i<fieldNames.length;i++){
			Field f=c.getDeclaredFields()[i];
			if(!f.getName().equals("this$0")){//skip nested class-generated fields
				fieldNames[i]=f.getName();
				output.append(">F "+fieldNames[i]+'\n');
				try{
					f.setAccessible(true);
					if(f.isAccessible()){
						Object po=f.get(o);
						output.append(itemToString(po)+'\n');
					}else{
						System.err.println(c.getName()+"."+fieldNames[i]+" is not accessible.");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return output.toString();
	}//toString()
	
	
	/**
	 * Returns the String representation of the given item.
	 * @param o
	 * @return
	 */
	public static String itemToString(Object o){
		
		if(o==null){return "null";}
		
		StringBuilder output=new StringBuilder();
		Class c=o.getClass();
		if(c.isArray()){
			output.append(c.getName()+'\n'+'{'+'\n');
//-----------------------Array----------------------------
			int length=Array.getLength(o);
			Class itemType=c.getComponentType();
			if(itemType.isPrimitive()){
				for(int i=0;i<length;i++){
					output.append(" "+Array.get(o, i).toString());
				}
				output.append('\n');
				
			}else{//itemType not primitive---------------------------------------------
				for(int i=0;i<length;i++){
					output.append(itemToString(Array.get(o, i)));
				}
			}//else itemType not primitive
//----------------------end of array---------------------------
			output.append("}\n");
		}else{//not an array
			String className=c.getName();
			output.append(className);
			output.append("\n{\n");
			//special case for Molecule:
			if(className.equals(Molecule.class.getName())){
				output.append(new MoleculeWithExtraProperties((Molecule)o));
				output.append('\n');
			}else if(className.equals(BitSet.class.getName())){//similar special handling for BitSet
				output.append(bitSetToString((BitSet)o));
				output.append('\n');
			}else{
				output.append(o);
				output.append('\n');
			}
			output.append("}\n");
		}//else not an array
		return output.toString();
	}//itemToString
	
	
	
	
	/**
	 * Returns the tokens found between the first { and matching } on the tokenizers.
	 */
	public static String getStringBlock(StringTokenizer st){
		int iDepth=0;
		StringBuilder objectString=new StringBuilder();
		while(st.hasMoreTokens()){
			String line=st.nextToken();
			if(iDepth==0 && !line.equals("{")){
				//no { to start with
				objectString.append(line);//no closing brace
				while(st.hasMoreTokens()){
					line=st.nextToken();
					if(!line.isEmpty())objectString.append('\n'+line);
				}
				return objectString.toString();
			}
			if(line.isEmpty()){continue;}//skip any empty line
			if(line.equals("}")){iDepth--;}
			if(iDepth>0){//keep lines only after the initial {
				if(objectString.isEmpty()){
					objectString.append(line);
				}else{
					objectString.append('\n'+line);
				}
			}
			if(line.equals("{")){iDepth++;}
			if(iDepth==0){
				return objectString.toString();
			}
		}//while there are more tokens
		return objectString.toString();
	}//String getStringBlock(Tokenizer)
	
	
	/**
	 * Creates a new array of the given array class from the given String.
	 */
	private static Object arrayFromString(Class arrayClass, String s){
		Class componentType=arrayClass.getComponentType();
		Object o=null;
		if(componentType.isPrimitive()){
			StringTokenizer st=null;
			if(s.length()>1){
				st=new StringTokenizer(s.substring(1), " \n");
			}else{
				st=new StringTokenizer("", " \n");
			}
			int length=st.countTokens();		
			o=Array.newInstance(componentType, length);		
			
			if(length>0){
				try{
					//tricky line:
					Class parserType=Array.get(o, 0).getClass();//get the wrapper type
					Constructor co=componentType==char.class?null:parserType.getConstructor(new Class[] {String.class});
					for(int i=0;i<length;i++){
						String token=st.nextToken();
						Array.set(o, i, componentType==char.class?Character.valueOf(token.charAt(0)):co.newInstance(new Object[] {token}));				
					}
				}catch(Exception e){e.printStackTrace();o=null;}
			}
			
			
			return o;
		}else{
			StringTokenizer st=new StringTokenizer(s, "\n");
			Vector<Object> v=new Vector<Object>();
			Class c=null;
			Object oItem;
			while(st.hasMoreTokens()){
				String className=st.nextToken();
				c=null;
				try{
					c=Class.forName(className);
				}catch(ClassNotFoundException e){e.printStackTrace();}
				String data=getStringBlock(st);
				if(c==null) continue;
				oItem=null;
				if(c.isArray()){
					oItem=arrayFromString(c, data);
				}else{//not an array
					oItem=fromString(className, data);
				}
				v.addElement(oItem);
			}//while stringtokenizer has more tokens
			o=Array.newInstance(componentType, v.size());
			for(int i=0;i<v.size();i++){
				Array.set(o, i, v.elementAt(i));
			}
		}
		return o;
	}
	
	
	/**
	 * Fills the fields of the object guarded by go from s.
	 * For an array object a new array is created from s.
	 */
	public static Object fromString(GuardedObject go, String s){
		Object o=go.getObject();
		Class c=o.getClass();
		if(c.isArray()){
			return arrayFromString(c, s);
		}
		StringTokenizer st=new StringTokenizer(s, "\n");
		while(st.hasMoreTokens()){
			String fieldName=getFieldNameFromString(st.nextToken());
			
			String className=st.nextToken();
			Object oField=null;
			if(!className.equals("null")){
				String data=getStringBlock(st);
				if(!data.equals("null")){
					try{
						Class fClass=Class.forName(className);
						if(fClass.isArray()){
							oField=arrayFromString(fClass, data);
						}else {
							//^special code block for molecule
							if(className.equals(Molecule.class.getName())){
								oField=new MoleculeWithExtraProperties(data);
							}else if(className.equals(BitSet.class.getName())){//special call for BitSet
								oField=bitSetFromString(data);
							}else{
							//^end of special
								Class[] parameterTypes={String.class};
								Constructor co=fClass.getConstructor(parameterTypes);
								if(co!=null){
									Object[] initargs={data};
									oField=co.newInstance(initargs);
								}
							}//end of else
						}//else not 
					}catch(Exception e){
						e.printStackTrace();
						System.err.println("Data:\n"+data);
						continue;
					}
				}
			}
			Field f=null;
			try{
				f=c.getDeclaredField(fieldName);
				f.setAccessible(true);
				if(f.isAccessible()){
					f.set(o, oField);
				}
			}catch(Exception e){
			}
		}//for all found fields
		return o;
	}//fromString(GO,s)
	
	
	/**
	 * Returns a new Object, invoking the constructor of the class specified 
	 * on in the first line of the input or the special conversion method 
	 * for known specific types, like molecules, bit sets.
	 * Expected (generated) string is like
	 * ____________
	 * java.util.Vector
	 * {
	 * ...
	 * }
	 */
	public static Object fromString(String s){
		StringTokenizer st=new StringTokenizer(s, "\n");
		String className=st.nextToken();
		String data=getStringBlock(st);
		return fromString(className, data);
	}
	
	
	/**
	 * Returns a new Object, invoking the constructor of the class specified.
	 * The specified data String is expected to fit the parameter of a constructor with String parameter.
	 */
	public static Object fromString(String className, String s){
		if(className.equals("null")){return null;}
		//^special handling for Molecule
		if(className.equals(Molecule.class.getName())){return new MoleculeWithExtraProperties(s);}
		//^special handle for BitSet
		if(className.equals(BitSet.class.getName())){return bitSetFromString(s);}
		StringTokenizer st=new StringTokenizer(s, "\n");
		Object o=null;
		String data=getStringBlock(st);
		try{
			Class c=Class.forName(className);
			if(c.isArray()){
				o=arrayFromString(c, data);
			}else{
				Class[] parameterTypes={String.class};
				Constructor co=c.getDeclaredConstructor(parameterTypes);
				if(co!=null){
					Object[] initargs={data};
					o=co.newInstance(initargs);
				}
			}
		}catch(Exception e){e.printStackTrace();}
		return o;
	}


	private static String getFieldNameFromString(String fieldNameString){
		if(fieldNameString.indexOf(">F ")==0){//String starts with >F
			return fieldNameString.substring(3);
		}else return null;
	}
	
	/**
	 * Creates a String like 00110001000101010100.
	 * @param b
	 * @return
	 */
	public static String bitSetToString(BitSet b) {
		String res = "";
		for (int i = 0; i < b.length(); i++) {
			if (b.get(i)) res += "1"; else res += "0";
		}
		return res;
	}
	
	/**
	 * Creates a BitSet with the 1's and 0's found in data.
	 * @param data like 00110001000101010100
	 * @return
	 */
	public static BitSet bitSetFromString(String data) {
		BitSet b = new BitSet(data.length());
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) == '1') 
				b.set(i);
		}
		return b;
	}	
	
}
