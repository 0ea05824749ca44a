/*
 * Wraps each management server operation as a one-line lambda run by invoke. invoke fetches the
 * connected stub from SJsdlRMIConnectionManager and logs start and finish. It turns
 * RemoteException or DKCManServerException into the SJsdlException built by
 * SJsdlFunctionManager.createException, after logging the cause. Methods whose server call has no
 * result return null from the lambda and discard it, so every operation goes through the same
 * path.
 */
package lanvivan.sn2.sdl.com;

import java.rmi.RemoteException;
import java.util.List;

import lanvivan.manage.server.DKCManServer;
import lanvivan.manage.server.data.DKCManServerException;
import lanvivan.manage.server.data.DKCServiceInfo;
import lanvivan.manage.server.data.DKCServiceVersionInfo;
import lanvivan.manage.server.data.IPAddr;
import lanvivan.sn2.sdl.com.util.SJsdlLogUty;

/**
 * RMIによる管理サーバの機能呼び出しクラス。<br>
 * RemoteException、DKCManServerException、接続の失敗はログに出力し、IDの無いエラーの例外とする。
 */
public class SJsdlRMIFunctionManager
{
    /** このクラス名が出力される文字列 */
    private static final String CLASSNAME = "SJsdlRMIFunctionManager";

    /** 管理サーバへの1回の呼び出し */
    private interface ServerCall<T>
    {
        /**
         * Only these two checked exceptions are caught by invoke; unchecked exceptions from a call
         * pass through without the error log or the finish log.
         */
        T call(DKCManServer server) throws RemoteException, DKCManServerException;
    }

    /**
     * 管理サーバを呼び出す。
     * @param methodName ログに出すメソッド名
     * @param serverCall 呼び出し
     * @return 呼び出しの結果
     * @throws SJsdlException 呼び出しに失敗した場合
     */
    private static <T> T invoke(String methodName, ServerCall<T> serverCall) throws SJsdlException
    {
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start.");
        T result;
        try
        {
            // getServer can itself throw SJsdlException when the lookup fails. That exception is
            // not caught here, so it reaches the caller without this method's error log, having
            // been logged by the connection manager instead.
            result = serverCall.call(SJsdlRMIConnectionManager.getServer());
        }
        catch (RemoteException | DKCManServerException e)
        {
            SJsdlLogUty.putError(CLASSNAME, methodName, "error occured", e);
            // The caught exception is not passed to createException, so the log line above is the
            // only record of its cause.
            throw SJsdlFunctionManager.createException();
        }
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        return result;
    }

    public static List<DKCServiceInfo> getServiceInfo() throws SJsdlException
    {
        return invoke("getServiceInfo", s -> s.getServiceInfo());
    }

    public static DKCServiceInfo getSpecifiedServiceInfo(final String unitID) throws SJsdlException
    {
        return invoke("getSpecifiedServiceInfo", s -> s.getSpecifiedServiceInfo(unitID));
    }

    /**
     * @return 登録したユニットのID
     */
    public static String addService(final DKCServiceInfo info) throws SJsdlException
    {
        // The ID is the value the server call returns, passed back unchanged through invoke.
        return invoke("addService", s -> s.addService(info));
    }

    public static void deleteService(final String unitID) throws SJsdlException
    {
        // The block returns null because ServerCall must yield a value; T is inferred as Object
        // and the result is dropped.
        invoke("deleteService", s -> { s.deleteService(unitID); return null; });
    }

    public static void setSystemInfo(final String unitID, final String viewName, final String description) throws SJsdlException
    {
        invoke("setSystemInfo", s -> { s.setSystemInfo(unitID, viewName, description); return null; });
    }

    public static void updateMicro(final String unitID, final DKCServiceVersionInfo version, final String fileName) throws SJsdlException
    {
        invoke("updateMicro", s -> { s.updateMicro(unitID, version, fileName); return null; });
    }

    public static void startService(final String unitID) throws SJsdlException
    {
        invoke("startService", s -> { s.startService(unitID); return null; });
    }

    public static void stopService(final String unitID) throws SJsdlException
    {
        invoke("stopService", s -> { s.stopService(unitID); return null; });
    }

    public static void setUserInfo(final String unitID, final String userID, final String pass) throws SJsdlException
    {
        invoke("setUserInfo", s -> { s.setUserInfo(unitID, userID, pass); return null; });
    }

    public static void setIPInfo(final String unitID, final IPAddr ctl1, final IPAddr ctl2) throws SJsdlException
    {
        invoke("setIPInfo", s -> { s.setIPInfo(unitID, ctl1, ctl2); return null; });
    }

    public static void setEnable(final String unitID, final boolean enable) throws SJsdlException
    {
        invoke("setEnable", s -> { s.setEnable(unitID, enable); return null; });
    }

    public static IPAddr getMpcIPAddress() throws SJsdlException
    {
        return invoke("getMpcIPAddress", s -> s.getMpcIPAddress());
    }

    public static void setMpcIPAddress(final IPAddr addr) throws SJsdlException
    {
        invoke("setMpcIPAddress", s -> { s.setMpcIPAddress(addr); return null; });
    }
}
