/*
 * Keeps a table of storage units in memory and serves list, lookup, add, delete, edit, boot and
 * stop operations on it, plus one shared IPAddr. getUnitMap builds the table on first use from the
 * rows in DEF_UNIT_DATA, and every operation reaches the table through that method. getUnitList
 * hands out new copies, while getSpecifiedUnitData and the edit methods work on the stored objects
 * themselves. addUnit and delUnit pause 30 seconds inside waitTime, which holds the class lock, so
 * those two calls run one at a time.
 */
package lanvivan.sn2.sdl.com.demo;

import java.util.HashMap;
import java.util.UUID;

import lanvivan.manage.server.data.IPAddr;
import lanvivan.sn2.sdl.com.SJsdlException;
import lanvivan.sn2.sdl.com.SJsdlFunctionManager;
import lanvivan.sn2.sdl.com.data.SJsdlServiceStatusData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;
import lanvivan.sn2.sdl.com.util.SJsdlLogUty;
import lanvivan.sn2.sdl.com.util.SJsdlUnitListUtility;

public class SJsdldDKCDemoManager {
	private static final String CLASSNAME = "SJsdldDKCDemoManager";
	
	/**
	 * Maps unit ID to unit data; stays null until the first getUnitMap call fills it.
	 */
	private static HashMap<String, SJsdlUnitData> unitMap = null;
	/**
	 * Column order of each row, as initUnitMap reads it: view name, serial, unit type, controller
	 * 0 address, controller 1 address, user ID, password, micro version, config version, status
	 * number, description.
	 */
	private static final String[][] DEF_UNIT_DATA = {
		{"unit0", "000001", "HM800M", "10.213.47.87", "10.213.47.88", "maintenance", "PASSWORD_PLACEHOLDER", "83-01-20/00-01", "80-01-70/71-01", "1", "No Description"},
		{"unit1", "000002", "HM800H", "10.213.47.87", "10.213.48.88", "maintenance", "PASSWORD_PLACEHOLDER", "80-01-70/71-01", "80-01-70/71-01", "3", "No Description"},
		{"unit2", "000003", "HM800S", "10.213.49.87", "10.213.49.88", "maintenance", "PASSWORD_PLACEHOLDER", "80-01-70/71-01", "80-01-70/71-01", "1", "No Description"},
		{"unit3", "000004", "HM800M", "10.213.50.87", "10.213.50.88", "maintenance", "PASSWORD_PLACEHOLDER", "80-01-70/71-01", "80-01-70/71-01", "1", "No Description"},
		{"unit4", "000005", "HM800H", "10.213.51.87", "10.213.51.88", "maintenance", "PASSWORD_PLACEHOLDER", "80-01-70/71-01", "80-01-70/71-01", "2", "No Description"}
	};

	private static IPAddr ipData = null;

