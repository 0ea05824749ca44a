package lanvivan.sn2.sdl.com.gum.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TextConvertUtility class of an utility to a convert of text. We can convert a string not a binary of json.
 */
public class SJsdlTextConvertUtility {
	

	/**
	 * <b>convString2JSON(convert String to JSON text)</b>
	 * Convert the string to a text suitable for json format.
	 * @param str String of origin.
	 * @return The string of the converted value.
	 */
	public static String convString2JSON(String str){
		StringBuffer buff = new StringBuffer();

		// Only backslash, double quote and slash are escaped, so control characters such as
		// newline pass through unchanged. A null str throws NullPointerException here.
		for (char c : str.toCharArray()) {
			if ( c == '\\' ) {
				buff.append("\\\\");
			} else if ( c == '"' ) {
				buff.append("\\\"");
			} else if ( c == '/' ) {
				buff.append("\\/");
			} else {
				buff.append(c);
			}
		}
		return buff.toString();
    }
	
	
	/**
	 * <b>convObject2JSON(convert Object to JSON text)</b>
	 * Convert the json data to a text.
	 * @param obj Instance of origin.
	 * @return JSON string of the converted object.
	 */
	public static String convObject2JSON(Object obj){
		StringBuffer buff = new StringBuffer();

		// Only Map, List and String are handled; any other type, including null and numbers,
		// yields an empty string.
		if (obj instanceof Map) {
			buff.append('{');
			buff.append(convMap2JSON(castMap(obj)));
			buff.append('}');
        }
		if (obj instanceof List) {
			buff.append('[');
			buff.append(convList2JSON(castList(obj)));
			buff.append(']');
        }
		if (obj instanceof String) {
			buff.append('"');
			buff.append(convString2JSON((String)obj));
			buff.append('"');
        }
		return buff.toString();
    }

	
	/**
	 * <b>convMap2JSON(convert Map to JSON text)</b>
	 * @param map MAP of origin.
	 * @return JSON string of the converted MAP.
	 */
	private static String convMap2JSON(Map<String,Object> map){
		StringBuffer buff = new StringBuffer();

		boolean first = true;
		// Output order follows the map's own iteration order, so a HashMap gives no fixed key
		// order.
		for (String key: map.keySet()) {
			if ( !first ) {
				buff.append(", ");
			}
			first=false;
			buff.append(convObject2JSON(key));
			buff.append(":");
			buff.append(convObject2JSON(map.get(key)));
        }
		return buff.toString();
    }
	

