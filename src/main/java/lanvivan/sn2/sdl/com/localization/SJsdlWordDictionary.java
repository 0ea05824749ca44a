package lanvivan.sn2.sdl.com.localization;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import lanvivan.sn2.sdl.com.util.SJsdlLogUty;

public class SJsdlWordDictionary {
	private static final String CLASSNAME = "SJsdlWordDictionary";
	private static final String WORDINFO_PATH = "wordinfo/";
	private static final String EXTERN = ".properties";
	private static final String SEPARATER = "_";
	private static final String DEFAULT_FILE_DICTIONARY = "Dictionary";
	private static final String DEFAULT_FILE_GUIDANCE = "Guidance";
	private static final String DEFAULT_FILE_MESSAGE = "Message";
	private static final String DEFAULT_FILE_MEASURE = "Measure";
	private static final String DEFAULT_FILE_ICONID = "IconID";
	private static final String DEFAULT_FILE_FUNCTION = "Function";
	private static final String DEFAULT_FILE_MODELTYPE = "ModelType";
	private static final String DEFAULT_GUIDANCE = "N/A";
	/** msgid used when the requested msgid is not defined. */
	private static final String DEFAULT_MESSAGEID = "21041-005000";
	private static final String DEFAULT_MESSAGE = "No Message";
	private static final String DEFAULT_MODEL = "Unsupported System Type";
	private static final String DEFAULT_MPC_FILENAME = "mpc";
	
	/** value of convert this dictionary information. */
	private static HashMap<String,String> convertDic = null;
	/** value of guidance this dictionary information. */
	private static HashMap<String,String> guidanceDic = null;
	/** value of msgid this dictionary information. */
	private static HashMap<String,String> messageDic = null;
	/** value of other set some value of this dictionary information. */
	private static HashMap<String,String> measureDic = null;
	/** value of icon this dictionary information. */
	private static HashMap<String,String> iconDic = null;
	/** value of function this dictionary information. */
	private static HashMap<String,String> functionDic = null;
	/** value of modeltype this dictionary information. */
	private static HashMap<String,String> modelTypeDic = null;

	/** whether information of Maintenance PC set under MPC. */
	private static boolean mpc = false;
	/** an information of OEM name set under OEM. */
	private static String oem = null;
	/** an information of language used as file name suffix. */
	private static String language = null;

	/**
	 * <b>getConvert</b>
	 * make strings for convert each information.
	 * @param KEY an information of specified properties.
	 * @return a combined string from line of properties.
	 */
	private static String getConvert(String KEY){
		// The definition of Dictionary check
		if (convertDic == null) {
			// Loaded once and cached; later changes to mpc, oem or language have no effect until
			// convertDic is null again.
			convertDic = loadProperties(DEFAULT_FILE_DICTIONARY);
			if (mpc) {
				// MPC entries overwrite base dictionary entries that have the same key.
				convertDic.putAll(loadProperties(DEFAULT_FILE_DICTIONARY + SEPARATER + DEFAULT_MPC_FILENAME));
			}
		}

		// A missing key gives "N/A", so an unknown $KEY$ placeholder shows up as "N/A".
		String value = convertDic.get(KEY);
		if (value == null) {
			value = DEFAULT_GUIDANCE;
		}
		return value;
	}

	/**
	 * <b>convert</b>
	 * make strings for convert each information.
	 * @param value a return information of translated word.
	 * @return remade strings word from before data.
	 */
	private static String convert(String value){
		// Replaces each $KEY$ with its dictionary value, e.g. "Check $DISK$" becomes "Check " plus
		// the value for DISK. Values are inserted without being expanded again. "$$" looks up the
		// empty key.
		StringBuffer next = new StringBuffer();

        StringBuffer str = new StringBuffer();
        boolean dolarFlag = false;
        for (char c: value.toCharArray()) {
            if (c == '$') {
            	if (dolarFlag) {
            		next.append(getConvert(str.toString()));
            		str = new StringBuffer();
            		dolarFlag = false;
            	} else {
            		dolarFlag = true;
            	}
            } else {
            	if (dolarFlag) {
            		str.append(c);
            	} else {
            		next.append(c);
            	}
            }
        }
        // An unmatched '$' is copied through unchanged with the text after it.
        if (dolarFlag) {
        	next.append('$');
        	next.append(str.toString());
        }

		return next.toString();
	}

