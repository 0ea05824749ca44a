/*
 * Static entry point for managing DKC units. Most operations read the shared demo flag and either
 * delegate to SJsdldDKCDemoManager or call SJsdlRMIFunctionManager, wrapping each call in start
 * and finish log lines and trace output. Registration and micro updates first copy five
 * installation files into a new UUID-named folder, then pass that folder name on to the service.
 * System and firmware data come from a GUM request, made after setGUMConnectInfo loads address,
 * user and password into static fields of SJsdlGumConnectionManager. Other members start a
 * per-unit process or open a browser URL, restart the OS, and build SJsdlException objects from
 * message IDs.
 */
package lanvivan.sn2.sdl.com;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lanvivan.manage.server.data.DKCManServerException;
import lanvivan.manage.server.data.DKCServiceVersionInfo;
import lanvivan.manage.server.data.IPAddr;
import lanvivan.manage.server.data.util.DKCAccessUtility;
import lanvivan.portmanager.SJsncPortManager;
import lanvivan.sn2.sdl.com.data.SJsdlMicroVersionData;
import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlProductModelData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;
import lanvivan.sn2.sdl.com.demo.SJsdldDKCDemoManager;
import lanvivan.sn2.sdl.com.gum.data.SJsdlGUMRequestData;
import lanvivan.sn2.sdl.com.gum.data.SJsdlGUMResponseData;
import lanvivan.sn2.sdl.com.gum.manager.SJsdlGumConnectionManager;
import lanvivan.sn2.sdl.com.gum.util.SJsdlTextConvertUtility;
import lanvivan.sn2.sdl.com.localization.SJsdlWordDictionary;
import lanvivan.sn2.sdl.com.util.SJsdlFileUtility;
import lanvivan.sn2.sdl.com.util.SJsdlLogUty;
import lanvivan.sn2.sdl.com.util.SJsdlTraceUtility;
import lanvivan.sn2.sdl.com.util.SJsdlUnitListUtility;

/**
 * Holds only static members, so its fields (demo flag, application path, cached version, unit
 * limit, process map) are shared by every caller in the JVM. setDemoMode and setDKCApplicationPath
 * therefore change the routing of every later call, not just the caller's own.
 */
public class SJsdlFunctionManager
{
    /*
    // Static Fields
    */
    /** このクラス名が出力される文字列 */
    private static final String CLASSNAME = "SJsdlFunctionManager";
    /** このクラスのバージョンの値を、未設定の場合にかえす場合の値 */
    private static final String VERSION_DISABLE = "N/A";
    /** MessageIDの指定が出来ない場合に使用されるID */
    private static final String DEFINE_ERROR_ID = "21041-005000";
    
    /**
     * Appended directly after the user.dir value. With a working directory of D:\sv\bin,
     * getVersion reads D:\sv\bin\..\supervisor.inf, which is the parent folder of the working
     * directory.
     */
    public static final String PATH_SUPERVISOR_DIR = "\\..\\";
    private static final String PATH_SUPERVISOR_INF = "supervisor.inf";
    /**
     * Relative to the working directory, because copyMicroFile puts user.dir and a backslash in
     * front of it. The trailing backslash lets a UUID folder name be appended with no extra
     * separator.
     */
    private static final String PATH_DKC_MICROINSTALL = "..\\DkcMan\\data\\";
    
    /**
     * Combined with the two extensions below to give the two model-level files svp_cd.zip and
     * svp_cd.inf. Both are checked and copied from the model folder.
     */
    private static final String FILENAME_MICRO = "svp_cd";
    private static final String EXT_MICRO_ZIP = ".zip";
    private static final String EXT_MICRO_INF = ".inf";
    
    /**
     * These three names are looked up in the config subfolder of the model and copied under the
     * same names. Together with the two svp_cd files they make the five files copyMicroFile
     * requires.
     */
    private static final String FILENAME_CONFIG = "svp_conf.tgz";
    private static final String FILENAME_CONFIG4 = "config4";
    private static final String FILENAME_CONFIG_INF = "CONFIG.INF";
    
    /** 実行するDKCのパスが格納される変数 */
    private static String dkcAppPath = null;
    /** バージョンを保持する 変数 */
    private static String version = null;
    /** 実機（デフォルト）かデモモード か判断する変数 */
    private static boolean demo = false;
    /** DKC登録数の最大値の値がはいる変数。値が0以下の場合に256が返る。 */
    private static int maxUnitNumber = 0;
    /** コピーするファイルのフォルダ名生成の上限値。この回数コピーフォルダ存在チェック→作成に失敗する場合には例外となる。*/
    private static final int CREATEFILENAME_RETRY_COUNT = 1000;
    
    /** ユニットIDごとに起動したDKCプロセスを保持するHashMap */
    private static HashMap<String, Process> dkcMainMap = new HashMap<String, Process>();
    
    
    /*
    // Static Methods
    */
    /**
     * 管理対象のDKC情報を全て取得する。<br>
     * 取得した一覧はソートして返す。
     * 
     * @throws SJsdlException 一覧取得時に発生事象に応じて発生
     * */
    public static ArrayList<SJsdlUnitData> getUnitListDemo() throws SJsdlException
    {
        // Demo counterpart of getUnitList. It gets its data from the demo manager but uses the
        // same sortUnitMap ordering and trace output, so callers see the same list shape in both
        // modes.
        String methodName = "getUnitListDemo";

        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // デモプログラムをコールして[管理対象のDKC情報を全て取得する。]の結果を返す。                                 
        ArrayList<SJsdlUnitData> lst = SJsdlUnitListUtility.sortUnitMap(SJsdldDKCDemoManager.getUnitList());
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataTrace(lst);
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return lst;
    }
    
    /**
     * バージョンを取得する。<br>
     * 
     * <pre>
     * ・設計メモ：
     * 　user.dir\..\supervisor.inf に定義されている内容を文字列として取得する。
     * </pre>
     * @return バージョン
     */
    public static String getVersion()
    {
        // 戻り値の変数はキャッシュに保持されている場合には、値を返す
        if(version == null)
        {
            // インストール情報ファイルから読み込みを行う
            version = SJsdlFileUtility.readSVInfFile(System.getProperty("user.dir") + PATH_SUPERVISOR_DIR + PATH_SUPERVISOR_INF);
            
            // 読み込めない場合は N/A を設定する
            if(version == null)
            {
                // The "N/A" fallback is also stored in the cache, so a failed read is not retried.
                // Later calls return "N/A" until the process restarts.
                version = VERSION_DISABLE;
            }
        }
        
        // Only the first call touches the file. Because there is no reset, a supervisor.inf that
        // changes later is seen only after a restart.
        return version;
    }
    
    /**
     * 管理対象のDKC情報を全て取得する。<br>
     * 取得した一覧はソートして返す。
     * 
     * @throws SJsdlException 一覧取得時に発生事象に応じて発生
     * */
    public static ArrayList<SJsdlUnitData> getUnitList() throws SJsdlException
    {
        String methodName = "getUnitList";

        // デモモードの場合
        if(demo == true)
        {
            // The demo check comes before the start log, so in demo mode only the getUnitListDemo
            // log lines appear. The same pattern is used by every demo-aware method below.
            return getUnitListDemo();
        }
    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // RMIによるユニット一覧取得をコールして[管理対象のDKC情報を全て取得する。]の結果を返す。                              
        ArrayList<SJsdlUnitData> lst = SJsdlUnitListUtility.sortUnitMap(SJsdlUnitListUtility.createUnitDataMap(SJsdlRMIFunctionManager.getServiceInfo()));
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataTrace(lst);

        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        // The order of the list is whatever sortUnitMap produces from the map that
        // createUnitDataMap builds out of the service records. This method does no sorting of its
        // own.
        return lst;
    }
    
    /**
    * 指定のDKC情報を取得する。<br>
    * @param dkcId DKCの識別ID(UUID)　格納するDKC情報の取得に指定されるDKC識別IDが格納する。
    * @throws SJsdlException DKC情報の取得時に発生事象に応じて発生
    * */
    public static SJsdlUnitData getSpecifiedUnitInfoDemo(final String dkcId) throws SJsdlException
    {
        String methodName = "getSpecifiedUnitInfoDemo";
        // dkcId is joined into the log text as is, so a null ID is logged as the text "null"
        // before the demo manager is asked for it.
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start(dkcId=" + dkcId + ")");
        
        // デモプログラムをコールして[指定のDKC情報を取得する。]の結果を返す。                                 
        SJsdlUnitData data = SJsdldDKCDemoManager.getSpecifiedUnitData(dkcId);
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataTrace(data);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return data;
    }