	private static void initUnitMap(){
		unitMap = new HashMap<String, SJsdlUnitData>();
		SJsdlUnitData data;
		for(String unitData[] : DEF_UNIT_DATA){
			data = new SJsdlUnitData();
			// The ID is derived from the serial, so serial "000001" becomes "HM800_000001" and the
			// work path set below becomes c:\MAPP\work\HM800_000001\.
			data.setUnitID("HM800_" + unitData[1]);
			data.setSerialNum(unitData[1]);
			data.setUnitType(unitData[2]);
			
			data.setGumIP(0, unitData[3]);
			data.setGumIPType(0, "IPv4");
			data.setGumIP(1, unitData[4]);
			data.setGumIPType(1, "IPv4");
			
			data.setUserID(unitData[5]);
			data.setPass(unitData[6]);
			data.setMicroVersion(unitData[7]);
			data.setConfigVersion(unitData[8]);
			// Column 9 is parsed for both calls so the number and the string from getStatusString
			// describe the same state; a non-numeric value throws NumberFormatException here.
			data.setStatusNum(Integer.parseInt(unitData[9]));
			data.setStatus(SJsdlUnitListUtility.getStatusString( Integer.parseInt(unitData[9])));
			data.setUnitViewName(unitData[0]);
			data.setDescription(unitData[10]);
			data.setPath("c:\\MAPP\\work\\"+data.getUnitID() + "\\");
			
			SJsdlServiceStatusData detStatus;
			// Every seeded unit gets 100 identical detail entries, each Normal, status 1, function
			// code RMI.
			for(int i =0 ; i < 100 ; i++){
				detStatus = new SJsdlServiceStatusData();
				
				detStatus.setStatus("Normal");
				detStatus.setStatusNum(1);
				detStatus.setFuncCode("RMI");
				
				data.getDetailStatus().add(detStatus);
				
			}
			
			// Keyed by the derived ID, so two rows with the same serial would leave only the later
			// one; the five serials differ, giving five entries.
			unitMap.put(data.getUnitID(), data);
		}
	}
	/**
	 * Lazy initialisation with no locking: whichever caller comes first builds the table.
	 */
	private static HashMap<String, SJsdlUnitData> getUnitMap(){
		if(unitMap == null){
			initUnitMap();
		}
		return unitMap;
	}
	/**
	 * Each unit is copied field by field into a new object, so changes to the returned map do not
	 * reach the stored table. Detail statuses are not copied: each copy gets a new list of 100
	 * Normal entries, whatever the stored unit holds.
	 */
	public static HashMap<String, SJsdlUnitData> getUnitList(){
		HashMap<String, SJsdlUnitData> list = new HashMap<String, SJsdlUnitData>();
		SJsdlUnitData data;
		SJsdlServiceStatusData detStatus;
		for(SJsdlUnitData org : getUnitMap().values()){
			data = new SJsdlUnitData();
			
			data.setUnitID(org.getUnitID());
			data.setSerialNum(org.getSerialNum());
			data.setUnitType(org.getUnitType());
			
			data.setGumIP(0, org.getGumIP(0));
			data.setGumIPType(0, org.getGumIPType(0));
			data.setGumIP(1, org.getGumIP(1));
			data.setGumIPType(1, org.getGumIPType(1));
			
			data.setUserID(org.getUserID());
			data.setPass(org.getPass());
			data.setMicroVersion(org.getMicroVersion());
			data.setConfigVersion(org.getConfigVersion());
			data.setStatusNum(org.getStatusNum());
			data.setStatus(org.getStatus());
			data.setUnitViewName(org.getUnitViewName());
			data.setDescription(org.getDescription());
			data.setPath(org.getPath());
			data.setAutoStart(org.isAutoStart());
			
			for(int i =0 ; i < 100 ; i++){
				detStatus = new SJsdlServiceStatusData();
				
				detStatus.setStatus("Normal");
				detStatus.setStatusNum(1);
				detStatus.setFuncCode("RMI");
				
				data.getDetailStatus().add(detStatus);
				
			}
			
			list.put(data.getUnitID(), data);
		}
		return list;
	}

	/**
	 * Returns the stored object, not a copy, so changes to it alter the table directly; an unknown
	 * ID throws.
	 */
	public static SJsdlUnitData getSpecifiedUnitData(String unitID) throws SJsdlException {
		SJsdlUnitData data = getUnitMap().get(unitID);
		if(data == null){
			throw SJsdlFunctionManager.createException();
		}
		return data;
	}

	/**
	 * Any ID already in data is replaced by a random UUID and the status is forced to 1; the 100
	 * detail entries are appended to data's existing list. The unit is in the table before the 30
	 * second wait ends, and the returned ID is its key from then on.
	 */
	public static String addUnit(SJsdlUnitData data) throws SJsdlException{
		String id = UUID.randomUUID().toString();
		data.setUnitID(id);
		data.setStatusNum(1);
		data.setStatus(SJsdlUnitListUtility.getStatusString(1));
		
		SJsdlServiceStatusData detStatus;
		for(int i =0 ; i < 100 ; i++){
			detStatus = new SJsdlServiceStatusData();
			
			detStatus.setStatus("Normal");
			detStatus.setStatusNum(1);
			detStatus.setFuncCode("RMI");
			
			data.getDetailStatus().add(detStatus);
			
		}

		getUnitMap().put(data.getUnitID(), data);
		
		waitTime(30000);
		return id;
	}
	
