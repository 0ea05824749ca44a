package lanvivan.sn2.com;

import java.io.File;

/**
 * <p><b>Common Constants Class.</b></p> <br>
 */
public class SJcConst
{
	/** separator of the folders of a path */
	public static final String sjc_PathSeparator = File.separator;
}
