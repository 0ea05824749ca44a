/*
 * Stand-in: remote interface of the DKC management server, which is not to be had here.
 * Written from its callers in this project; see README "Stand-ins".
 */
package lanvivan.manage.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import lanvivan.manage.server.data.DKCManServerException;
import lanvivan.manage.server.data.DKCServiceInfo;
import lanvivan.manage.server.data.DKCServiceVersionInfo;
import lanvivan.manage.server.data.IPAddr;

/** The management server, bound in its RMI registry under BIND_NAME. An unknown id gives DKCManServerException. */
public interface DKCManServer extends Remote
{
	/** the name the server is bound under */
	String BIND_NAME = "DKCManServer";

	List<DKCServiceInfo> getServiceInfo() throws RemoteException, DKCManServerException;

	DKCServiceInfo getSpecifiedServiceInfo(String serviceId) throws RemoteException, DKCManServerException;

	/** @return the new unit's id */
	String addService(DKCServiceInfo info) throws RemoteException, DKCManServerException;

	void deleteService(String serviceId) throws RemoteException, DKCManServerException;

	void setSystemInfo(String serviceId, String viewName, String description) throws RemoteException, DKCManServerException;

	void updateMicro(String serviceId, DKCServiceVersionInfo version, String fileName) throws RemoteException, DKCManServerException;

	void startService(String serviceId) throws RemoteException, DKCManServerException;

	void stopService(String serviceId) throws RemoteException, DKCManServerException;

	void setUserInfo(String serviceId, String userId, String password) throws RemoteException, DKCManServerException;

	void setIPInfo(String serviceId, IPAddr ctl1, IPAddr ctl2) throws RemoteException, DKCManServerException;

	void setEnable(String serviceId, boolean enable) throws RemoteException, DKCManServerException;

	IPAddr getMpcIPAddress() throws RemoteException, DKCManServerException;

	void setMpcIPAddress(IPAddr addr) throws RemoteException, DKCManServerException;
}