	/**
	 * The wait comes before the removal; an unknown ID removes nothing and raises no error.
	 */
	public static void delUnit(String unitID) throws SJsdlException{
		waitTime(30000);
		getUnitMap().remove(unitID);
	}

	/**
	 * Only the view name and description are taken from unitData; an unknown ID is ignored.
	 */
	public static void editUnitView(SJsdlUnitData unitData) {
		SJsdlUnitData data = getUnitMap().get(unitData.getUnitID());
		if(data != null){
			data.setUnitViewName(unitData.getUnitViewName());
			data.setDescription(unitData.getDescription());
		}
		
	}

	public static void appryMicro(String unitID, String microVer, String confVer) {
		SJsdlUnitData data = getUnitMap().get(unitID);
		if(data != null){
			data.setMicroVersion(microVer);
			data.setConfigVersion(confVer);
		}
		
	}

	public static void editUserInfo(String unitID, String userID, String pass) {
		SJsdlUnitData data = getUnitMap().get(unitID);
		if(data != null){
			data.setUserID(userID);
			data.setPass(pass);
		}
		
	}

	public static void editIPInfo(String unitID, IPAddr ctl1, IPAddr ctl2) {
		SJsdlUnitData data = getUnitMap().get(unitID);
		if(data != null){
			data.setGumIP(0, ctl1.getAddr());
			data.setGumIP(1, ctl2.getAddr());
			
			data.setGumIPType(0, ctl1.getType());
			data.setGumIPType(1, ctl2.getType());
		}
		
	}

	public static void setAutoStart(String unitID, boolean isAutoStart) {
		SJsdlUnitData data = getUnitMap().get(unitID);
		if(data != null){
			data.setAutoStart(isAutoStart);
		}
		
	}
	
	/**
	 * unitID must name a unit in the table; status number 1 and its string are set together, as
	 * stopUnit does with 3.
	 */
	public static void bootUnit(String unitID){
		getUnitMap().get(unitID).setStatusNum(1);
		getUnitMap().get(unitID).setStatus(SJsdlUnitListUtility.getStatusString(1));
	}
	
	public static void stopUnit(String unitID){
		getUnitMap().get(unitID).setStatusNum(3);
		getUnitMap().get(unitID).setStatus(SJsdlUnitListUtility.getStatusString(3));
	}

	/**
	 * Created once with type 0 and a default address; later calls return the same instance.
	 */
	public static IPAddr getIPData() {
		if(ipData == null){
			ipData = new IPAddr();
			ipData.setType((short)0);
			ipData.setAddr("192.168.11.1");
		}
		return ipData;
	}

	public static IPAddr getMpcIPAddress() {
		return getIPData();
	}

	/**
	 * Copies the fields into the shared instance instead of replacing it, so an IPAddr already
	 * returned by getMpcIPAddress shows the new values.
	 */
	public static void setMpcIPAddress(IPAddr mpc) {
		getIPData().setType(mpc.getType());
		getIPData().setAddr(mpc.getAddr());
		
	}
	
	/**
	 * Sleeping inside the class monitor makes concurrent callers queue; an interrupt is logged and
	 * turned into SJsdlException.
	 */
	private static void waitTime(long millis) throws SJsdlException {
		synchronized (SJsdldDKCDemoManager.class) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
				SJsdlLogUty.putError(CLASSNAME, "waitTime", "error occured", e);
				throw SJsdlFunctionManager.createException();
			}
		}
	}
}
