/*
 * Stand-in: client type of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server.data;

import java.io.Serializable;

/** The management server's record of one unit (service). Status 1 is running, 3 stopped. */
public class DKCServiceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String serviceId = null;
	private String serialNumber = null;
	private DKCServiceVersionInfo version = new DKCServiceVersionInfo();
	private IPAddr ctl1 = new IPAddr();
	private IPAddr ctl2 = new IPAddr();
	private String userId = null;
	private String password = null;
	private int status = 0;
	private String viewName = null;
	private String description = null;
	private String path = null;
	private boolean enable = false;
	private String fileName = null;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public DKCServiceVersionInfo getVersion() {
		return version;
	}

	public void setVersion(DKCServiceVersionInfo version) {
		this.version = version;
	}

	public IPAddr getCtl1() {
		return ctl1;
	}

	public void setCtl1(IPAddr ctl1) {
		this.ctl1 = ctl1;
	}

	public IPAddr getCtl2() {
		return ctl2;
	}

	public void setCtl2(IPAddr ctl2) {
		this.ctl2 = ctl2;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
