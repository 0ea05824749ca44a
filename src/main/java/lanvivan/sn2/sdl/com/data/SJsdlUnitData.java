/*
 * Holds one managed unit as a mutable bean: identity, model, controller addresses, credentials,
 * versions, state, display text and options. The two controllers share index 0 and 1 across gumIP
 * and gumIPType. Their type is kept as the text "IPv4" or "IPv6", but is converted to and from the
 * short type of IPAddr by the short overload of setGumIPType and by getGumIPAddr.
 * SJsdlTraceUtility prints every field but the password.
 */
package lanvivan.sn2.sdl.com.data;

import java.util.ArrayList;

import lanvivan.manage.server.data.IPAddr;

/**
 * 管理対象のDKC（ユニット）1台の情報を保持するクラス。<br>
 * GUMのIPアドレスとその種別（"IPv4"/"IPv6"）はコントローラごとにインデックス0/1で保持する。
 */
public class SJsdlUnitData
{
    /** IPv6を表す種別 */
    private static final String IP_TYPE_V6 = "IPv6";
    /** IPv4を表す種別 */
    private static final String IP_TYPE_V4 = "IPv4";
    /** IPAddrでIPv6を表す種別の値 */
    private static final short IPADDR_TYPE_V6 = 1;

    /** ユニットID */
    private String unitID = null;
    /** シリアル番号 */
    private String serialNum = null;
    /** ユニット種別（モデル名） */
    private String unitType = null;
    /** GUMのIPアドレス（コントローラ1, 2） */
    private String[] gumIP = {null, null};
    /** GUMのIPアドレス種別（コントローラ1, 2） */
    private String[] gumIPType = {null, null};
    /** ユーザID */
    private String userID = null;
    /** パスワード */
    private String pass = null;
    /** マイクロバージョン */
    private String microVersion = null;
    /** ConfigVersion */
    private String configVersion = null;
    /** 状態番号 */
    private int statusNum = 0;
    /** 状態 */
    private String status = null;
    /** 表示名 */
    private String unitViewName = null;
    /** 説明 */
    private String description = null;
    /** ユニットの作業フォルダ */
    private String path = null;
    /** 自動起動 */
    private boolean autoStart = false;
    /** マイクロファイルのフォルダ名 */
    private String fileName = null;
    /** 機能ごとの状態一覧 */
    private ArrayList<SJsdlServiceStatusData> detailStatus = new ArrayList<SJsdlServiceStatusData>();

    public String getUnitID()
    {
        return unitID;
    }

    public void setUnitID(String unitID)
    {
        this.unitID = unitID;
    }

    public String getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(String serialNum)
    {
        this.serialNum = serialNum;
    }

    public String getUnitType()
    {
        return unitType;
    }

    public void setUnitType(String unitType)
    {
        this.unitType = unitType;
    }

    /**
     * Index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException, since both
     * arrays have length two.
     */
    public String getGumIP(int index)
    {
        return gumIP[index];
    }

    public void setGumIP(int index, String ip)
    {
        gumIP[index] = ip;
    }

    public String getGumIPType(int index)
    {
        return gumIPType[index];
    }

    /**
     * The text is stored as given, with no check that it is "IPv4" or "IPv6".
     */
    public void setGumIPType(int index, String type)
    {
        gumIPType[index] = type;
    }

    /**
     * IPAddrの種別（1がIPv6、それ以外はIPv4）で種別を設定する。
     * @param index コントローラのインデックス
     * @param type IPAddrの種別
     */
    public void setGumIPType(int index, short type)
    {
        // Only 1 maps to "IPv6"; every other value, including 0 and 2, maps to "IPv4".
        gumIPType[index] = (type == IPADDR_TYPE_V6) ? IP_TYPE_V6 : IP_TYPE_V4;
    }

    /**
     * コントローラのアドレスと種別をIPAddrで取得する。
     * @param index コントローラのインデックス
     * @return IPAddr（種別は"IPv6"の場合1、それ以外は0）
     */
    public IPAddr getGumIPAddr(int index)
    {
        // A new IPAddr is built on each call, so changing it does not change this unit.
        IPAddr addr = new IPAddr();
        addr.setAddr(gumIP[index]);
        // The match is exact and case-sensitive: "IPv6" gives 1, while "ipv6", "IPv4" or null give
        // 0. So setGumIPType(1, (short)2) followed by getGumIPAddr(1) yields type 0, not 2.
        addr.setType(IP_TYPE_V6.equals(gumIPType[index]) ? IPADDR_TYPE_V6 : (short)0);
        return addr;
    }

    public String getUserID()
    {
        return userID;
    }

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public String getPass()
    {
        // Returned as stored; SJsdlTraceUtility leaves this field out of its log text.
        return pass;
    }

    public void setPass(String pass)
    {
        this.pass = pass;
    }

    public String getMicroVersion()
    {
        return microVersion;
    }

    public void setMicroVersion(String microVersion)
    {
        this.microVersion = microVersion;
    }

    public String getConfigVersion()
    {
        return configVersion;
    }

    public void setConfigVersion(String configVersion)
    {
        this.configVersion = configVersion;
    }

    public int getStatusNum()
    {
        return statusNum;
    }

    public void setStatusNum(int statusNum)
    {
        this.statusNum = statusNum;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getUnitViewName()
    {
        return unitViewName;
    }

    public void setUnitViewName(String unitViewName)
    {
        this.unitViewName = unitViewName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public boolean isAutoStart()
    {
        return autoStart;
    }

    /**
     * autoStart is false until set.
     */
    public void setAutoStart(boolean autoStart)
    {
        this.autoStart = autoStart;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Returns the live list, so callers add or remove entries through it. It is never null, since
     * it is created with the object and has no setter.
     */
    public ArrayList<SJsdlServiceStatusData> getDetailStatus()
    {
        return detailStatus;
    }
}
