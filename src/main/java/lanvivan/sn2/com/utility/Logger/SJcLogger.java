/*
 * Wraps a Logback logger named after the upper-cased full log file path, and can attach a
 * size-triggered rolling file appender that rotates through SJcRollingPolicy. The constructor runs
 * initialize, which builds the path from SN_DataPath, SN_LogPath and the static subDirectory, and
 * switches to a -conflict name when an existing file cannot be renamed. It then records the logger
 * name in the static loggerNameSet, so a later instance for the same path only adjusts level, size
 * and count on the shared logger. Each level method checks that its level is enabled before
 * calling the putLog chain. That chain appends any stack trace, brackets four fields, and hands
 * off to a single-argument level method, which adds the process and user in front and memory
 * figures at the end.
 */
package lanvivan.sn2.com.utility.Logger;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.charset.Charset;
import java.util.HashSet;

import org.slf4j.LoggerFactory;

import lanvivan.sn2.com.SJcConst;
import lanvivan.sn2.com.utility.Logger.inf.SJcCustomLoggerInterface;
import lanvivan.sn2.com.utility.SJcEnvUty;
import lanvivan.sn2.com.utility.SJcFileUty;
import lanvivan.sn2.com.utility.SJcSystemUty;

/**
 * ロギングのクラス。Logbackを利用。
 * 処理とその処理にあったログレベルのログを出力する。
 * ※以下の環境変数を参照する（もれがあった場合はデフォルト値が設定される）。
 *   SN_Log_Level : 出力するログのログレベル。0の場合は全レベルを出力する。
 *   SN_LogPath   : ログ出力先のディレクトリ名。
 *   SN_DataPath  : ログ出力先のベースパス。
 * ログサイズ（MB）・ログ世代数はコンストラクタで指定し、0の場合はファイル出力しない。
 */
public class SJcLogger implements SJcCustomLoggerInterface {
    /** セクション開始子*/
    private static final String SECTION_PAUSE_START = "[";
    /** セクション終了子*/
    private static final String SECTION_PAUSE_END = "]";
    /** ロガー出力に失敗したときのメッセージ*/
    private static final String NO_SLF4J_LOGGER_MSG = "Please set Log4J Logger";
    /** ログ出力パターン*/
    private static final String LOG_OUTPUT_PATTERN = "[%d{yy/MM/dd HH:mm:ss.SSS}][%-5level][%thread]%msg%n";
    /** 文字コード*/
    private static final String CHAR_SET = "utf-8";
    /** ログ局面数の指標記号*/
    private static final String NUMBER_SYMBOL = "_%i";
    /** ログサイズの単位*/
    private static final String LOG_SIZE_UNIT = "MB";
    /** メモリ情報の単位*/
    private static final String MEMORY_SIZE_UNIT = "KB";
    /** ログ情報の区切り文字*/
    private static final String LOG_ITEM_SEPARETOR = ":";
    /** 拡張子切り出し用文字*/
    private static final String SEARCH_TEXT = ".";
    /** メモリ表記の区切り文字*/
    private static final String MEMORY_SEPARETOR = "/";
    /** 改行コード*/
    private static final String LINE_FEED_CODE = SJcEnvUty.getProperty("line.separator");

    /** ユーザー情報：デフォルト値*/
    private static final String USER_INFO_DEFAULT = "System";
    /** メモリサイズの変換値*/
    private static final int CONVERT_BYTE = 1024;
    /** アペンダー名*/
    private static final String SJCAPPENDER = "SJCAPPENDER";

    /**
     * デフォルトコンストラクタは使用不可。
     */
    private SJcLogger() {}

    /** 外部インスタンス呼出用コンストラクタ*/
    public SJcLogger(String path, int logSize, int logCount) {
        // All setup happens in initialize. A zero logSize or logCount gives a logger to which this
        // class attaches no appender.
        initialize(path, logSize, logCount);
    }

    /** ロガーインスタンス */
    private Logger logger = null;
    /** ユーザー名 */
    private String userInfo = USER_INFO_DEFAULT;
    /** プロセスID */
    private static String processInfo = null;

    /** 登録済みロガー名セット */
    private static HashSet<String> loggerNameSet = new HashSet<String>();

    /** サブディレクトリ */
    private static String subDirectory = null;

    /** コンフリクト時ファイル名補助文字 */
    private static String CONFLICT_LOG = "-conflict";