    /**
     * 指定のDKC情報を取得する。<br>
     * @param dkcId DKCの識別ID(UUID)　格納するDKC情報の取得に指定されるDKC識別IDが格納する。
     * @throws SJsdlException DKC情報取得時に発生事象に応じて発生
     * */
    public static SJsdlUnitData getSpecifiedUnitInfo(final String dkcId) throws SJsdlException
    {
        String methodName = "getSpecifiedUnitInfo";
        
        // デモモードの場合
        if(demo == true)
        {
            // In demo mode the RMI lookup below is never made, and the demo manager alone decides
            // the result for dkcId.
            return getSpecifiedUnitInfoDemo(dkcId);
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start(dkcId=" + dkcId + ")");
        
        // An exception from the RMI lookup or from createUnitData leaves this method before the
        // trace and finish log, and it reaches the caller unchanged.
        SJsdlUnitData data;
        // RMIによるユニット取得をコールして[指定のDKC情報を取得する。]の結果を返す。
        data = SJsdlUnitListUtility.createUnitData(SJsdlRMIFunctionManager.getSpecifiedServiceInfo(dkcId));
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataTrace(data);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return data;
    }
    
    /**
     * DKC情報を削除する。<br>
     * <pre>
     * ・設計メモ：
     * 　・該当するDKC情報に対して削除を実施する。
     * </pre>
     * @param unitData DKC情報　削除対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報削除時に発生事象に応じて発生
     * */
    public static void deleteUnitDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Only the unit ID of unitData reaches the demo manager. The other fields matter only for
        // the trace output of the real path.
        String methodName = "deleteUnitDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // デモプログラムをコールして[DKC情報を削除する。]の結果を返す。                                              
        SJsdldDKCDemoManager.delUnit(unitData.getUnitID());
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * DKC情報を削除する。<br>
     * <pre>
     * ・設計メモ：
     * 　・該当するDKC情報に対して削除を実施する。
     * </pre>
     * @param unitData DKC情報　削除対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報削除時に発生事象に応じて発生
     * */
    public static void deleteUnit(final SJsdlUnitData unitData) throws SJsdlException
    {
        String methodName = "deleteUnit";
        
        // デモモードの場合
        if(demo == true)
        {
            deleteUnitDemo(unitData);
            // The return keeps demo deletions from falling through to the RMI deleteService call
            // below.
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット削除をコールして[DKC情報を削除する。]の結果を返す。
        SJsdlRMIFunctionManager.deleteService(unitData.getUnitID());
                
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * DKC情報を新規登録する。<br>
     * <pre>
     * ・設計メモ：
     * 　・SV情報から取得したマイクロファイルを格納フォルダにコピーする。
     *   ・プログラム群のコピー完了後、登録を実施する。
     * </pre>
     * @param unitData DKC情報　登録対象のDKC情報が格納される。
     * @param prdInf 製品情報
     * @throws SJsdlException DKC情報の登録時に発生事象に応じて発生
     * */
    private static void addUnitDemo(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Copies the files and registers the unit just as addUnit does, but uses the demo manager
        // and never boots the unit. It is private, so it is reached only through addUnit in demo
        // mode.
        String methodName = "addUnitDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // 作業フォルダにインストール情報ファイルのコピーを行う
        unitData.setFileName(copyMicroFile(unitData, prdInf));
        // プログラム群のコピーが完了後、登録実施。]の結果を返す。                                              
        String unitID = SJsdldDKCDemoManager.addUnit(unitData);
        // The ID that the demo manager returns replaces any unit ID already held by unitData.
        SJsdlLogUty.putDebugLog(CLASSNAME, methodName, "UnitID is " + unitID);
        unitData.setUnitID(unitID);
        // Must run after setUnitID, because the demo view update is made for the unit that
        // unitData now names.
        SJsdldDKCDemoManager.editUnitView(unitData);
                                                                                
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * DKC情報を新規登録する。<br>
     * <pre>
     * ・設計メモ：
     * 　・SV情報から取得したマイクロファイルを格納フォルダにコピーする。
     *   ・プログラム群のコピー完了後、登録を実施する。
     * </pre>
     * @param unitData DKC情報　登録対象のDKC情報が格納される。
     * @param prdInf 製品情報
     * @param skipBootFlg true の場合は登録後にユニットを起動しない
     * @throws SJsdlException DKC情報の登録時に発生事象に応じて発生
     * */
    public static void addUnit(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf, boolean skipBootFlg) throws SJsdlException
    {
        // The steps run in a fixed order: copy the files, register, store the returned ID, update
        // the view, then optionally boot. A failure at any step leaves the earlier steps done. For
        // example, a unit that was registered but whose view update failed stays registered and is
        // not booted.
        String methodName = "addUnit";
        
        // デモモードの場合
        if(demo == true)
        {
            addUnitDemo(unitData, prdInf);
            // Returns at once, so skipBootFlg has no effect in demo mode.
            return;
        }
        
        // copyMicroFile runs before registration so that the folder name is already in unitData
        // when createAddInfo builds the registration data from it.
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // 作業フォルダにインストール情報ファイルのコピーを行う
        unitData.setFileName(copyMicroFile(unitData, prdInf));
        // プログラム群のコピーが完了後、登録実施。]の結果を返す。                                              
        String unitID = SJsdlRMIFunctionManager.addService(SJsdlUnitListUtility.createAddInfo(unitData));
        // The unit ID comes from the service, not from copyMicroFile. The UUID folder name stays
        // only in the file-name field.
        SJsdlLogUty.putDebugLog(CLASSNAME, methodName, "UnitID is " + unitID);
        // Must come before editUnitView and bootUnit, because both send unitData.getUnitID() to
        // the service.
        unitData.setUnitID(unitID);
        // Goes through the public editUnitView, which checks the demo flag again (false here) and
        // sends the view name and description for the new ID.
        editUnitView(unitData);
        // 起動しない指定でなければ登録したユニットを起動する
        if(!skipBootFlg)
        {
            // With skipBootFlg true the unit stays registered but is not started. It can be
            // started later through bootUnit.
            bootUnit(unitData);
        }
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * WEBViewの登録を実施する。<br>
     * <pre>
     * ・設計メモ：
     * 　・該当するDKC情報に対して登録を実施する。
     * </pre>
     * @param unitData DKC情報　登録対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報更新時に発生事象に応じて発生
     * */
    public static void editUnitViewDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Demo twin of editUnitView. The whole unitData object goes to the demo manager, which
        // decides which fields it keeps.
        String methodName = "editUnitViewDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // Unlike the real path, no separate name and description arguments are pulled out here.
        SJsdldDKCDemoManager.editUnitView(unitData);
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * WEBViewの登録を実施する。<br>
     * <pre>
     * ・設計メモ：
     * 　・該当するDKC情報に対して登録を実施する。
     * </pre>
     * @param unitData DKC情報　登録対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報更新時に発生事象に応じて発生
     * */
    public static void editUnitView(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Sends only three values to the service: unit ID, view name and description. The other
        // fields of unitData are ignored by this call.
        String methodName = "editUnitView";
        
        // デモモードの場合
        if(demo == true)
        {
            editUnitViewDemo(unitData);
            return;
        }
        
        // Reached only in real mode. addUnit also calls this method right after registration, so
        // it must accept a unit whose ID has only just been assigned.
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット更新をコールして[WEBViewの登録を実施する。]の結果を返す。
        SJsdlRMIFunctionManager
        .setSystemInfo
        (
                unitData.getUnitID(),
                unitData.getUnitViewName(),
                unitData.getDescription()
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * GUM接続情報を設定する。<br>
     * <pre>
     * ・設計メモ：
     * 　DKC情報の接続情報(IPアドレス、ユーザID、パスワード)をGUM接続管理に設定する。
     *   IPv4以外のアドレスは[]で囲む。
     * </pre>
     * @param unitData DKC情報　登録対象のDKC情報が格納される。
     * @throws SJsdlException GUM接続情報の設定時に発生事象に応じて発生
     * */
    public static void setGUMConnectInfo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Has no demo branch, so it always works on SJsdlGumConnectionManager. setSystemInfo and
        // setFirmwareVersion call it before each GUM request.
        String methodName = "setGUMConnectInfo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // Clears any session left by an earlier unit, so the next request cannot reuse a login
        // made with another address or other credentials.
        SJsdlGumConnectionManager.logout();   // ログイン情報クリア
        
        // Slot 0 and slot 1 hold the two GUM addresses of the unit, in the same order as
        // getGumIP(0) and getGumIP(1).
        String[] ipList = {"", ""};
        // Any type other than exactly "IPv4", including null or "IPv6", gets brackets: fe80::1
        // becomes [fe80::1]. This is the form URL hosts use for IPv6 literals.
        if("IPv4".equals(unitData.getGumIPType(0)))
        {
            ipList[0] = unitData.getGumIP(0);
        }
        else
        {
            ipList[0] = "[" + unitData.getGumIP(0) + "]";
        }
        // Same rule for the second address. The two slots are decided independently, so one may be
        // bracketed while the other is not.
        if("IPv4".equals(unitData.getGumIPType(1)))
        {
            ipList[1] = unitData.getGumIP(1);
        }
        else
        {
            ipList[1] = "[" + unitData.getGumIP(1) + "]";
        }
        // Stored in static fields of the connection manager, so these values apply to the next
        // requests made through it, whoever makes them.
        SJsdlGumConnectionManager.gumIP = ipList;
        SJsdlGumConnectionManager.userID = unitData.getUserID();
        
        try
        {
            // The password is passed as unitData holds it. Any exception, checked or not, becomes
            // the generic error, and by then gumIP and userID are already replaced.
            SJsdlGumConnectionManager.setEncryptedPass(unitData.getPass());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            putError(CLASSNAME, methodName, "error occured", e);
            // createException() with no argument uses DEFINE_ERROR_ID, so the real cause is found
            // only in the error log written just above.
            throw createException();
        }
                                                                            
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * GUMからSystem情報(ProductModel情報、ProductSerialNumber情報)を取得する。<br>
     * <pre>
     * ・設計メモ：
     * 　下記項目をAPIで取得して画面に設定する。
     * 　・ProductModel情報
     * 　・ProductSerialNumber情報
     * </pre>
     * @param unitData DKC情報　要求するDKC情報が格納される。
     * @return SJsdlUnitData 取得したDKC情報を全て設定したオブジェクト
     * @throws SJsdlException GUMからのSystem情報取得時に発生事象に応じて発生
     * */
    public static SJsdlUnitData setSystemInfoDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Makes up a serial number and a fixed model instead of contacting GUM, and changes
        // unitData in place before returning it.
        String methodName = "setSystemInfoDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // The remainder of the random long by 1000000 lies between -999999 and 999999, and
        // Math.abs brings it into 0 to 999999. %6d pads it on the left with spaces, so 4321
        // becomes "  4321".
        unitData.setSerialNum(String.format("%6d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000L)));
        // The same model string is used for every demo unit, so setFirmwareVersionDemo finds a
        // catalogue entry only if prdInf lists a model with exactly this name.
        unitData.setUnitType("HM800M");
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        return unitData;
    }
    
    /**
     * GUMからSystem情報(ProductModel情報、ProductSerialNumber情報)を取得する。<br>
     * <pre>
     * ・設計メモ：
     * 　下記項目をAPIで取得して画面に設定する。
     * 　・ProductModel情報
     * 　・ProductSerialNumber情報
     * </pre>
     * @param unitData DKC情報　要求するDKC情報が格納される。
     * @return SJsdlUnitData 取得したDKC情報を全て設定したオブジェクト
     * @throws SJsdlException GUMからのSystem情報取得時に発生事象に応じて発生
     * */
    public static SJsdlUnitData setSystemInfo(final SJsdlUnitData unitData) throws SJsdlException
    {
        String methodName = "setSystemInfo";
        
        // デモモードの場合
        if(demo == true)
        {
            return setSystemInfoDemo(unitData);
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // Must run before gumRequest, because the request goes to the address and credentials it
        // puts into the connection manager.
        setGUMConnectInfo(unitData);
        
        // 要求データ設定
        SJsdlGUMRequestData requ = new SJsdlGUMRequestData();
        // The service and action pair is the whole request. This call does not add the unit ID or
        // any other parameter.
        requ.setService("System");
        requ.setAction("getSystemInfo");
        
        // The request is logged before it is sent, so the log shows what was attempted even when
        // gumRequest throws.
        String reqLog = requ.getJSONData();
        SJsdlLogUty.putLog(CLASSNAME, methodName, reqLog);
        
        // Any exception from the exchange passes straight through. The logout at the end of this
        // method is then skipped, and the next setGUMConnectInfo call clears the session instead.
        SJsdlGUMResponseData resp = SJsdlGumConnectionManager.gumRequest(requ);
        
        String resLog = resp.getJSONData();
        SJsdlLogUty.putLog(CLASSNAME, methodName, resLog);
        
        // 取得データ設定
        Object serialNumber = null;
        // Read as Object because the response map can hold any JSON type. Only String values are
        // accepted below.
        Object model = null;
        // シリアル番号
        serialNumber = resp.getResponseMap().get("serialNumber");
        // A missing key gives null. A non-String value, such as a number, is rejected too, both
        // with the same message ID.
        if(serialNumber == null || (serialNumber instanceof String) == false)
        {
            // 取得値が無い、もしくは型不正の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Failed to get serialNumber");
            throw createException("21041-007008");
        }
        // The serial number is stored before the model is checked, so a response with a serial
        // number but no model still leaves the serial number changed in unitData.
        unitData.setSerialNum((String)serialNumber);
        // モデル
        model = resp.getResponseMap().get("storageSystemModel");
        if(model == null || (model instanceof String) == false)
        {
            // 取得値が無い、もしくは型不正の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Failed to get storageSystemModel");
            throw createException("21041-007008");
        }
        // The response value is stored with "HM800" in front, so "M" becomes "HM800M". This is the
        // form that setFirmwareVersion and copyMicroFile compare with the model names in the
        // product catalogue.
        unitData.setUnitType("HM800" + model);
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // Reached only when both values were read. Every error path above leaves without logging
        // out.
        SJsdlGumConnectionManager.logout();
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return unitData;
    }
    
    /**
     * GUMからファームウェアバージョン(マイクロバージョン、ConfigVersionの取得)を取得する。<br>
     * <pre>
     * ・設計メモ：
     * 　下記項目をAPIで取得して画面に設定する。
     * 　・ファームウェアバージョン情報（マイクロバージョン、ConfigVersion）
     * </pre>
     * @param unitData DKC情報　要求するDKC情報が格納される。
     * @return SJsdlUnitData 取得したDKC情報を全て設定したオブジェクト
     * @throws SJsdlException GUMからのファームウェアバージョン取得時に発生事象に応じて発生
     * */
    public static SJsdlUnitData setFirmwareVersionDemo(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Works the config code out of the config version unitData already holds, instead of
        // asking GUM, then looks up the matching micro version in the catalogue.
        String methodName = "setFirmwareVersionDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        String configCode = null;
        // ConfigVersion取得
        if(unitData.getConfigVersion().length() > 5)
        {
            // Takes the two characters just before the last three. For "00-60-00" (length 8) that
            // is substring(3, 5), which gives "60". The same slice is taken from the catalogue
            // entries below.
            configCode = unitData.getConfigVersion().substring((unitData.getConfigVersion().length() - 5) , (unitData.getConfigVersion().length() - 3));
        }
        else
        {
            // ConfigVersionが短い場合はデフォルトの60を使用する
            configCode = "60";
        }
        // ConfigVersion存在チェック
        if(configCode == null)
        {
            // 取得値が無い、もしくは型不正の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Failed to get configVersion");
            throw createException("21041-007008");
        }
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlProductModelData modelInfo = null;
        // There is no break, so if several models carry the same name the last match wins. The
        // comparison is exact and case-sensitive.
        for(SJsdlProductModelData model : prdInf.getModelList())
        {
            if(unitData.getUnitType().equals(model.getModelName()))
            {
                modelInfo = model;
            }
        }
        if(modelInfo == null)
        {
            // ProductModelが未登録の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Unsupported Model");
            throw createException("21041-007009");
        }
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlMicroVersionData microInfo = null;
        // Entries whose config version has five characters or fewer are skipped, which keeps the
        // substring call from going out of range. Again the last matching entry wins.
        for(SJsdlMicroVersionData micro : modelInfo.getVersion())
        {
            if(micro.getConfigVer().length() > 5 && configCode.equals(micro.getConfigVer().substring((micro.getConfigVer().length() - 5) , (micro.getConfigVer().length() - 3))))
            {
                microInfo = micro;
            }
        }
        if(microInfo == null)
        {
            // Config種別が未登録の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Unsupported Config Type");
            throw createException("21041-007010");
        }
        
        // 取得データ設定
        unitData.setMicroVersion(microInfo.getSvpVer());
        unitData.setConfigVersion(microInfo.getConfigVer());
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        // Returns the same object it was given, changed in place.
        return unitData;
    }
    
    /**
     * GUMからファームウェアバージョン(マイクロバージョン、ConfigVersionの取得)を取得する。<br>
     * <pre>
     * ・設計メモ：
     * 　下記項目をAPIで取得して画面に設定する。
     * 　・ファームウェアバージョン情報（マイクロバージョン、ConfigVersion）
     * </pre>
     * @param unitData DKC情報　要求するDKC情報が格納される。
     * @return SJsdlUnitData 取得したDKC情報を全て設定したオブジェクト
     * @throws SJsdlException GUMからのファームウェアバージョン取得時に発生事象に応じて発生
     * */
    public static SJsdlUnitData setFirmwareVersion(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Asks GUM for the firmware versions, picks the two-character config code out of the
        // CONFIG entry, and maps it to a catalogue micro version for the unit's model.
        String methodName = "setFirmwareVersion";
        
        // デモモードの場合
        if(demo == true)
        {
            setFirmwareVersionDemo(unitData, prdInf);
            // Returns unitData itself, which the demo method has already changed in place, so the
            // result looks the same as in real mode.
            return unitData;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // Loads the connection settings again, even when setSystemInfo did so just before, because
        // that method logged out when it finished.
        setGUMConnectInfo(unitData);
        
        // 要求データ設定
        SJsdlGUMRequestData requ = new SJsdlGUMRequestData();
        requ.setService("System");
        requ.setAction("getFirmwareVersion");
        
        String reqLog = requ.getJSONData();
        SJsdlLogUty.putLog(CLASSNAME, methodName, reqLog);
        
        SJsdlGUMResponseData resp = SJsdlGumConnectionManager.gumRequest(requ);
        
        String resLog = resp.getJSONData();
        SJsdlLogUty.putLog(CLASSNAME, methodName, resLog);
                                                                                    
        // 取得データ設定
        String configCode = null;
        // Every step below checks the type before it casts, so an unexpected JSON shape ends with
        // configCode still null and the error further down, not with a ClassCastException.
        Object details = null;
        // Current-CONFIG取得
        details = resp.getResponseMap().get("details");
        // A missing or non-list "details" value skips the whole scan.
        if(details != null && (details instanceof List))
        {
            List<Object> detailsList = SJsdlTextConvertUtility.castList(details);
            for(Object detail: detailsList)
            {
                // Entries that are not JSON objects are skipped without an error.
                if(detail instanceof Map)
                {
                    Map<String, Object> detailMap = SJsdlTextConvertUtility.castMap(detail);
                    Object type = detailMap.get("type");
                    // Only an entry whose "type" is exactly the String "CONFIG" counts. Other
                    // firmware entries, or a type in other letter case, are ignored.
                    if((type instanceof String) == false || "CONFIG".equals(type) == false)
                    {
                        continue;
                    }
                    Object configVersionObj = detailMap.get("current");
                    if(configVersionObj instanceof String)
                    {
                        String configVersion = (String)configVersionObj; 
                        // Values of two characters or fewer are ignored, leaving configCode
                        // unchanged. If several CONFIG entries qualify, the last one wins.
                        if(configVersion.length() > 2)
                        {
                            // Keeps the last two characters, so a current value of "abcd60" gives
                            // "60".
                            configCode = configVersion.substring((configVersion.length() - 2), (configVersion.length()));
                        }
                    }
                }
            }
        }
        // ConfigVersion存在チェック
        if(configCode == null)
        {
            // 取得値が無い、もしくは型不正の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Failed to get configVersion");
            throw createException("21041-007008");
        }
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlProductModelData modelInfo = null;
        // The unit type must already hold the prefixed model name that setSystemInfo writes, or no
        // catalogue model matches.
        for(SJsdlProductModelData model : prdInf.getModelList())
        {
            if(unitData.getUnitType().equals(model.getModelName()))
            {
                modelInfo = model;
            }
        }
        if(modelInfo == null)
        {
            // ProductModelが未登録の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Unsupported Model");
            throw createException("21041-007009");
        }
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlMicroVersionData microInfo = null;
        for(SJsdlMicroVersionData micro : modelInfo.getVersion())
        {
            // The GUM code is compared with the catalogue slice between length-5 and length-3. For
            // example, "60" from the response matches the catalogue entry "00-60-00".
            if(micro.getConfigVer().length() > 5 && configCode.equals(micro.getConfigVer().substring((micro.getConfigVer().length() - 5) , (micro.getConfigVer().length() - 3))))
            {
                microInfo = micro;
            }
        }
        if(microInfo == null)
        {
            // Config種別が未登録の場合エラー
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Unsupported Model");
            throw createException("21041-007010");
        }
        
        // 取得データ設定
        unitData.setMicroVersion(microInfo.getSvpVer());
        unitData.setConfigVersion(microInfo.getConfigVer());
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // Like setSystemInfo, it logs out only on the success path.
        SJsdlGumConnectionManager.logout();
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return unitData;
    }
    
    /**
     * マイクロファイル群を新規作成したフォルダにコピーする。
     * @param unitData DKC情報　コピー対象のモデル、ConfigVersionが格納される。
     * @param prdInf 製品情報
     * @return 作成したフォルダ名（ユニットID）
     * @throws SJsdlException ファイルが存在しない場合、またはコピーに失敗した場合
     */
    private static String copyMicroFile(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Looks up the model and the config entry, checks that all five source files exist,
        // creates a new UUID folder, copies the files into it and returns the folder's UUID.
        // addUnit, addUnitDemo, appryMicro and appryMicroDemo store that UUID in the file-name
        // field.
        String methodName = "copyMicroFile";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // 格納フォルダのパスを取得
        String toDir = System.getProperty("user.dir") + "\\" + PATH_DKC_MICROINSTALL;
        // toDir keeps the ".." segment. For a working directory of D:\app\bin the result is
        // D:\app\bin\..\DkcMan\data\.
        SJsdlLogUty.putLog(CLASSNAME, methodName, "toDir:" + toDir);
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlProductModelData modelInfo = null;
        // The comparison is turned around from the other lookups (model name first), but it is
        // still exact. If several models match, the last one wins.
        for(SJsdlProductModelData model : prdInf.getModelList())
        {
            if(model.getModelName().equals(unitData.getUnitType()))
            {
                modelInfo = model;
            }
        }
        // Fails with the generic error ID, unlike the specific IDs used in setFirmwareVersion.
        if(modelInfo == null)
        {
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Selected ModelType is invalid.");
            throw createException();
        }
        
        // ロケーション情報からDKCのプロパティを取得する
        SJsdlMicroVersionData microInfo = null;
        // Needs the whole config version string to be equal, not the two-character slice. unitData
        // must therefore hold a full catalogue value, which setFirmwareVersion stores.
        for(SJsdlMicroVersionData micro : modelInfo.getVersion())
        {
            if(micro.getConfigVer().equals(unitData.getConfigVersion()))
            {
                microInfo = micro;
            }
        }
        if(microInfo == null)
        {
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Selected ConfigType is invalid.");
            throw createException();
        }
        
        // 取得元(Product)ディレクトリを設定
        String fromDir = prdInf.getPath() + "\\" + modelInfo.getPath();
        SJsdlLogUty.putLog(CLASSNAME, methodName, "fromDir:" + fromDir);
        
        // 取得元(Config)ディレクトリを設定
        String fromConDir = prdInf.getPath() + "\\" + modelInfo.getPath() + "\\" + microInfo.getConfigPath();
        SJsdlLogUty.putLog(CLASSNAME, methodName, "fromConfDir:" + fromConDir);
        
        // ファイル一覧チェック(コピー元)
        File microZip = new File(fromDir + "\\" + FILENAME_MICRO + EXT_MICRO_ZIP);
        File microInf = new File(fromDir + "\\" + FILENAME_MICRO + EXT_MICRO_INF);
        File configTgz = new File(fromConDir + "\\" + FILENAME_CONFIG);
        File configInf = new File(fromConDir + "\\" + FILENAME_CONFIG_INF);
        File config4 = new File(fromConDir + "\\" + FILENAME_CONFIG4);
        
        // All five files are checked before any folder is created, so a missing file leaves no
        // empty UUID folder behind.
        if(microZip.exists() == false)
        {
            // 必須ファイルが存在しない場合エラー
            SJsdlLogUty.putError(CLASSNAME, methodName, "Not exist Instration file(" + microZip.getAbsolutePath() + ").", new Exception());
            throw createException("21041-007003");
        }
        if(microInf.exists() == false)
        {
            // 必須ファイルが存在しない場合エラー
            SJsdlLogUty.putError(CLASSNAME, methodName, "Not exist Instration file(" + microInf.getAbsolutePath() + ").", new Exception());
            throw createException("21041-007003");
        }
        if(configTgz.exists() == false)
        {
            // 必須ファイルが存在しない場合エラー
            SJsdlLogUty.putError(CLASSNAME, methodName, "Not exist Instration file(" + configTgz.getAbsolutePath() + ").", new Exception());
            throw createException("21041-007003");
        }
        if(configInf.exists() == false)
        {
            // 必須ファイルが存在しない場合エラー
            SJsdlLogUty.putError(CLASSNAME, methodName, "Not exist Instration file(" + configInf.getAbsolutePath() + ").", new Exception());
            throw createException("21041-007003");
        }
        if(config4.exists() == false)
        {
            // 必須ファイルが存在しない場合エラー
            SJsdlLogUty.putError(CLASSNAME, methodName, "Not exist Instration file(" + config4.getAbsolutePath() + ").", new Exception());
            throw createException("21041-007003");
        }
        
        // ユニットIDを取得
        File toDirFile = null;
        File microInfFile = null;
        File microZipFile = null;
        File configInfFile = null;
        File configTgzFile = null;
        File configFile = null;
        
        String unitID = "";
        // Starts at the data folder. Each attempt adds to this path instead of starting again from
        // toDir.
        String newFolderPath = toDir;
        // 新規にユニットIDを取得するため、存在しないフォルダが見つかるまでループする。
        // 再試行時は前回のパスの下に新しいフォルダ名を連結する。
        for(int retry = 0; retry < CREATEFILENAME_RETRY_COUNT; retry++)
        {
            // ユニットID を取得
            unitID = UUID.randomUUID().toString();
            // After a collision the next attempt nests inside the previous one: toDir + uuid1\ +
            // uuid2\.
            newFolderPath = newFolderPath + unitID + "\\";
            toDirFile = new File(newFolderPath);
            
            // 存在しないフォルダが見つかったら終了する。
            if(toDirFile.exists() == false)
            {
                // Stops at the first path that does not exist yet. In practice a fresh random UUID
                // almost never collides, so the first attempt usually succeeds.
                break;
            }
            
            // フォルダ情報をログ出力
            SJsdlLogUty.putLog(CLASSNAME, methodName, newFolderPath + "\u3000is exist.");
        }
        
        // フォルダの作成が完全に失敗した場合
        if(toDirFile.exists() == true)
        {
            // Still existing here only if every one of the 1000 attempts hit an existing folder.
            throw createException();
        }

        // mkdirs creates every missing folder in the chain. copyFile also creates the parent of
        // each target if it is missing.
        toDirFile.mkdirs();
        // The target files keep their source names, so the new folder holds the same five names as
        // the source folders.
        microInfFile = new File(newFolderPath + FILENAME_MICRO + EXT_MICRO_INF);
        microZipFile = new File(newFolderPath + FILENAME_MICRO + EXT_MICRO_ZIP);
        configTgzFile = new File(newFolderPath + FILENAME_CONFIG);
        configInfFile = new File(newFolderPath + FILENAME_CONFIG_INF);
        configFile = new File(newFolderPath + FILENAME_CONFIG4);
        
        // ファイルコピー
        copyFile(microZip, microZipFile);
        // Copies run one after another. If one fails, the folder and the files copied before it
        // stay on disk.
        copyFile(microInf, microInfFile);
        copyFile(configTgz, configTgzFile);
        copyFile(configInf, configInfFile);
        copyFile(config4, configFile);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "fromDir:" + fromDir);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        // Returns only the last UUID, not the full path. When a retry nested folders, this name
        // alone does not point to the folder the files were copied into.
        return unitID;
    }
    
    /**
     * ファイルをコピーする。<br>
     * <pre>
     * ・設計メモ：
     * 　コピー先にコピー元ファイルの内容をコピーする。
     * </pre>
     *   
     * @param srcFile コピー元ファイル
     * @param dstFile コピー先ファイル
     */
    private static void copyFile(File srcFile, File dstFile) throws SJsdlException
    {
        // Copies the bytes through NIO channels and turns a missing file and other I/O failures
        // into two different message IDs.
        String methodName = "copyFile";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        FileChannel inputChl = null;
        FileChannel outputChl = null;
        
        // ストリームを作成
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try
        {
            // Throws FileNotFoundException when srcFile is missing or cannot be opened. This is
            // mapped to the same ID as a missing installation file in copyMicroFile.
            inStream = new FileInputStream(srcFile);
            inputChl = inStream.getChannel();
            // Creates the target folder if it is missing, so the method also works on its own, not
            // only after copyMicroFile has created the folder.
            File parentDir = dstFile.getParentFile();
            if(parentDir != null && parentDir.exists() == false)
            {
                parentDir.mkdirs();
            }
            outStream = new FileOutputStream(dstFile);
            outputChl = outStream.getChannel();
            
            // transferTo may move fewer bytes than asked (about 2 GB at most in one call), so it
            // is called until the whole file is sent. An existing destination file is overwritten
            // because FileOutputStream truncates it on open.
            long size = inputChl.size();
            // For an empty source the size is 0, the loop never runs, and the target becomes an
            // empty file.
            for(long position = 0; position < size; )
            {
                position += inputChl.transferTo(position, size - position, outputChl);
            }
        }
        catch (FileNotFoundException e)
        {
            // This catch must come before the IOException catch, because FileNotFoundException is
            // a subclass of it and Java rejects the other order.
            e.printStackTrace();
            SJsdlLogUty.putError(CLASSNAME, methodName, "FileNotFoundException occured.", e);
            throw createException("21041-007003");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            SJsdlLogUty.putError(CLASSNAME, methodName, "IOException occured.", e);
            // Any other read or write failure, including one in the middle of the transfer loop,
            // maps to this ID. A partly written target file is left in place.
            throw createException("21041-006004");
        }
        finally
        {
            // ストリーム、チャネルを解放
            if(inputChl != null)
            {
                // Each close has its own try, so a failure closing one resource still lets the
                // others be closed. Closing a channel that its stream has already closed does no
                // harm.
                try
                {
                    inputChl.close();
                }
                catch (IOException e)
                {
                    SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to inChannel close.", e);
                }
            }
            if(inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException e)
                {
                    SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to inStream close.", e);
                }
            }
            if(outputChl != null)
            {
                try
                {
                    outputChl.close();
                }
                catch (IOException e)
                {
                    SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to outChannel close.", e);
                }
            }
            if(outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException e)
                {
                    SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to outStream close.", e);
                }
            }
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * マイクロバージョン適用処理を行う。<br>
     * <pre>
     * ・設計メモ：
     * 　・SV情報から取得したマイクロファイルを該当するDKC格納フォルダにコピーする。
     *   ・プログラム群のコピー完了後、該当するDKC情報に対して適用を実施する。
     * </pre>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報更新時に発生事象に応じて発生
     * */
    public static void appryMicroDemo(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Copies the real files to disk just as the real path does, but only the unit ID and the
        // two versions reach the demo manager. The new folder name is stored in unitData and not
        // passed on.
        String methodName = "appryMicroDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        // 作業フォルダにインストール情報ファイルのコピーを行う
        unitData.setFileName(copyMicroFile(unitData, prdInf));
        // プログラム群のコピーが完了後、該当するDKC情報に対して適用を実施する。]の結果を返す。                                  
        SJsdldDKCDemoManager.appryMicro(unitData.getUnitID(), unitData.getMicroVersion(), unitData.getConfigVersion());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * マイクロバージョン適用処理を行う。<br>
     * <pre>
     * ・設計メモ：
     * 　・SV内の該当のマイクロフォルダをコピーする。
     *   ・該当するDKC情報に対して適用を実施する。
     * </pre>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報更新時に発生事象に応じて発生
     * */
    public static void appryMicro(final SJsdlUnitData unitData, final SJsdlProductInfoData prdInf) throws SJsdlException
    {
        // Copies the micro files into a new folder, then sends the model, both versions and that
        // folder name to the service for the existing unit ID.
        String methodName = "appryMicro";
        
        // デモモードの場合
        if(demo == true)
        {
            appryMicroDemo(unitData, prdInf);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        // 作業フォルダにインストール情報ファイルのコピーを行う
        unitData.setFileName(copyMicroFile(unitData, prdInf));
        
        // This local variable hides the static version field inside this method. It holds the
        // service version data, not the cached application version.
        DKCServiceVersionInfo version = new DKCServiceVersionInfo();
        // The three fields come from unitData as setFirmwareVersion left it. The config version
        // must be the exact catalogue string that copyMicroFile matched.
        version.setSystemType(unitData.getUnitType());
        version.setMicroVer(unitData.getMicroVersion());
        version.setCnfVer(unitData.getConfigVersion());
        
        // RMIによるユニット更新をコールして[マイクロバージョン適用処理を行う。]の結果を返す。
        SJsdlRMIFunctionManager
        .updateMicro
        (
                unitData.getUnitID(),
                version,
                unitData.getFileName()
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * 指定されたDKCを起動する。<br>
     * @param unitData DKC情報　起動するDKC情報が格納される。
     * @throws SJsdlException 指定のDKCの起動時に発生事象に応じて発生
     * */
    public static void bootUnitDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Only the unit ID goes to the demo manager.
        String methodName = "bootUnitDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // デモプログラムをコールして[指定されたDKCを起動する。]の結果を返す。                                         
        SJsdldDKCDemoManager.bootUnit(unitData.getUnitID());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * 指定されたDKCを起動する。<br>
     * @param unitData DKC情報　起動するDKC情報が格納される。
     * @throws SJsdlException 指定のDKCの起動時に発生事象に応じて発生
     * */
    public static void bootUnit(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Called by addUnit after registration and also on its own. In real mode it passes only
        // the unit ID to startService.
        String methodName = "bootUnit";
        
        // デモモードの場合
        if(demo == true)
        {
            bootUnitDemo(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット起動をコールして[指定されたDKCを起動する。]の結果を返す。
        SJsdlRMIFunctionManager.startService(unitData.getUnitID());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * 指定されたDKCを停止する。<br>
     * @param unitData DKC情報　停止するDKC情報が格納される。
     * @throws SJsdlException 指定のDKCの停止時に発生事象に応じて発生
     * */
    public static void stopUnitDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Only the unit ID goes to the demo manager.
        String methodName = "stopUnitDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // デモプログラムをコールして[指定されたDKCを停止する。]の結果を返す。                                         
        SJsdldDKCDemoManager.stopUnit(unitData.getUnitID());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * 指定されたDKCを停止する。<br>
     * @param unitData DKC情報　停止するDKC情報が格納される。
     * @throws SJsdlException 指定のDKCの停止時に発生事象に応じて発生
     * */
    public static void stopUnit(final SJsdlUnitData unitData) throws SJsdlException
    {
        // In real mode only the unit ID goes to stopService. The demo dispatch above sends the
        // call to stopUnitDemo.
        String methodName = "stopUnit";
        
        // デモモードの場合
        if(demo == true)
        {
            stopUnitDemo(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット停止をコールして[指定されたDKCを停止する。]の結果を返す。
        SJsdlRMIFunctionManager.stopService(unitData.getUnitID());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * ユーザ情報を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException ユーザ情報設定時に発生事象に応じて発生
     * */
    public static void editUserInfoDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Sends the unit ID, user ID and password to the demo manager, with the password as
        // unitData holds it.
        String methodName = "editUserInfoDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // デモプログラムをコールして[ユーザ情報を設定する。]の結果を返す。                                  
        SJsdldDKCDemoManager.editUserInfo(unitData.getUnitID(), unitData.getUserID(), unitData.getPass());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * ユーザ情報を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException ユーザ情報設定時に発生事象に応じて発生
     * */
    public static void editUserInfo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // The credentials are sent for the unit's ID. setGUMConnectInfo reads the same getUserID
        // and getPass values when it prepares GUM requests.
        String methodName = "editUserInfo";
        
        // デモモードの場合
        if(demo == true)
        {
            editUserInfoDemo(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット更新をコールして[ユーザ情報を設定する。]の結果を返す。
        SJsdlRMIFunctionManager
        .setUserInfo
        (
                unitData.getUnitID(),
                unitData.getUserID(),
                unitData.getPass()
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * IP情報を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException IP情報設定時に発生事象に応じて発生
     * */
    public static void editIPInfoDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Sends the two address objects from getGumIPAddr, not the strings from getGumIP that
        // setGUMConnectInfo uses, so no brackets are added here.
        String methodName = "editUserInfoDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // デモプログラムをコールして[IP情報を設定する。]の結果を返す。                                  
        SJsdldDKCDemoManager.editIPInfo(
                unitData.getUnitID(),
                unitData.getGumIPAddr(0),
                unitData.getGumIPAddr(1)
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * IP情報を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException IP情報設定時に発生事象に応じて発生
     * */
    public static void editIPInfo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Sends both GUM addresses for the unit in slot order 0 then 1, the same order
        // setGUMConnectInfo uses.
        String methodName = "editUserInfo";
        
        // デモモードの場合
        if(demo == true)
        {
            editIPInfoDemo(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット更新をコールして[IP情報を設定する。]の結果を返す。
        SJsdlRMIFunctionManager
        .setIPInfo
        (
                unitData.getUnitID(),
                unitData.getGumIPAddr(0),
                unitData.getGumIPAddr(1)
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * SN2の自動起動を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException 自動起動設定時に発生事象に応じて発生
     * */
    public static void setAutoStartDemo(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Sends the unit ID and its auto-start flag to the demo manager.
        String methodName = "setAutoStartDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // デモプログラムをコールして[SN2の自動起動を設定する。]の結果を返す。                                  
        SJsdldDKCDemoManager.setAutoStart(unitData.getUnitID(), unitData.isAutoStart());
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * SN2の自動起動を設定する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException 自動起動設定時に発生事象に応じて発生
     * */
    public static void setAutoStart(final SJsdlUnitData unitData) throws SJsdlException
    {
        // In real mode the flag goes to the service as setEnable for the unit ID.
        String methodName = "setAutoStart";
        
        // デモモードの場合
        if(demo == true)
        {
            setAutoStartDemo(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // トレースログ出力
        SJsdlTraceUtility.putUnitDataLog(unitData);
        
        // RMIによるユニット更新をコールして[SN2の自動起動を設定する。]の結果を返す。
        SJsdlRMIFunctionManager
        .setEnable
        (
                unitData.getUnitID(),
                unitData.isAutoStart()
        );
                                                                                    
                                                                                    
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * DKCアプリを起動する。<br>
     * <pre>
     * ・設計メモ：
     * 　・DKCアプリ実行パスが未設定の場合はブラウザでSN2を開く。
     *   ・同じユニットのプロセスが実行中の場合はエラーとする。
     * </pre>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException プロセス起動時に発生事象に応じて発生
     * */
    public static void doProcess(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Has no demo branch. The only switch is dkcAppPath: with no path it opens the web page,
        // otherwise it starts the application for the unit with cmd.exe, at most once at a time
        // per unit ID.
        String methodName = "doProcess";
        
        //**** Dkcウィンドウアプリ実行パスがnullの場合はWEB版なのでブラウザを起動する
        if( dkcAppPath == null )
        {
            // Returns before the start log, so in web mode only the openSN2 log lines appear.
            openSN2(unitData);
            return;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        //** DKCプロセスの検索
        Process process = dkcMainMap.get( unitData.getUnitID());
        // Starts as true, so the catch below keeps the "running" state for a process that has not
        // exited.
        boolean isProcessAlive = true;
        if (process != null) {
            try {
                //**** プロセスが終了している場合は破棄する（実行中の場合は例外となる）
                process.exitValue();
                // destroy on a process that has already ended does nothing harmful. Clearing the
                // map entry lets the unit be started again below.
                process.destroy();
                process = null;
                isProcessAlive = false;
                //**** プロセス一覧からも削除しておく
                dkcMainMap.remove( unitData.getUnitID());
            } catch (Exception e) {
                // exitValue throws IllegalThreadStateException while the process is still running,
                // and that is the case treated as alive here.
                isProcessAlive = true;
            }
        } else {
            // No entry in the map means no process was started for this unit during this run, so a
            // new one may start.
            isProcessAlive = false;
        }


        if (!isProcessAlive) {
            // コマンドファイルを実行する
            SJsdlLogUty.putLog(CLASSNAME, methodName, "Process execute:" + unitData.getPath() + dkcAppPath);
            // cmd.exe /c runs the command file and then exits.
            List<String> cmdlist = new ArrayList<String>();
            cmdlist.add("cmd.exe");
            cmdlist.add("/c");
            cmdlist.add(unitData.getPath() + dkcAppPath);
            ProcessBuilder pb = new ProcessBuilder(cmdlist);
            try {
                process = pb.start();
            } catch (Exception e) {
                e.printStackTrace();
                
                putError(CLASSNAME, methodName, "error occured", e);
                // The map is left unchanged on this path, because put runs only after a successful
                // start.
                throw createException("21041-006003");
            }
            // The entry stays until a later doProcess call for the same unit finds the process
            // ended and removes it.
            dkcMainMap.put( unitData.getUnitID(), process);
                                                                                    
                                                                                    
            SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        } else {
            // 起動済みのプロセスが発見されたらエラーメッセージ。
            SJsdlException ex =  createException("21041-007005");
            
            // A second start while the first process runs is refused. The map entry and the
            // running process are left as they are.
            ex.printStackTrace();
            
            putError(CLASSNAME, methodName, "error occured", ex);
            throw ex;
        }
    }
    /**
     * WEBブラウザでSN2を開く。<br>
     * <pre>
     * ・設計メモ：
     * 　標準ブラウザで開けない場合はIEで開く。
     * </pre>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException ブラウザ起動時に発生事象に応じて発生
     * */
    private static void openSN2(final SJsdlUnitData unitData) throws SJsdlException
    {
        // Tries the desktop's default browser first, then a fixed browser executable. An exception
        // is thrown only when both fail.
        String methodName = "openSN2";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");

        // SN2のURLを取得する
        String sn2url = getSN2URL(unitData);
            
        // ブラウザを開く
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Open browse:" + sn2url);
        
        boolean isNotBrowsable = false;
        try {
            // Desktop.getDesktop throws UnsupportedOperationException where desktop actions are
            // not supported. The catch below handles that the same way as a failed browse.
            Desktop.getDesktop().browse(new URI(sn2url));
        } catch (Exception e) {
            // The first failure is only logged. What decides the outcome is the fallback below.
            isNotBrowsable = true;
            e.printStackTrace();
            
            putError(CLASSNAME, methodName, "error occured", e);
        }
        if(isNotBrowsable){
            try {
                // Passing an array keeps the URL as one argument to the executable.
                String[] cmd = {"", ""};
                cmd[0] = "C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE";
                cmd[1] = sn2url;
                SJsdlLogUty.putLog(CLASSNAME, methodName, "Process execute:" + cmd[0] + " " + cmd[1]);
                // exec does not wait for the browser. Only a failure to start it, such as a
                // missing executable, leads to the error below.
                Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                
                putError(CLASSNAME, methodName, "error occured", e);
                throw createException("21041-006002");
            }
        }
                                                                                    
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }

    /**
     * SN2のURLを作成する。<br>
     * @param unitData DKC情報　対象のDKC情報が格納される。
     * @throws SJsdlException DKC情報設定時に発生事象に応じて発生
     * */
    public static String getSN2URL(final SJsdlUnitData unitData) throws SJsdlException
    {
        String methodName = "getSN2URL";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        // Starts with plain http and the MAPPWebServer port. Both are changed to https values only
        // when the server host can be read.
        String schemeResult = "http";
        int portNumberResult = SJsncPortManager.getMappPortNo( "MAPPWebServer");
        // 例: https://ホスト:ポート/dev/storage/ユニットID/index.do
        String cmnBasePath = getCanonicalPath(System.getProperty("Cmn_BasePath"));
        String serverName = null;
        try {
            // On success the scheme and port both switch together. The https port is looked up
            // only on this path.
            serverName =  DKCAccessUtility.getServerHost(cmnBasePath);
            // ホストが取得できた場合はhttpsのポート番号を使用する
            schemeResult = "https";
            portNumberResult = SJsncPortManager.getMappPortNo( "MAPPWebServerHttps");
        } catch (DKCManServerException dkcex) {
            // On failure the loopback address is used with the http scheme and port chosen above.
            serverName = "127.0.0.1";
            SJsdlLogUty.putError( CLASSNAME, methodName, "Get IPAddress Failed. Set default IPAddress = " + serverName, dkcex);
        }
        SJsdlLogUty.putLog(CLASSNAME, methodName, "getMappPortNo(Result):" + portNumberResult);
        
        // The default page. It is replaced below when either condition holds.
        String pathResult = "/emergency.do";
        
        // ConfigVersion取得
        String configCode = "00";
        // The same two-character slice as in setFirmwareVersionDemo. A null or short config
        // version leaves the code at "00".
        if(unitData.getConfigVersion() != null && unitData.getConfigVersion().length() > 5)
        {
            configCode = unitData.getConfigVersion().substring((unitData.getConfigVersion().length() - 5) , (unitData.getConfigVersion().length() - 3));
        }
        // index.do is used when the code is "60" or when Cmn_BasePath resolved to a path. For unit
        // u1 with config "00-60-00" the path is /dev/storage/u1/index.do.
        if(configCode.equals("60") || cmnBasePath != null)
        {
            pathResult = "/index.do";
        }
        // /dev/storage/ユニットID/index.doまたはemergency.do
        pathResult = "/dev/storage/" + unitData.getUnitID() + pathResult;
        
        // makeURL returns null on failure. The retry keeps the scheme, port and path and only
        // changes the host to loopback.
        URL urlResult = makeURL(schemeResult, serverName, portNumberResult, pathResult);
        if(urlResult == null)
        {
            urlResult = makeURL(schemeResult, "127.0.0.1", portNumberResult, pathResult);
        }
        
        String urlString = urlResult.toString(); 
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "SN2 URL:" + urlString);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return urlString;
    }
    
    /**
     * ロケーション情報をフォルダから取得する。
     * */
    public static SJsdlProductInfoData readProductInfo(final File famFile) throws SJsdlException
    {
        // Any exception from the file utility, checked or not, becomes SJsdlException with a
        // message ID. The original cause is only in the log.
        String methodName = "readProductInfo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        SJsdlProductInfoData info = null;
        try
        {
            // famFile is passed on unchanged. What counts as a valid folder or file is decided by
            // SJsdlFileUtility.
            info = SJsdlFileUtility.readProductInfo(famFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            putError(CLASSNAME, methodName, "error occured", e);
            throw createException("21041-007001");
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return info;
    }
    
    /**
     * 制御PCのOSを再起動する。<br>
     * @throws SJsdlException 制御PCの再起動時に発生事象に応じて発生
     * */
    public static void rebootSystem() throws SJsdlException
    {
        String methodName = "rebootSystem";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        // shutdown with /r /t 0 asks the OS to restart with no delay.
        String[] cmd = {"", "", "", ""};
        cmd[0] = "shutdown";
        cmd[1] = "/r";
        cmd[2] = "/t";
        cmd[3] = "0";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Process execute:" + cmd);
        try
        {
            // exec returns once the command has started, so the finish log may be written before
            // the restart begins.
            Runtime.getRuntime().exec(cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            
            putError(CLASSNAME, methodName, "error occured", e);
            // Only an IOException from starting the command is mapped. What the shutdown command
            // itself does afterwards is not checked.
            throw createException("21041-006001");
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    

    /**
     * DemonstrationModeを取得する。<br>
     * @return boolean 現在のデモモード
     * @deprecated
     */
    @Deprecated
    public static boolean isDemoMode()
    {
        // Returns the same flag that every demo-aware method here reads.
        String methodName = "isDemoMode";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Called.");
        
        // 現在のデモモード情報を返す
        return demo;
    }
    
    /**
     * DemonstrationModeを設定する。<br>
     * @param demoMode 設定するデモモード
     */
    public static void setDemoMode(final boolean demoMode)
    {
        // Changes the routing of all later calls at once. Units registered or started in one mode
        // are not moved to the other.
        String methodName = "setDemoMode";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "DemonstrationMode is settle as " + demoMode);
        
        // デモモード情報を設定
        demo = demoMode;
    }
    
    
    /**
     * These pass-throughs let other classes log and look up texts through this class instead of
     * calling the utilities directly.
     */
    public static void putLog(String classNameString, String methodNameString, String messageString)
    {
        SJsdlLogUty.putLog(classNameString, methodNameString, messageString);
    }
    
    public static void putDebugLog(String classNameString, String methodNameString, String messageString)
    {
        SJsdlLogUty.putDebugLog(classNameString, methodNameString, messageString);
    }
    
    public static void putError(String classNameString, String methodNameString, String messageString, Throwable throwError)
    {
        SJsdlLogUty.putError(classNameString, methodNameString, messageString, throwError);
    }
    
    /**
     * Looks up the text by code in SJsdlWordDictionary, as createException does for messages.
     */
    public static String getGuidance(String code)
    {
        return SJsdlWordDictionary.getGuidance(code);
    }
    
    public static String getFunctionName(String code)
    {
        return SJsdlWordDictionary.getFunctionName(code);
    }
    
    public static String getModelTypeName(String code)
    {
        return SJsdlWordDictionary.getModelTypeName(code);
    }
    
    /**
     * Zero or a negative value counts as unset: the default 0 or setMaxUnitNumber(-5) both give
     * 256, while setMaxUnitNumber(10) gives 10.
     */
    public static int getMaxUnitNumber()
    {
        // 未設定(0以下)の場合は256を返す
        if(maxUnitNumber <= 0)
        {
            return 256;
        }
        return maxUnitNumber;
    }
    /**
     * Stores any value as is. The fallback to 256 is applied only when the value is read.
     */
    public static void setMaxUnitNumber(int max)
    {
        maxUnitNumber = max;
    }
    
    /**
     * null selects browser mode in doProcess. Any other value is appended to each unit's path to
     * form the command that cmd.exe runs.
     */
    public static void setDKCApplicationPath( String appPath)
    {
        dkcAppPath = appPath;
    }

    /**
     * 例外を作成する<br>
     * @see SJsdlWordDictionary
     * @param messageID WordManagerが保持しているエラーを識別するID
     * @return SJsdlException
     */
    public static SJsdlException createException(String messageID)
    {
        // エラーID が未定義の場合は例外のID を使用する
        if(messageID == null)
        {
            // A null ID is replaced with the default, so the dictionary lookups below always get
            // an ID.
            messageID = DEFINE_ERROR_ID;
        }
        // 例外を作成して、メッセージをセットして返す。
        SJsdlException exc = new SJsdlException();
        // Message, measure and icon are all looked up with the same ID, so the three parts always
        // match.
        exc.setMessage(SJsdlWordDictionary.getMessage(messageID));
        exc.setSubMessage(SJsdlWordDictionary.getMeasure(messageID));
        exc.setIconID(SJsdlWordDictionary.getIconID(messageID));
        // The ID is wrapped in brackets with spaces, so the default ID is shown as ( 21041-005000
        // ).
        exc.setCode("( " + messageID + " )");
        // Every exception created here is logged with its ID, even when the caller logs nothing
        // else.
        SJsdlLogUty.putError(CLASSNAME, "createException", "MessageID=" + messageID);
        return exc;
    }
    
    /**
     * 例外を作成する<br>
     * @return SJsdlException
     */
    public static SJsdlException createException()
    {
        // Shortcut used where no specific ID applies.
        return createException(DEFINE_ERROR_ID);
    }
    
    /**
     * Returns a two-element array of type label and address. Type 1 from the service becomes
     * "IPv6" and any other type becomes "IPv4".
     */
    public static String[] getServerIPAddress() throws SJsdlException
    {
        if(demo == true)
        {
            return getServerIPAddressDemo();
        }
        
        // "N/A" is always replaced by the address from the service. Only the "IPv4" label can
        // survive as a default, through the default branch below.
        String[] ret = {"IPv4", "N/A"};
        
        String methodName = "getServerIPAddress";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        IPAddr addr = SJsdlRMIFunctionManager.getMpcIPAddress();
        
        ret[1] = addr.getAddr();
        
        // Matches setServerIPAddress, which sends type 1 for "IPv6", so a value written there
        // reads back with the same label.
        switch(addr.getType())
        {
        case 1:
            ret[0] = "IPv6";
            break;
        default:
            ret[0] = "IPv4";
            break;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return ret;
    }
    
    /**
     * Same mapping as getServerIPAddress, applied to the address held by the demo manager.
     */
    public static String[] getServerIPAddressDemo() throws SJsdlException
    {
        String[] ret = {"IPv4", "N/A"};
        
        String methodName = "getServerIPAddressDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        IPAddr addr = SJsdldDKCDemoManager.getMpcIPAddress();
        
        ret[1] = addr.getAddr();
        
        switch(addr.getType())
        {
        case 1:
            ret[0] = "IPv6";
            break;
        default:
            ret[0] = "IPv4";
            break;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        
        return ret;
    }

    /**
     * Only the exact text "IPv6" gives type 1. "ipv6", null or any other text gives type 0, which
     * getServerIPAddress reports as "IPv4".
     */
    public static void setServerIPAddress(String type, String addr) throws SJsdlException
    {
        if(demo == true)
        {
            setServerIPAddressDemo(type, addr);
            return;
        }
        
        String methodName = "setServerIPAddress";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        IPAddr ipAddr = new IPAddr();
        if("IPv6".equals(type))
        {
            ipAddr.setType((short)1);
        }
        else
        {
            ipAddr.setType((short)0);
        }
        ipAddr.setAddr(addr);
        
        SJsdlRMIFunctionManager.setMpcIPAddress(ipAddr);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * Demo twin of setServerIPAddress with the same type mapping, storing the address in the demo
     * manager.
     */
    public static void setServerIPAddressDemo(String type, String addr) throws SJsdlException
    {
        String methodName = "setServerIPAddressDemo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        IPAddr ipAddr = new IPAddr();
        if("IPv6".equals(type))
        {
            ipAddr.setType((short)1);
        }
        else
        {
            ipAddr.setType((short)0);
        }
        ipAddr.setAddr(addr);
        
        SJsdldDKCDemoManager.setMpcIPAddress(ipAddr);
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }

    /**
     * In demo mode it returns at once, so no RMI connection is made at startup.
     */
    public static void startupConnect() throws SJsdlException
    {
        if(demo == true)
        {
            return;
        }
        
        String methodName = "getServerIPAddress";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        SJsdlRMIConnectionManager.startupConnect();
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }
    
    /**
     * Returns the original string when canonicalising fails. For a null path the File constructor
     * throws NullPointerException, which is caught, so null comes back.
     */
    private static String getCanonicalPath(String path)
    {
        //  java.io.Fileクラスで一度ファイルパスを生成する。
        String canonicalPath = path;
        try
        {
            // Resolves a relative path against the working directory and removes "." and ".."
            // segments, so cmnBasePath holds a plain absolute path.
            canonicalPath = new File(path).getCanonicalPath();
        }
        catch (Exception e)
        {
            SJsdlLogUty.putError(CLASSNAME, "getCanonicalPath", "Exception occured.", e);
        }
        return canonicalPath;
    }

    /**
     * Builds the URL through URI so that the parts are checked and quoted. Any failure gives null
     * instead of an exception, leaving the fallback to the caller.
     */
    private static URL makeURL(String scheme, String host, int port, String path)
    {
        String methodName = "makeURL";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        
        URI uriResult = null;
        URL urlResult = null;
        try
        {
            // The multi-argument URI constructor quotes characters not allowed in the path and
            // puts brackets around a bare IPv6 host. A port of -1 leaves the port out.
            uriResult = new URI( scheme,
                    null,
                    host,
                    port,
                    path,
                    null,
                    null);
            urlResult = uriResult.toURL();
        }
        catch (Exception e)
        {
            SJsdlLogUty.putError(CLASSNAME, methodName, "Error occured.", e);
            // Returning null lets getSN2URL try again with the loopback host instead of failing at
            // once.
            return null;
        }
        
        SJsdlLogUty.putLog(CLASSNAME, methodName, "End.");
        
        return urlResult;
    }

}
