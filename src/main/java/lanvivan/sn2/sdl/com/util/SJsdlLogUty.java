package lanvivan.sn2.sdl.com.util;

import lanvivan.sn2.com.utility.Logger.SJcLogger;

/**
 * SDLのログ出力クラス。<br>
 * SDL用のログファイルを1つ持つSJcLoggerへ、クラス名・メソッド名・メッセージを出力する。
 * ログファイルは SN_DataPath\logs\(SN_LogPath または others)\ の下に作成される。
 */
public class SJsdlLogUty
{
    /** ログ出力の分類 */
    private static final String REGION = "SDL";
    /** ログファイル名 */
    private static final String LOG_FILE_NAME = "SJsdl.log";
    /** ログファイルサイズ（MB） */
    private static final int LOG_SIZE = 10;
    /** ログファイルの世代数 */
    private static final int LOG_COUNT = 5;

    /** ロガー（初回出力時に作成する） */
    private static SJcLogger logger = null;

    /**
     * ロガーを取得する。
     * @return ロガー
     */
    private static synchronized SJcLogger getLogger()
    {
        // Synchronized so concurrent first calls create only one SJcLogger for the one log file.
        if(logger == null)
        {
            // No SJcLogger is created until the first log call.
            logger = new SJcLogger(LOG_FILE_NAME, LOG_SIZE, LOG_COUNT);
        }
        return logger;
    }

    /**
     * インフォログを出力する。
     * @param className クラス名
     * @param methodName メソッド名
     * @param message メッセージ
     */
    public static void putLog(String className, String methodName, String message)
    {
        // Every line has region "SDL"; the class name goes in the kind slot and the method name in
        // the function slot.
        getLogger().info(REGION, className, methodName, message);
    }

    /**
     * デバッグログを出力する。
     * @param className クラス名
     * @param methodName メソッド名
     * @param message メッセージ
     */
    public static void putDebugLog(String className, String methodName, String message)
    {
        getLogger().debug(REGION, className, methodName, message);
    }

    /**
     * エラーログを出力する。
     * @param className クラス名
     * @param methodName メソッド名
     * @param message メッセージ
     */
    public static void putError(String className, String methodName, String message)
    {
        getLogger().error(REGION, className, methodName, message);
    }

    /**
     * エラーログを例外のスタックトレース付きで出力する。
     * @param className クラス名
     * @param methodName メソッド名
     * @param message メッセージ
     * @param throwError 例外
     */
    public static void putError(String className, String methodName, String message, Throwable throwError)
    {
        // The exception is passed on so its stack trace is written to the log.
        getLogger().error(REGION, className, methodName, message, throwError);
    }
}