    /**
     * 初期化メソッド。
     *
     * @param path       設定パス
     * @param logSize    ログファイルサイズ
     * @param logCount   ログファイルカウント
     *
     * Memo:ログファイルが既にある場合は名前衝突を考慮して-conflictファイルをつける
     *
     **/
    private void initialize(String path, int logSize, int logCount) {
        // プロセスIDを取得する。
        setProcessInfo();
        // ファイルパスを取得
        String filePath = getFilePath(path);
        // The upper-cased path serves as both the Logback logger name and the key in
        // loggerNameSet. Paths that differ only in letter case therefore share one logger and one
        // appender.
        String filePathUP = filePath.toUpperCase();
        // 取得したファイルパスから事前にロガーを取得し、ロガーの設定をする。
        Logger logger = (Logger) LoggerFactory.getLogger(filePathUP);
        // ログレベルを取得する。
        int logLevel = SJcEnvUty.getProperty2int("SN_Log_Level", Level.INFO_INT);
        // SN_Log_Level defaults to Level.INFO_INT when unset, and 0 is mapped to ALL so that every
        // level is written. Any other integer that matches no Logback level falls back to INFO in
        // Level.toLevel.
        if (logLevel == 0) {
            // 0の場合は全レベルを指定する。
            logLevel = Level.ALL_INT;
        }

        // Memo:ログファイルに関しては下記の場合は処理を無視
        // ・既に初期化されている
        // ・ログファイルサイズ、カウントが0
        if (loggerNameSet.contains(filePathUP)) {
            // 既に初期化されている場合
            this.logger = logger;
            // This is the reuse branch: an earlier instance already attached the appender, so only
            // differing level, size and count values are pushed onto the shared logger. Such
            // changes affect every SJcLogger writing to this path.
            setLogLevel(logLevel);
            setLogSize(logSize);
            setLogCount(logCount);
            return;
        }

        Level level = Level.toLevel(logLevel, Level.INFO);
        logger.setLevel(level);
        // Without file output the name is not added to loggerNameSet. A later instance for the
        // same path with nonzero size and count therefore still runs the full appender setup.
        if ((logSize == 0) || (logCount == 0)) {
            // ログファイルが無いロガー生成
            this.logger = logger;
            // this.logger must be assigned before this call, because trace(region, ...) reads the
            // field. The notice appears only when TRACE is enabled.
            trace("LoggerUtility", getClass().getSimpleName(), "initialize", "Set No file output logger : " + logger.getName());
            return;
        }

        // 衝突の事象があるか判断
        String[] logPath = checkConflict(path);
        // checkConflict may replace both the full path and the bare name with a -conflict variant,
        // e.g. app.log becomes app-conflict.log. Because path is reassigned here, the rotation
        // pattern built below uses the same name.
        filePath = logPath[0];
        path = logPath[1];

        // ・付加情報の作成
        // ・appender、encorder等の付加情報の設定
        LoggerContext context = logger.getLoggerContext();

        // ログの出力パターン（時刻、スレッド、ログレベル）を設定する
        PatternLayout layout = new PatternLayout();
        // The layout, encoder, policies and appender all get the logger's own LoggerContext.
        layout.setContext(context);

        // ログファイル出力形式
        layout.setPattern(LOG_OUTPUT_PATTERN);
        // Lines come out as [yy/MM/dd HH:mm:ss.SSS][LEVEL][thread], followed by the bracketed text
        // built in putLog and the line end.
        layout.start();

        // インスタンス生成
        RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
        appender.setName(SJCAPPENDER);
        appender.setContext(context);

        // The active file is set before the rolling policy starts, since the policy derives its
        // .history file from this path.
        appender.setFile(filePath);
        // エンコーダを生成
        LayoutWrappingEncoder encoder = new LayoutWrappingEncoder();
        encoder.setCharset(Charset.forName(CHAR_SET));
        // Immediate flush writes each event straight to the file instead of holding it in a
        // buffer.
        encoder.setImmediateFlush(true);
        encoder.setLayout(layout);
        appender.setEncoder(encoder);
        // これをつけないとファイル出力されない
        SJcRollingPolicy policy = new SJcRollingPolicy();
        // The rotation pattern inserts _%i before the extension, e.g. app.log becomes <log
        // dir>app_%i.log. SJcRollingPolicy later replaces %i with a timestamp.
        String fileRotationPath = getRotationFilePath(path);

        // rotationするファイルパスに不具合を起こす文字を対応する
        fileRotationPath = fileRotationPath.replace("(", "\\(");
        // Parentheses in the path are escaped with a backslash before the pattern is set.
        // SJcRollingPolicy strips these escapes again when it builds real file names and its
        // search regex.
        fileRotationPath = fileRotationPath.replace(")", "\\)");
        policy.setFileNamePattern(fileRotationPath);
        // logCount becomes maxIndex, which SJcRollingPolicy.rollover uses as the limit on rotated
        // files kept.
        policy.setMaxIndex(logCount);
        policy.setContext(context);
        // setParent must come before policy.start(). SJcRollingPolicy.start calls
        // getActiveFileName, which takes the file set on this appender, to build the history file
        // path.
        policy.setParent(appender);
        appender.setRollingPolicy(policy);
        policy.start();

        SizeBasedTriggeringPolicy triggerPolicy = new SizeBasedTriggeringPolicy();
        // MB想定
        String size = String.valueOf(logSize) + LOG_SIZE_UNIT;
        // logSize is taken as megabytes, e.g. 10 becomes the string 10MB, and a rollover is
        // triggered once the active file reaches that size.
        triggerPolicy.setMaxFileSize(size);
        triggerPolicy.setContext(context);
        triggerPolicy.start();
        appender.setTriggeringPolicy(triggerPolicy);
        // The appender is started only after both policies are in place. It is then attached, and
        // the name is recorded so that later instances take the reuse branch.
        appender.start();

        logger.addAppender(appender);
        // フィールドに設定済みのロガー情報を設定する。
        this.logger = logger;
        loggerNameSet.add(filePathUP);

        return;
    }

