/*
 * Stand-in: a small DKC management server for tests and tries, because the real one is not
 * to be had here. It keeps the units in memory and serves them over Java RMI on the loopback.
 * Start: java ... lanvivan.manage.server.DKCManStandInServer PORT   (see README "Stand-ins")
 */
package lanvivan.manage.server;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lanvivan.manage.server.data.DKCManServerException;
import lanvivan.manage.server.data.DKCServiceInfo;
import lanvivan.manage.server.data.DKCServiceVersionInfo;
import lanvivan.manage.server.data.IPAddr;

/** The stand-in management server: an RMI registry on the given port with this server bound in it. */
public class DKCManStandInServer implements DKCManServer
{
	private static final int STATUS_RUNNING = 1;
	private static final int STATUS_STOPPED = 3;

	private final Map<String, DKCServiceInfo> units = new LinkedHashMap<String, DKCServiceInfo>();
	private IPAddr mpcAddr = new IPAddr();
	private Registry registry;

	/**
	 * Starts a registry on the port and binds a new server in it, reachable at 127.0.0.1.
	 * @param port the registry's port
	 * @return the running server
	 */
	public static DKCManStandInServer start(int port) throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		}
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
		DKCManStandInServer server = new DKCManStandInServer();
		server.registry = LocateRegistry.createRegistry(port, null, loopback);
		server.registry.bind(BIND_NAME, UnicastRemoteObject.exportObject(server, 0, null, loopback));
		return server;
	}

	/** Stops the server and its registry. */
	public void stop() throws NoSuchObjectException {
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	/** the server that main started, held so that it stays exported */
	private static DKCManStandInServer running;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		running = start(port);
		System.out.println("DKC management stand-in server: RMI registry on port " + port + ", bound as " + BIND_NAME);
		// serves until the process is stopped
		Thread.currentThread().join();
	}

	private DKCServiceInfo find(String serviceId) throws DKCManServerException {
		DKCServiceInfo info = units.get(serviceId);
		if (info == null) {
			throw new DKCManServerException("Unknown service id: " + serviceId);
		}
		return info;
	}

	public synchronized List<DKCServiceInfo> getServiceInfo() {
		return new ArrayList<DKCServiceInfo>(units.values());
	}

	public synchronized DKCServiceInfo getSpecifiedServiceInfo(String serviceId) throws DKCManServerException {
		return find(serviceId);
	}

	public synchronized String addService(DKCServiceInfo info) {
		String id = UUID.randomUUID().toString();
		info.setServiceId(id);
		info.setStatus(STATUS_STOPPED);
		if (info.getPath() == null) {
			// as the demo manager does: the unit's work folder, ending in the separator
			File work = new File(new File(System.getProperty("user.dir"), "work"), id);
			work.mkdirs();
			info.setPath(work.getAbsolutePath() + File.separator);
		}
		units.put(id, info);
		return id;
	}

	public synchronized void deleteService(String serviceId) throws DKCManServerException {
		find(serviceId);
		units.remove(serviceId);
	}

	public synchronized void setSystemInfo(String serviceId, String viewName, String description) throws DKCManServerException {
		DKCServiceInfo info = find(serviceId);
		info.setViewName(viewName);
		info.setDescription(description);
	}

	public synchronized void updateMicro(String serviceId, DKCServiceVersionInfo version, String fileName) throws DKCManServerException {
		DKCServiceInfo info = find(serviceId);
		info.setVersion(version);
		info.setFileName(fileName);
	}

	public synchronized void startService(String serviceId) throws DKCManServerException {
		find(serviceId).setStatus(STATUS_RUNNING);
	}

	public synchronized void stopService(String serviceId) throws DKCManServerException {
		find(serviceId).setStatus(STATUS_STOPPED);
	}

	public synchronized void setUserInfo(String serviceId, String userId, String password) throws DKCManServerException {
		DKCServiceInfo info = find(serviceId);
		info.setUserId(userId);
		info.setPassword(password);
	}

	public synchronized void setIPInfo(String serviceId, IPAddr ctl1, IPAddr ctl2) throws DKCManServerException {
		DKCServiceInfo info = find(serviceId);
		info.setCtl1(ctl1);
		info.setCtl2(ctl2);
	}

	public synchronized void setEnable(String serviceId, boolean enable) throws DKCManServerException {
		find(serviceId).setEnable(enable);
	}

	public synchronized IPAddr getMpcIPAddress() {
		return mpcAddr;
	}

	public synchronized void setMpcIPAddress(IPAddr addr) {
		mpcAddr = addr;
	}
}