	/**
	 * <b>convert</b>
	 * make strings for convert each information of target list.
	 * @param list a hashmap of translated word.
	 * @return the result of hashmap.
	 */
	private static HashMap<String,String> convert(HashMap<String,String> list){
		HashMap<String,String> hash = new HashMap<String,String>();
		for (String key : list.keySet()) {
			hash.put(key, convert(list.get(key)));
		}

		return hash;
	}

	/**
	 * <b>getGuidance</b>
	 * get a property from set this properties information.
	 * @param msgID an input of properties info includes some reason.
	 * @return a combined string from line of properties.
	 */
	public static String getGuidance(String msgID){
		// The definition of Guidance check
		if (guidanceDic == null) {
			guidanceDic = convert(loadProperties(DEFAULT_FILE_GUIDANCE));
		}

		String value = guidanceDic.get(msgID);
		if (value == null) {
			value = DEFAULT_GUIDANCE;
		}
		return value;
	}

	/**
	 * <b>getMessage</b>
	 * get a message from set this message.properties information includes some reason.
	 * @param msgID an input of message info includes some reason.
	 * @return collect information from message.properties.
	 */
	public static String getMessage(String msgID){
		// The definition of message check
		if (messageDic == null) {
			messageDic = convert(loadProperties(DEFAULT_FILE_MESSAGE));
		}

		String value = messageDic.get(msgID);
		if (value == null) {
			// Unknown ids fall back to the message for DEFAULT_MESSAGEID, and then to "No
			// Message".
			value = messageDic.get(DEFAULT_MESSAGEID);
			if(value == null) {
				value = DEFAULT_MESSAGE;
			}
		}
		return value;
	}

	/**
	 * <b>getMeasure</b>
	 * get a measurement from set this measure.properties information.
	 * @param msgID an input of message info includes some reason.
	 * @return collect information from measure.properties.
	 */
	public static String getMeasure(String msgID){
		// The definition of message check
		if (messageDic == null) {
			messageDic = convert(loadProperties(DEFAULT_FILE_MESSAGE));
		}
		// The definition of Measurement check
		if (measureDic == null) {
			measureDic = convert(loadProperties(DEFAULT_FILE_MEASURE));
		}

		String value = measureDic.get(msgID);
		// The default measure is used only when msgID is also absent from the message dictionary;
		// a known message with no measure returns null.
		if(value == null && messageDic.get(msgID) == null) {
			value = measureDic.get(DEFAULT_MESSAGEID);
		}
		return value;
	}

	/**
	 * <b>getIconID</b>
	 * gets a value from set this iconID.properties information.
	 * @param msgID an input of value from iconID.properties.
	 * @return collect information from iconID.properties.
	 */
	public static String getIconID(String msgID){
		// The definition of message check
		if (messageDic == null) {
			messageDic = convert(loadProperties(DEFAULT_FILE_MESSAGE));
		}
		// The definition of IconID check
		if (iconDic == null) {
			// Icon values are not passed through convert, so $KEY$ placeholders stay as written.
			iconDic = loadProperties(DEFAULT_FILE_ICONID);
		}

		String value = iconDic.get(msgID);
		// A defined message with no icon maps to "ERROR"; an id unknown to both returns null.
		if(value == null && messageDic.get(msgID) != null) {
			value = "ERROR";
		}
		return value;
	}

	/**
	 * <b>getFunctionName</b>
	 * gets an information from set this function.properties information.
	 * @param functionName for get value a word from function.
	 * @return collect information from function.properties.
	 */
	public static String getFunctionName(String functionName){
		// The definition of Function check
		if (functionDic == null) {
			functionDic = convert(loadProperties(DEFAULT_FILE_FUNCTION));
		}

		String value = functionDic.get(functionName);
		if (value == null) {
			value = functionName;
		}
		return value;
	}

	/**
	 * <b>getModelTypeName</b>
	 * gets an information from set this modeltype.properties information.
	 * @param modelTypeNo a number of modeltype in modeltype.properties.
	 * @return collect information from modeltype.properties.
	 */
	public static String getModelTypeName(String modelTypeNo){
		// The definition of ModelType check
		if (modelTypeDic == null) {
			modelTypeDic = convert(loadProperties(DEFAULT_FILE_MODELTYPE));
		}

		String value = modelTypeDic.get(modelTypeNo);
		if (value == null) {
			value = DEFAULT_MODEL;
		}
		return value;
	}