    /**
     * プロセス情報のセッター
     */
    private void setProcessInfo() {
        // processInfo is static, so it is filled once per JVM from the runtime MXBean name and
        // reused by later instances. It stays an empty string if no bean is returned.
        if (processInfo == null) {
            processInfo = "";
            RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
            if (runtimeBean != null) {
                processInfo = runtimeBean.getName();
            }
        }
    }

    /**
     * ファイルパスを取得する
     *
     * @param path ログファイル名
     * @return ログファイルパス
     */
    private String getFilePath(String path) {
        // 環境変数からログの出力場所を取得する。
        String dir = SJcEnvUty.getProperty("SN_LogPath", null);
        // Both branches put the folder under logs: SN_LogPath picks the subfolder and falls back
        // to others, giving logs/others or logs/<SN_LogPath>.
        if (dir == null) {
            // 設定値が無い場合は自社環境のログ出力に設定しておく。
            dir = SJcFileUty.concatFolderPath("logs", "others");
        } else {
            // 設定値があっても、自社環境のログ出力として設定しておく。
            dir = SJcFileUty.concatFolderPath("logs", dir);
        }
        // サブディレクトリが設定されている場合
        if (subDirectory != null) {
            // subDirectory is static, so it applies to every logger built after setSubDirectory is
            // called and not to loggers built before.
            dir = SJcFileUty.concatFolderPath(dir,  subDirectory);
        }
        // ログの格納場所を準備
        String logDirPath = SJcFileUty.concatFolderPath(SJcEnvUty.getProperty("SN_DataPath"), dir);

        // ファイル名まで含めているため、ベースパス・ディレクトリ名・ファイル名でつなげる
        String result = logDirPath + path;
        // The name is appended to the directory path with no separator added here. The path
        // argument may itself carry subfolders, e.g. sub/app.log.
        return result;
    }

    /**
     * ローテーション用のファイルパスを取得する
     *
     * @param path ログファイル名
     * @return ローテーション用のファイルパス
     */
    private String getRotationFilePath(String path) {
        // Only the final name component is split at its last dot, and any parent folder is joined
        // back in front with SJcConst.sjc_PathSeparator. The result then goes through getFilePath,
        // e.g. sub/app.log gives <log dir>sub + separator + app_%i.log, and a dotless name app
        // gives app_%i.
        File file = new File(path);
        // ファイル名を取得
        String fileName = file.getName();
        // ファイル名拡張子切り分け
        int separatePosition = fileName.lastIndexOf(SEARCH_TEXT);
        if (separatePosition == -1) {
            separatePosition = fileName.length();
        }

        // ローテーション用のファイルの取得
        String rotationFile = fileName.substring(0, separatePosition) + NUMBER_SYMBOL + fileName.substring(separatePosition);
        if (file.getParent() != null) {
            rotationFile = file.getParent() + SJcConst.sjc_PathSeparator + rotationFile;
        }
        return getFilePath(rotationFile);
    }

