/*
 * Connects to the management server through an RMI registry and keeps the found stub in a static
 * field for the later calls of SJsdlRMIFunctionManager. getServer connects on first use, and
 * startupConnect can be called ahead of that to connect early or to look the server up again.
 */
package lanvivan.sn2.sdl.com;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import lanvivan.manage.server.DKCManServer;
import lanvivan.portmanager.SJsncPortManager;
import lanvivan.sn2.com.utility.SJcEnvUty;
import lanvivan.sn2.sdl.com.util.SJsdlLogUty;

/**
 * 管理サーバへのRMI接続を管理するクラス。<br>
 * <pre>
 * ・設計メモ：
 * 　RMIレジストリのポートはポート管理の DKCManServerRMI、ホストは設定 SN_DKCManHost（既定はループバック）。
 * 　管理サーバはリモートインタフェースの名前で検索する。
 * </pre>
 */
public class SJsdlRMIConnectionManager
{
    /** このクラス名が出力される文字列 */
    private static final String CLASSNAME = "SJsdlRMIConnectionManager";
    /** ポート管理でRMIレジストリのポートを示す名前 */
    public static final String PORT_NAME = "DKCManServerRMI";
    /** 管理サーバのホストを示す設定名 */
    public static final String HOST_PROPERTY = "SN_DKCManHost";
    /** 管理サーバのホストの既定値 */
    private static final String DEFAULT_HOST = "127.0.0.1";

    /** 接続済みの管理サーバ */
    private static DKCManServer server = null;

    /**
     * 管理サーバをRMIレジストリから検索して接続する。<br>
     * @throws SJsdlException 検索に失敗した場合
     */
    public static void startupConnect() throws SJsdlException
    {
        String methodName = "startupConnect";
        // The system property wins over the environment variable of the same name; with neither
        // set, the loopback address is used.
        String host = SJcEnvUty.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        int port = SJsncPortManager.getMappPortNo(PORT_NAME);
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start(" + host + ":" + port + ")");
        try
        {
            Registry registry = LocateRegistry.getRegistry(host, port);
            // A bound object of another type fails the cast with ClassCastException, which the
            // catch below handles like a failed lookup.
            server = (DKCManServer)registry.lookup(DKCManServer.BIND_NAME);
        }
        catch (Exception e)
        {
            SJsdlLogUty.putError(CLASSNAME, methodName, "Lookup failed.", e);
            throw SJsdlFunctionManager.createException();
        }
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
    }

    /**
     * 管理サーバを取得する。未接続の場合は接続する。
     * @return 管理サーバ
     * @throws SJsdlException 接続に失敗した場合
     */
    static DKCManServer getServer() throws SJsdlException
    {
        // Once a lookup succeeds the stub is reused; a failed lookup leaves the field unchanged,
        // so the next call tries again.
        if(server == null)
        {
            startupConnect();
        }
        return server;
    }
}
