/*
 * Stand-in: client type of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server.data;

/** An error reported by the management server. */
public class DKCManServerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DKCManServerException(String message) {
		super(message);
	}
}
