/*
 * Stand-in: the port manager of the maintenance PC, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.portmanager;

/** The port of each named service, from the system property "mapp.port.NAME". */
public class SJsncPortManager
{
	/** the prefix of the setting that holds a name's port */
	public static final String PROPERTY_PREFIX = "mapp.port.";

	/**
	 * @param name the service's name
	 * @return its port; -1 when none is set or it is not a number
	 */
	public static int getMappPortNo(String name) {
		String value = System.getProperty(PROPERTY_PREFIX + name);
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