    /**
     * ログレベルを設定する。
     *
     * @param logLevel ログレベル
     */
    private void setLogLevel(int logLevel) {
        if (logger == null) {
            return;
        }
        // setLogLevel is only called on the reuse branch, after initialize has given this logger
        // an explicit level. The integers are compared so that an unchanged level is left alone,
        // and the notice goes straight to Logback without the process, user and memory sections.
        Level nowLevel = logger.getLevel();

        int nowLevelInt = nowLevel.toInt();
        if (nowLevelInt != logLevel) {
            // レベルが違う場合のみ処理する。
            Level level = Level.toLevel(logLevel, Level.INFO);
            logger.setLevel(level);
            logger.trace("Set new level. " + level);
        }
        return;
    }

    /**
     * ログファイルサイズを設定する。
     *
     * @param logSize ログファイルサイズ
     *
     * */
    private void setLogSize(int logSize) {
        if (logger == null) {
            return;
        }
        // The appender is looked up by the fixed name SJCAPPENDER on this logger only. A logger
        // built without file output has none, so the method leaves it unchanged.
        RollingFileAppender<ILoggingEvent> appender = (RollingFileAppender)logger.getAppender(SJCAPPENDER);
        if (appender == null) {
            return;
        }
        // A size of 0 detaches and stops the appender, which ends file output for every instance
        // sharing this logger.
        if (logSize == 0) {
            // ログ出力停止
            logger.detachAppender(SJCAPPENDER);
            appender.stop();
            trace("LoggerUtility", getClass().getSimpleName(), "setLogSize", "Appender Stop" + logger.getName());
            return;
        }
        SizeBasedTriggeringPolicy triggeringPolicy = (SizeBasedTriggeringPolicy)appender.getTriggeringPolicy();
        if (triggeringPolicy == null) {
            return;
        }
        String maxFileSize = triggeringPolicy.getMaxFileSize();
        String size = String.valueOf(logSize) + LOG_SIZE_UNIT;
        // The limits are compared as strings, e.g. an existing 10MB with a requested 20 yields
        // 20MB, which is then set as the new limit.
        if (!maxFileSize.equals(size)) {
            // 違う場合は新しいサイズを設定する。
            triggeringPolicy.setMaxFileSize(size);
            trace("LoggerUtility", getClass().getSimpleName(), "setLogSize", "Set new size. " + size);
        }
        return;
    }

    /**
     * ログファイル数を設定する。
     *
     * @param logCount ログファイル数
     */
    private void setLogCount(int logCount) {
        if (logger == null) {
            return;
        }
        RollingFileAppender<ILoggingEvent> appender = (RollingFileAppender)logger.getAppender(SJCAPPENDER);
        if (appender == null) {
            return;
        }
        // A count of 0 detaches and stops the shared appender, in the same way as a size of 0 in
        // setLogSize.
        if (logCount == 0) {
            // ログ出力停止
            logger.detachAppender(SJCAPPENDER);
            appender.stop();
            trace("LoggerUtility", getClass().getSimpleName(), "setLogCount", "Appender Stop" + logger.getName());
            return;
        }
        // The cast holds because initialize installs an SJcRollingPolicy, a
        // FixedWindowRollingPolicy subclass. A new maxIndex changes how many rotated files the
        // next rollover keeps.
        FixedWindowRollingPolicy rollingPolicy = (FixedWindowRollingPolicy)appender.getRollingPolicy();
        if (rollingPolicy == null) {
            return;
        }
        int maxIndex = rollingPolicy.getMaxIndex();
        if (maxIndex != logCount) {
            // 違う場合は新しいMaxIndexsを設定する。
            rollingPolicy.setMaxIndex(logCount);
            trace("LoggerUtility", getClass().getSimpleName(), "setLogCount", "Set new max index. " + logCount);
        }
        return;
    }

    /**
     * トレースログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     *
     */
    @Override
    public void trace(String region, String kbn, String function, String msg) {
        // Each region-style level method checks first, so no string building happens for a
        // filtered event. The single-argument method it ends in checks the level again before
        // writing.
        if (logger.isTraceEnabled()) {
            putLog(region, kbn, function, msg, Level.TRACE_INT);
        } else {
            return;
        }
    }