	/**
	 * <b>convList2JSON(convert List to JSON text)</b>
	 * @param list List of origin.
	 * @return JSON string of the converted List.
	 */
	private static String convList2JSON(List<Object> list){
		StringBuffer buff = new StringBuffer();

		boolean first = true;
		for (Object obj: list) {
			if ( !first ) {
				buff.append(", ");
			}
			first=false;
			buff.append(convObject2JSON(obj));
        }
		return buff.toString();
    }
	
	
	/**
	 * <b>convJSON2Object(convert JSON text to Object)</b>
	 * @param json String of origin.
	 * @return Converted object.
	 */
	public static Object convJSON2Object(String json) {
		Object obj=null;

		// Text before the first opening brace, bracket or quote is ignored, and anything after the
		// first top-level value closes is parsed again as a new value that replaces obj.
		json = json.trim();

		// Only the opening character picks the type; inside a map, nested brackets are not
		// counted, and inside a list, nested braces are not. Nothing inside quotes is counted.
		int type = 0;	// 0:none, 1:map, 2:list, 3:string
		int level = 0;
		int backslash = 0;
		boolean escape = false;
		boolean quotation = false;
		StringBuffer buff = new StringBuffer();
		for (char c: json.toCharArray()){
			if ( backslash > 0 ) {
				backslash--;
				if ( escape && c=='u' ) {
					backslash=4;
				}
				escape = false;
				if ( type > 0 ) {
					buff.append(c);
				}
			} else if ( c == '\\' && backslash == 0 ) {
				backslash=1;
				escape=true;
				// The escape is kept as it is: the nested parse needs it, and convJSON2String
				// decodes it.
				if ( type > 0 ) {
					buff.append(c);
				}
			} else {
				if ( type == 0 ) {
					if ( c == '{' ) {
						type=1; level++;
					} else if ( c == '['  ) {
						type=2; level++;
					} else if ( c == '"' ) {
						type=3;
					}
				} else if ( type == 1 ) {
					if ( c == '"' ) {
						quotation = (!quotation);
					}
					if ( c == '{' && !quotation ) {
						level++;
					} else if ( c == '}' && !quotation ) {
						level--;
						// Level 0 means the outermost brace has closed, so the buffered body
						// without the braces is handed to the map parser.
						if ( level == 0 ) {
							obj = SJsdlTextConvertUtility.convJSON2Map(buff.toString().trim());
							buff=new StringBuffer();
						}
					}
					// After the closing brace level is 0, so that brace is not put into the
					// buffer.
					if ( level > 0 ) {
						buff.append(c);
					}
				} else if ( type == 2 ) {
					if ( c == '"' ) {
						quotation = (!quotation);
					}
					if ( c == '[' && !quotation ) {
						level++;
					} else if ( c == ']' && !quotation ) {
						level--;
						if ( level == 0 ) {
							obj = SJsdlTextConvertUtility.convJSON2Array(buff.toString().trim());
							buff=new StringBuffer();
						}
					}
					if ( level > 0 ) {
						buff.append(c);
					}
				} else if ( type == 3 ) {
					if ( c == '"' ) {
						// Trimming here strips leading and trailing spaces that were inside the
						// quotes.
						obj = SJsdlTextConvertUtility.convJSON2String(buff.toString().trim());
						buff=new StringBuffer();
					} else {
						buff.append(c);
					}
				}
			}
		}
		return obj;
	}

	
	/**
	 * <b>convJSON2Set(convert JSON text to Set)</b>
	 * @param json The string of json
	 * @return The map of json
	 */
	private static Map<String,Object> convJSON2Set(String json){
		// Takes one "key":value pair; the key ends at the first colon outside quotes, and all the
		// rest is parsed as the value.
		json = json.trim();

		Map<String,Object> map = new HashMap<String,Object>();
		boolean quotation = false;
		boolean keyFlag = true;
		boolean escape = false;
		StringBuffer buff = new StringBuffer();
		String key = null;
		Object obj = null;
		int backslash = 0;
		for (char c : json.toCharArray()){
			if ( backslash > 0 ) {
				backslash--;
				if ( escape && c=='u' ) {
					backslash=4;
				}
				escape = false;
				buff.append(c);
			} else if ( c == '\\' && backslash == 0 ) {
				backslash=1;
				escape=true;
				buff.append(c);
			} else {
				if ( keyFlag ) {
					if ( c == '"' ) {
						// The quotes around the key are dropped, so only the key text is kept.
						quotation = (!quotation);
					} else if ( !quotation && c == ':' ) {
						keyFlag = false;
						key = SJsdlTextConvertUtility.convJSON2String(buff.toString());
						buff = new StringBuffer();
					} else if ( quotation || !Character.isWhitespace(c) ) {
						buff.append(c);
					}
				} else {
					buff.append(c);
				}
			}
		}
		// Text with no colon outside quotes leaves key null, so the value is stored under a null
		// key.
		obj = SJsdlTextConvertUtility.convJSON2Object(buff.toString().trim());
		map.put(key, obj);
		return map;
	}

	
	/**
	 * <b>convJSON2String(convert JSON to string)</b>
	 * @param json The string of json, without its quotes.
	 * @return The string, with its escapes decoded.
	 */
	private static String convJSON2String(String json){
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if ( c == '\\' && i + 1 < json.length() ) {
				c = json.charAt(++i);
				if ( c == 'u' && i + 4 < json.length() ) {
					c = (char)Integer.parseInt(json.substring(i + 1, i + 5), 16);
					i += 4;
				} else if ( c == 'n' ) {
					c = '\n';
				} else if ( c == 't' ) {
					c = '\t';
				} else if ( c == 'r' ) {
					c = '\r';
				} else if ( c == 'b' ) {
					c = '\b';
				} else if ( c == 'f' ) {
					c = '\f';
				}
			}
			buff.append(c);
		}
		return buff.toString();
	}
	
	
	/**
	 * <b>convJSON2Array(convert JSON text to Array)</b>
     * @param json The string of json.
	 * @return The list of json.
	 */
	private static List<Object> convJSON2Array(String json){
		List<Object> list = new ArrayList<Object>();
		StringBuffer buff = new StringBuffer();
		boolean quotation = false;
		boolean escape = false;
		int array = 0;
		int map = 0;
		
		int backslash = 0;
		for (char c : json.toCharArray()){
			if ( backslash > 0 ) {
				backslash--;
				if ( escape && c=='u' ) {
					backslash=4;
				}
				escape = false;
				buff.append(c);
			} else if ( c == '\\' && backslash == 0 ) {
				backslash=1;
				escape=true;
				buff.append(c);
			} else {
				// A comma splits elements only at depth 0 and outside quotes, so commas inside
				// nested values or strings stay in the element.
				if (c == ',' && array == 0 && map == 0 && !quotation ) {
					list.add(SJsdlTextConvertUtility.convJSON2Object(buff.toString().trim()));
					buff=new StringBuffer();
				} else {
					if (c == '{' && !quotation) {
						map++;
					}
					if (c == '}' && !quotation) {
						map--;
					}
					if (c == '[' && !quotation) {
						array++;
					}
					if (c == ']' && !quotation) {
						array--;
					}
					if ( c == '"' ) {
						quotation = (!quotation);
					}
					buff.append(c);
				}
			}
		}
		// Adds the last element, which has no comma after it; an empty or blank body gives an
		// empty list.
		if ( buff.toString().trim().length() > 0 ) {
			list.add(SJsdlTextConvertUtility.convJSON2Object(buff.toString().trim()));
		}
		
		return list;
	}

	
	/**
	 * <b>convJSON2Map(convert JSON text to MAP)</b>
     * @param json The string of json.
	 * @return The map of json.
	 */
	private static Map<String,Object> convJSON2Map(String json){
		Map<String,Object> map = new HashMap<String,Object>();
		StringBuffer buff = new StringBuffer();
		boolean quotation = false;
		boolean escape = false;
		int array = 0;
		int mapLevel = 0;
		
		int backslash = 0;
		for (char c : json.toCharArray()){
			if ( backslash > 0 ) {
				backslash--;
				if ( escape && c=='u' ) {
					backslash=4;
				}
				escape = false;
				buff.append(c);
			} else if ( c == '\\' && backslash == 0 ) {
				backslash=1;
				escape=true;
				buff.append(c);
			} else {
				if (c == ',' && array == 0 && mapLevel == 0 && !quotation ) {
					// Each pair is merged in, so a repeated key keeps the value that appears last.
					map.putAll(SJsdlTextConvertUtility.convJSON2Set(buff.toString().trim()));
					buff = new StringBuffer();
				} else {
					if (c == '{' && !quotation) {
						mapLevel++;
					}
					if (c == '}' && !quotation) {
						mapLevel--;
					}
					if (c == '[' && !quotation) {
						array++;
					}
					if (c == ']' && !quotation) {
						array--;
					}
					if ( c == '"' ) {
						quotation = (!quotation);
					}
					buff.append(c);
				}
			}
		}
		// Adds the last pair; an empty body gives an empty map.
		if ( buff.toString().trim().length() > 0 ) {
			map.putAll(SJsdlTextConvertUtility.convJSON2Set(buff.toString().trim()));
		}
		return map;
	}

	
	/**
	 * <b>castMap(cast to MAP with Object)</b>
	 * @param obj Object like MAP.
	 * @return MAP instance.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String,Object> castMap(Object obj){
		return (Map<String, Object>)obj;
	}


	/**
	 * <b>castList(cast to List with Object)</b>
	 * @param obj Object like List.
	 * @return List instance.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> castList(Object obj){
		return (List<Object>)obj;
	}
	
}
