/*
 * Stand-in: client type of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server.data;

import java.io.Serializable;

/** The system type and the micro and config versions of a unit. */
public class DKCServiceVersionInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String systemType = null;
	private String microVer = null;
	private String cnfVer = null;

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public String getMicroVer() {
		return microVer;
	}

	public void setMicroVer(String microVer) {
		this.microVer = microVer;
	}

	public String getCnfVer() {
		return cnfVer;
	}

	public void setCnfVer(String cnfVer) {
		this.cnfVer = cnfVer;
	}
}