    /**
     * トレースログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     *
     */
    @Override
    public void trace(String region, String kbn, String function, String msg, Throwable ex) {
        if (logger.isTraceEnabled()) {
            putLog(region, kbn, function, msg, ex, Level.TRACE_INT);
        } else {
            return;
        }
    }

    /**
     * デバッグログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     *
     */
    @Override
    public void debug(String region, String kbn, String function, String msg) {
        if (logger.isDebugEnabled()) {
            putLog(region, kbn, function, msg, Level.DEBUG_INT);
        } else {
            return;
        }
    }

    /**
     * デバッグログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     *
     */
    @Override
    public void debug(String region, String kbn, String function, String msg, Throwable ex) {
        if (logger.isDebugEnabled()) {
            putLog(region, kbn, function, msg, ex, Level.DEBUG_INT);
        } else {
            return;
        }
    }


    /**
     * インフォログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     *
     */
    @Override
    public void info(String region, String kbn, String function, String msg) {
        if (logger.isInfoEnabled()) {
            putLog(region, kbn, function, msg, Level.INFO_INT);
        } else {
            return;
        }
    }

    /**
     * インフォログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     *
     */
    @Override
    public void info(String region, String kbn, String function, String msg, Throwable ex) {
        if (logger.isInfoEnabled()) {
            putLog(region, kbn, function, msg, ex, Level.INFO_INT);
        } else {
            return;
        }
    }


    /**
     * ワーンログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     *
     */
    @Override
    public void warn(String region, String kbn, String function, String msg) {
        if (logger.isWarnEnabled()) {
            putLog(region, kbn, function, msg, Level.WARN_INT);
        } else {
            return;
        }
    }

    /**
     * ワーンログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     *
     */
    @Override
    public void warn(String region, String kbn, String function, String msg, Throwable ex) {
        if (logger.isWarnEnabled()) {
            putLog(region, kbn, function, msg, ex, Level.WARN_INT);
        } else {
            return;
        }
    }


    /**
     * エラーログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     *
     */
    @Override
    public void error(String region, String kbn, String function, String msg) {
        if (logger.isErrorEnabled()) {
            putLog(region, kbn, function, msg, Level.ERROR_INT);
        } else {
            return;
        }
    }

    /**
     * エラーログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     *
     */
    @Override
    public void error(String region, String kbn, String function, String msg, Throwable ex) {
        if (logger.isErrorEnabled()) {
            putLog(region, kbn, function, msg, ex, Level.ERROR_INT);
        } else {
            return;
        }
    }

    /**
     * 例外のスタックトレースをメッセージに付加してログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param ex               例外
     * @param level            ログレベル
     *
     */
    @Override
    public void putLog(String region, String kbn, String function, String msg, Throwable ex, int level) {
        // The message is built as msg, a colon, the line separator and the full stack trace. With
        // a null exception only msg is passed on.
        StringBuffer buf = new StringBuffer();
        buf.append(msg);
        StringWriter writer = null;
        PrintWriter pWriter = null;
        try {
            if (ex != null) {
                writer = new StringWriter();
                pWriter = new PrintWriter(writer);
                ex.printStackTrace(pWriter);
                pWriter.flush();
                writer.flush();
                buf.append(LOG_ITEM_SEPARETOR);
                buf.append(LINE_FEED_CODE);
                buf.append(writer.toString());
            }
        } finally {
            // 各種クローズ処理を実施
            try {
                // Errors while closing the writers are only printed to standard output, and the
                // log line is still written afterwards.
                if (writer != null) {
                    writer.close();
                }
                if (pWriter != null) {
                    pWriter.close();
                }
            } catch (Throwable t) {
                // 標準出力に出すのみ。
                System.out.println("Exception occured.");
            }
        }
        // ログを出力する。
        putLog(region, kbn, function, buf.toString(), level);
    }