	/**
	 * <b>loadProperties</b>
	 * set information of specified properties.
	 * @param fileName a specified properties
	 * @return a result of set each lines at inner.
	 */
	private static HashMap<String,String> loadProperties(String fileName) {
		final String funcName="loadProperties";

		SJsdlLogUty.putLog(CLASSNAME, funcName, "Start.");

		// base file first, then OEM and language specific files override it
		HashMap<String,String> list = new HashMap<String,String>();
		// Later putAll calls overwrite earlier keys, so the order is base, then OEM, then OEM plus
		// language. The language-only file is read only when no OEM is set.
		list.putAll(readWordInfoFile(fileName));

		if (oem == null) {
			if(language != null) {
				list.putAll(readWordInfoFile(fileName + SEPARATER + language));
			}
		} else {
			list.putAll(readWordInfoFile(fileName + SEPARATER + oem));

			if(language != null) {
				list.putAll(readWordInfoFile(fileName + SEPARATER + oem + SEPARATER + language));
			}
		}

		SJsdlLogUty.putLog(CLASSNAME, funcName, "End.");
		return list;
	}

	/**
	 * <b>readWordInfoFile</b>
	 * set information from properties using load the singleLine.
	 * @param fileName an input of file-name.
	 * @return a combined string from line of properties.
	 */
	private static HashMap<String,String> readWordInfoFile(String fileName){
		final String funcName="readFile";
		SJsdlLogUty.putLog(CLASSNAME, funcName, "Start.");

		// build the properties file path.
		StringBuilder readFilePath = new StringBuilder(WORDINFO_PATH);
		readFilePath.append(fileName)
				    .append(EXTERN);
		SJsdlLogUty.putLog(CLASSNAME, funcName, "Read:" + readFilePath.toString());

		// read the file.
		Properties properties = new Properties();
		InputStream inStream = null;
		try {
			// A missing resource gives a null stream, and Properties.load then throws
			// NullPointerException. The general catch logs it, and an empty map is returned, so a
			// missing override file adds nothing.
			inStream = SJsdlWordDictionary.class.getClassLoader().getResourceAsStream(readFilePath.toString());
			properties.load(inStream);
		} catch (FileNotFoundException e) {
			SJsdlLogUty.putError(CLASSNAME, funcName, "FileNotFoundException occured.", e);
		} catch (IOException e) {
			SJsdlLogUty.putError(CLASSNAME, funcName, "IOException occured." + properties.toString(), e);
		} catch (Exception e) {
			SJsdlLogUty.putError(CLASSNAME, funcName, "Exception occured." + properties.toString(), e);
		} finally {
			if(null != inStream) {
				try {
					inStream.close();
				} catch (Exception e) {
					SJsdlLogUty.putError(CLASSNAME, funcName, "Failed to inStream close.", e);
				}
			}
		}

		HashMap<String,String> hash = new HashMap<String,String>();
		for (Iterator<Object> iterator = properties.keySet().iterator();iterator.hasNext(); ) {
	        // Properties loaded from a file have String keys and values, so this cast holds here.
	        String key = (String)iterator.next();
	        try {
		        String value = properties.getProperty(key);
			    SJsdlLogUty.putDebugLog(CLASSNAME, funcName, key + "=" + value);
		        hash.put(key, value);
	        } catch (Exception e) {
	        }
		}

		SJsdlLogUty.putLog(CLASSNAME, funcName, "End.");
		return hash;
	}

	/**
	 * <b>setLang</b>
	 * System locale setting input. 
	 * @param lang system setting specified value.
	 */
	public static void setLang(String lang){
		// Takes effect only for dictionaries that have not been loaded yet, because each one is
		// cached on first use.
		language = lang;
	}

	/**
	 * <b>setOEM</b>
	 * Setting OEM information.
	 * @param info Setting string information.
	 */
	public static void setOEM(String info){
		oem = info;
	}

	/**
	 * <b>setMpc</b>
	 * Setting MPC information.
	 * @param flag Whether the setting.
	 */
	public static void setMpc(boolean flag){
		mpc = flag;
	}
}
