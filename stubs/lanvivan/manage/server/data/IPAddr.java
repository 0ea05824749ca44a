/*
 * Stand-in: client type of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server.data;

import java.io.Serializable;

/** An IP address and its type (1 is IPv6, 0 is IPv4). */
public class IPAddr implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String addr = null;
	private short type = 0;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}
}