    /**
     * ログ項目を連結してログを出力する。
     *
     * @param region           ログ出力する項目
     * @param kbn              事象区分
     * @param function         機能名
     * @param msg              メッセージ
     * @param level            ログレベル
     *
     */
    @Override
    public void putLog(String region, String kbn, String function, String msg, int level) {
        // Each part is wrapped in brackets, e.g. region R, kbn K, function F and message M become
        // [R][K][F][M]. A null part prints as null.
        StringBuffer msgBuf = new StringBuffer();
        // 分類ログを出力する。
        msgBuf.append(SECTION_PAUSE_START);
        msgBuf.append(region);
        msgBuf.append(SECTION_PAUSE_END);
        // 事象区分ログを出力する。
        msgBuf.append(SECTION_PAUSE_START);
        msgBuf.append(kbn);
        msgBuf.append(SECTION_PAUSE_END);
        // 機能ログを出力する。
        msgBuf.append(SECTION_PAUSE_START);
        msgBuf.append(function);
        msgBuf.append(SECTION_PAUSE_END);
        // メッセージを出力する。
        msgBuf.append(SECTION_PAUSE_START);
        msgBuf.append(msg);
        msgBuf.append(SECTION_PAUSE_END);
        putLog(msgBuf.toString(), level);
    }

    /**
     * ログレベルに応じて、適切なログの出力を選択して実行する。
     *
     * @param msg   メッセージ
     * @param level ログレベル
     */
    @Override
    public void putLog(String msg, int level) {
        // Levels are matched against Logback's integer constants. Any other value, including
        // ALL_INT or OFF_INT, is written at INFO.
        if (level == Level.TRACE_INT) {
            trace(msg);
        } else if (level == Level.DEBUG_INT) {
            debug(msg);
        } else if (level == Level.INFO_INT) {
            info(msg);
        } else if (level == Level.WARN_INT) {
            warn(msg);
        } else if (level == Level.ERROR_INT) {
            error(msg);
        } else {
            info(msg);
        }
        return;
    }

    @Override
    public void putLog(String msg, String level) {
        // 未使用
        return;
    }

    @Override
    public void putlog(String region, String kbn, String function, String objectId, int level) {
        // 未使用
        return;
    }
    @Override
    public void putlog(String region, String kbn, String function, String objectId, Throwable ex, int level) {
        // 未使用
        return;
    }
    @Override
    public void putlog(String msg, String level) {
        // 未使用
        return;
    }



