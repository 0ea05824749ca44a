package lanvivan.sn2.com.utility;

import lanvivan.sn2.com.SJcConst;

/**
 * <p><b>File Utility Class.</b></p> <br>
 */
public class SJcFileUty
{
	/**
	 * Joins a folder and a sub folder with one separator.
	 * @param parent folder; null or empty gives the sub folder alone
	 * @param child sub folder
	 * @return the folder path, ending with one separator
	 */
	public static String concatFolderPath(String parent, String child) {
		String sep = SJcConst.sjc_PathSeparator;
		StringBuilder path = new StringBuilder();
		// A null or empty parent gives the child alone.
		if (parent != null && parent.length() > 0) {
			path.append(parent);
			if (!parent.endsWith(sep)) {
				path.append(sep);
			}
		}
		path.append(child);
		// child must not be null, or endsWith throws. With "/" as separator, ("logs", "SDL") gives
		// "logs/SDL/".
		if (!child.endsWith(sep)) {
			path.append(sep);
		}
		return path.toString();
	}
}
