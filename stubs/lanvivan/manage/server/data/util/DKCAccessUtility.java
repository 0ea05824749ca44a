/*
 * Stand-in: client utility of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server.data.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lanvivan.manage.server.data.DKCManServerException;

/** Where the management server runs. */
public class DKCAccessUtility
{
	/** the file under the base path that holds the server's host name on its first line */
	public static final String HOST_FILE = "server.host";

	/**
	 * @param basePath the common base folder
	 * @return the host of the server
	 * @throws DKCManServerException when the host cannot be read, a null path included
	 */
	public static String getServerHost(String basePath) throws DKCManServerException {
		if (basePath == null) {
			throw new DKCManServerException("No base path");
		}
		File hostFile = new File(basePath, HOST_FILE);
		try {
			List<String> lines = Files.readAllLines(hostFile.toPath(), StandardCharsets.UTF_8);
			if (lines.isEmpty() || lines.get(0).trim().isEmpty()) {
				throw new DKCManServerException("No host in " + hostFile);
			}
			return lines.get(0).trim();
		} catch (IOException e) {
			throw new DKCManServerException("Cannot read " + hostFile + ": " + e);
		}
	}
}