    /**
     * トレースログを出力する。
     *
     * @param msg メッセージ
     */
    @Override
    public void trace(String msg) {
        if (logger.isTraceEnabled()) {
            try {
                // The written text is [process][user], then the message, then [used/committed/max]
                // memory in KB. A NullPointerException prints NO_SLF4J_LOGGER_MSG and the stack
                // trace to the console, and any other Throwable is printed without being passed on
                // to the caller.
                logger.trace(getUserMsg() + msg + getMemoryInfo());
            } catch (NullPointerException ex) {
                System.out.println(NO_SLF4J_LOGGER_MSG);
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * デバッグログを出力する。
     *
     * @param msg メッセージ
     */
    @Override
    public void debug(String msg) {
        if (logger.isDebugEnabled()) {
            try {
                logger.debug(getUserMsg() + msg + getMemoryInfo());
            } catch (NullPointerException ex) {
                System.out.println(NO_SLF4J_LOGGER_MSG);
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * インフォログを出力する。
     *
     * @param msg メッセージ
     */
    @Override
    public void info(String msg) {
        if (logger.isInfoEnabled()) {
            try {
                logger.info(getUserMsg() + msg + getMemoryInfo());
            } catch (NullPointerException ex) {
                System.out.println(NO_SLF4J_LOGGER_MSG);
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * ワーンログを出力する。
     *
     * @param msg メッセージ
     */
    @Override
    public void warn(String msg) {
        if (logger.isWarnEnabled()) {
            try {
                logger.warn(getUserMsg() + msg + getMemoryInfo());
            } catch (NullPointerException ex) {
                System.out.println(NO_SLF4J_LOGGER_MSG);
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * エラーログを出力する。
     *
     * @param msg メッセージ
     */
    @Override
    public void error(String msg) {
        if (logger.isErrorEnabled()) {
            try {
                // ERROR output follows the same layout and the same console fallback as
                // trace(msg).
                logger.error(getUserMsg() + msg + getMemoryInfo());
            } catch (NullPointerException ex) {
                System.out.println(NO_SLF4J_LOGGER_MSG);
                ex.printStackTrace();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return;
    }

    /**
     * メモリ情報を取得する。
     *
     * @return メモリ情報（実際の使用メモリ/JVM上のメモリコミットサイズ/JVM上で利用可能なメモリ）
     */
    private String getMemoryInfo() {
        StringBuffer result = new StringBuffer();
        long usageMem = SJcSystemUty.getUsedMemory();
        // Each figure from SJcSystemUty is divided by 1024 with integer truncation and labelled
        // KB, e.g. 1572864 becomes 1536KB.
        usageMem = usageMem / CONVERT_BYTE;
        long commitedMem = SJcSystemUty.getCommittedMemory();
        commitedMem = commitedMem / CONVERT_BYTE;
        long maxMem = SJcSystemUty.getMaxMemory();
        maxMem = maxMem / CONVERT_BYTE;
        result.append(SECTION_PAUSE_START);
        result.append(usageMem);
        result.append(MEMORY_SIZE_UNIT).append(MEMORY_SEPARETOR);
        result.append(commitedMem);
        result.append(MEMORY_SIZE_UNIT).append(MEMORY_SEPARETOR);
        result.append(maxMem);
        result.append(MEMORY_SIZE_UNIT);
        result.append(SECTION_PAUSE_END);
        return result.toString();
    }

    /**
     * ユーザーとプロセス情報を取得する。
     *
     * @return ユーザー・プロセス情報
     */
    private String getUserMsg() {
        StringBuffer msg = new StringBuffer();
        msg.append(SECTION_PAUSE_START);
        // Produces [process][user], e.g. [<process name>][System] until setUserInfo is called on
        // this instance.
        msg.append(processInfo);
        msg.append(SECTION_PAUSE_END);
        msg.append(SECTION_PAUSE_START);
        msg.append(userInfo);
        msg.append(SECTION_PAUSE_END);
        return msg.toString();
    }

    /**
     * ユーザー情報を設定する
     *
     * @param userName       ユーザー名・利用者ID
     * @param sessionId      セッションID
     *
     */
    @Override
    public void setUserInfo(String userName, String sessionId) {
        // The value reverts to System only when both arguments are null. Otherwise they are joined
        // with a colon, and a single null prints as null, e.g. (u1, null) gives u1:null. userInfo
        // is per instance, unlike processInfo.
        if ((userName == null) && (sessionId == null)) {
            userInfo = USER_INFO_DEFAULT;
        } else {
            userInfo = userName + LOG_ITEM_SEPARETOR + sessionId;
        }

        return;
    }

    /**
     * サブディレクトリ設定
     *
     * @param subDirectory       サブディレクトリ
     *
     */
    public static void setSubDirectory(String subDirectory) {
        // The value is stored statically and read by getFilePath on each later initialize,
        // including the path lookups done by checkConflict and getRotationFilePath.
        SJcLogger.subDirectory = subDirectory;
        return;
    }

    /**
     *  ログコンフリクト対応
     *
     * @param logFileName       ログファイル名
     * @return                  ログファイル名配列（0：フルパス名、1：ファイル名）
     *
     */
    private String[] checkConflict(String logFileName) {
        // 戻り値となるバッファー
        String[] logPath = new String[2];
        // フルパス名取得
        logPath[0] = getFilePath(logFileName);
        // 名前だけセット
        logPath[1] = logFileName;

        // ログファイル名のファイルオブジェクトを取得
        File logFileFull = new File(logPath[0]);
        // A missing file means there is no conflict, and the original full path and name are
        // returned unchanged.
        if (!logFileFull.exists()) {
            // 衝突がなければそのまま返却
            return logPath;
        }
        // ファイルのリネームが成功した場合は衝突なし。それ以外は何等かの理由による衝突あり
        boolean renamed = logFileFull.renameTo(logFileFull);
        // The existing file is renamed onto itself as a probe. Only when that rename fails is
        // -conflict inserted before the last dot, e.g. app.log becomes app-conflict.log, or the
        // suffix is appended at the end when the name has no dot.
        if (!renamed) {
            // ログファイルの事前切り分け
            int separatePosition = logFileName.lastIndexOf(SEARCH_TEXT);
            if (separatePosition == -1) {
                separatePosition = logFileName.length();
            }
            // ログファイルの生成
            String conflictLog = logFileName.substring(0, separatePosition) + CONFLICT_LOG + logFileName.substring(separatePosition);
            logPath[0] = getFilePath(conflictLog);
            logPath[1] = conflictLog;
        }

        return logPath;
    }


}
