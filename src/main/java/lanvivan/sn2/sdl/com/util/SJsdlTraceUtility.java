/*
 * Writes unit data to the SDL log through SJsdlLogUty as one line per unit, built by toLogString.
 * Lists and single units go out at debug level; putUnitDataLog writes at info level.
 */
package lanvivan.sn2.sdl.com.util;

import java.util.ArrayList;

import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/**
 * DKC情報をログに出力するクラス。<br>
 * パスワードは出力しない。
 */
public class SJsdlTraceUtility
{
    /** このクラス名が出力される文字列 */
    private static final String CLASSNAME = "SJsdlTraceUtility";

    /**
     * DKC情報の一覧をデバッグログに出力する。
     * @param list DKC情報の一覧
     */
    public static void putUnitDataTrace(ArrayList<SJsdlUnitData> list)
    {
        // The size line comes first, then one line per unit in list order; a null list throws
        // NullPointerException here.
        SJsdlLogUty.putDebugLog(CLASSNAME, "putUnitDataTrace", "UnitList size=" + list.size());
        for(SJsdlUnitData data : list)
        {
            putUnitDataTrace(data);
        }
    }

    /**
     * DKC情報をデバッグログに出力する。
     * @param data DKC情報
     */
    public static void putUnitDataTrace(SJsdlUnitData data)
    {
        SJsdlLogUty.putDebugLog(CLASSNAME, "putUnitDataTrace", toLogString(data));
    }

    /**
     * DKC情報をインフォログに出力する。
     * @param data DKC情報
     */
    public static void putUnitDataLog(SJsdlUnitData data)
    {
        SJsdlLogUty.putLog(CLASSNAME, "putUnitDataLog", toLogString(data));
    }

    /**
     * DKC情報をログ用の文字列にする（パスワードを除く）。
     * @param data DKC情報
     * @return ログ用の文字列
     */
    private static String toLogString(SJsdlUnitData data)
    {
        // Every field except the password is written. Both controller addresses appear with their
        // type in brackets, and the state appears as number:text, e.g. 0:null when neither was
        // set.
        return "UnitData(unitID=" + data.getUnitID()
            + ", serialNum=" + data.getSerialNum()
            + ", unitType=" + data.getUnitType()
            + ", gumIP0=" + data.getGumIP(0) + "(" + data.getGumIPType(0) + ")"
            + ", gumIP1=" + data.getGumIP(1) + "(" + data.getGumIPType(1) + ")"
            + ", userID=" + data.getUserID()
            + ", microVersion=" + data.getMicroVersion()
            + ", configVersion=" + data.getConfigVersion()
            + ", status=" + data.getStatusNum() + ":" + data.getStatus()
            + ", viewName=" + data.getUnitViewName()
            + ", description=" + data.getDescription()
            + ", path=" + data.getPath()
            + ", autoStart=" + data.isAutoStart()
            + ", fileName=" + data.getFileName() + ")";
    }
}
