package lanvivan.sn2.com.utility;

/**
 * <p><b>Environment Utility Class.</b></p> <br>
 * A setting is the system property of its name, else the environment variable of its name.
 */
public class SJcEnvUty
{
	/**
	 * Gets a setting.
	 * @param name name of the setting
	 * @return the value, null when it is not set
	 */
	public static String getProperty(String name) {
		return getProperty(name, null);
	}

	/**
	 * Gets a setting.
	 * @param name name of the setting
	 * @param defaultValue value when it is not set
	 * @return the value
	 */
	public static String getProperty(String name, String defaultValue) {
		// A system property wins over an environment variable of the same name.
		String value = System.getProperty(name);
		if (value == null) {
			value = System.getenv(name);
		}
		// Only null falls back to the default; a variable set to an empty string is returned as it
		// is.
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Gets a setting as a number.
	 * @param name name of the setting
	 * @param defaultValue value when it is not set or not a number
	 * @return the value
	 */
	public static int getProperty2int(String name, int defaultValue) {
		String value = getProperty(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			// Trimmed, so " 8080 " gives 8080; a non-number or one outside int range gives the
			// default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
