/*
 * Converts between the management server's service records (DKCServiceInfo) and the unit records
 * shown in the list (SJsdlUnitData), sorts a unit map into a list and turns status numbers into
 * display text. createUnitDataMap runs createUnitData once per service record, and createUnitData
 * calls getStatusString so each unit carries its status both as a number and as text.
 * createAddInfo goes the other way and builds the record that registers a unit. Every method is
 * static and none keeps state between calls.
 */
package lanvivan.sn2.sdl.com.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lanvivan.manage.server.data.DKCServiceInfo;
import lanvivan.manage.server.data.DKCServiceVersionInfo;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/**
 * DKC情報の一覧を扱うクラス。<br>
 * 管理サーバのサービス情報とDKC情報の変換、一覧のソート、状態の文字列を提供する。
 */
public class SJsdlUnitListUtility
{
    /** 状態番号：起動中 */
    private static final int STATUS_RUNNING = 1;
    /** 状態番号：起動と停止の間 */
    private static final int STATUS_CHANGING = 2;
    /** 状態番号：停止 */
    private static final int STATUS_STOPPED = 3;

    /**
     * DKC情報をシリアル番号順の一覧にする。
     * @param unitMap ユニットIDをキーとするDKC情報
     * @return シリアル番号順（シリアル番号が無いものは先頭）の一覧
     */
    public static ArrayList<SJsdlUnitData> sortUnitMap(HashMap<String, SJsdlUnitData> unitMap)
    {
        // The map's values are copied into a new list, so sorting never reorders the caller's map;
        // the unit-ID keys are not carried into the result.
        ArrayList<SJsdlUnitData> list = new ArrayList<SJsdlUnitData>(unitMap.values());
        // Serial numbers are compared as strings, so zero-padded serials sort numerically
        // ("000002" before "000010") but unpadded ones do not ("10" before "9"). Units with a null
        // serial come first, and because the sort is stable, equal serials keep the HashMap's
        // iteration order, which is not fixed.
        Collections.sort(list, Comparator.comparing(SJsdlUnitData::getSerialNum, Comparator.nullsFirst(Comparator.<String>naturalOrder())));
        return list;
    }

    /**
     * 状態番号の文字列を取得する。
     * @param statusNum 状態番号（1:起動中、2:起動と停止の間、3:停止）
     * @return 状態の文字列
     */
    public static String getStatusString(int statusNum)
    {
        // Only 1, 2 and 3 have their own text; 0, negative numbers and anything above 3 all give
        // "Unknown".
        switch(statusNum)
        {
        case STATUS_RUNNING:
            return "Running";
        case STATUS_CHANGING:
            return "Processing";
        case STATUS_STOPPED:
            return "Stopped";
        default:
            return "Unknown";
        }
    }

    /**
     * 管理サーバのサービス情報一覧をDKC情報にする。
     * @param serviceList サービス情報一覧
     * @return ユニットIDをキーとするDKC情報
     */
    public static HashMap<String, SJsdlUnitData> createUnitDataMap(List<DKCServiceInfo> serviceList)
    {
        // An empty service list gives an empty map.
        HashMap<String, SJsdlUnitData> map = new HashMap<String, SJsdlUnitData>();
        for(DKCServiceInfo info : serviceList)
        {
            SJsdlUnitData data = createUnitData(info);
            // Keyed by the service ID, so when two records share an ID the later one replaces the
            // earlier one and the map can hold fewer entries than the list.
            map.put(data.getUnitID(), data);
        }
        return map;
    }

    /**
     * 管理サーバのサービス情報をDKC情報にする。
     * @param info サービス情報
     * @return DKC情報
     */
    public static SJsdlUnitData createUnitData(DKCServiceInfo info)
    {
        SJsdlUnitData data = new SJsdlUnitData();
        data.setUnitID(info.getServiceId());
        data.setSerialNum(info.getSerialNumber());
        // getVersion() is read three times, so a record without version data fails here with a
        // NullPointerException.
        data.setUnitType(info.getVersion().getSystemType());
        data.setMicroVersion(info.getVersion().getMicroVer());
        data.setConfigVersion(info.getVersion().getCnfVer());
        // Controller 1 goes to index 0 and controller 2 to index 1; createAddInfo reads them back
        // with the same pairing, so both sides must change together.
        data.setGumIP(0, info.getCtl1().getAddr());
        data.setGumIPType(0, info.getCtl1().getType());
        data.setGumIP(1, info.getCtl2().getAddr());
        data.setGumIPType(1, info.getCtl2().getType());
        data.setUserID(info.getUserId());
        data.setPass(info.getPassword());
        data.setStatusNum(info.getStatus());
        // The text is derived from the same number stored just above; for example, status 3 is
        // stored as 3 and as "Stopped".
        data.setStatus(getStatusString(info.getStatus()));
        data.setUnitViewName(info.getViewName());
        data.setDescription(info.getDescription());
        data.setPath(info.getPath());
        data.setAutoStart(info.isEnable());
        data.setFileName(info.getFileName());
        return data;
    }

    /**
     * DKC情報を管理サーバへの登録情報にする。
     * @param data DKC情報
     * @return サービス情報
     */
    public static DKCServiceInfo createAddInfo(SJsdlUnitData data)
    {
        // No service ID and no status are set on the new record; only the fields copied below are
        // filled.
        DKCServiceInfo info = new DKCServiceInfo();
        info.setSerialNumber(data.getSerialNum());
        DKCServiceVersionInfo version = new DKCServiceVersionInfo();
        version.setSystemType(data.getUnitType());
        version.setMicroVer(data.getMicroVersion());
        version.setCnfVer(data.getConfigVersion());
        info.setVersion(version);
        // Index 0 becomes controller 1 and index 1 becomes controller 2, the reverse of the
        // mapping in createUnitData.
        info.setCtl1(data.getGumIPAddr(0));
        info.setCtl2(data.getGumIPAddr(1));
        info.setUserId(data.getUserID());
        info.setPassword(data.getPass());
        info.setViewName(data.getUnitViewName());
        info.setDescription(data.getDescription());
        info.setPath(data.getPath());
        info.setEnable(data.isAutoStart());
        info.setFileName(data.getFileName());
        return info;
    }
}
