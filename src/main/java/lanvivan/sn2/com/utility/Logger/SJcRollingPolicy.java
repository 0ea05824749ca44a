/*
 * Extends Logback's fixed window rolling policy so that each rollover renames the active log file
 * to a timestamped name and prunes older rotated files. The rotated files are listed in a .history
 * file next to the active log. start derives the history path from the parent appender's file, so
 * that file must be set before start is called. rollover reads the history, or scans the directory
 * when the history is empty, and merges in matching files found on disk. It then deletes entries
 * from the front of the list until fewer than maxIndex remain, renames the active file and
 * rewrites the history.
 */
package lanvivan.sn2.com.utility.Logger;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.rolling.helper.RenameUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import lanvivan.sn2.com.SJcConst;

/**
 * ロガーのローテーションポリシのクラス。FixedWindowRollingPolicyを拡張。
 * ロール作業のために継承して必要なメソッドをオーバライドする。
 * ファイル名変更・履歴削除の送り処理の繰り返しを行う。
 * ファイルの取得・更新は履歴ファイルで制御を行い、世代数よりも履歴数が超える場合は超えているファイル分だけ削除する
 */
public class SJcRollingPolicy extends FixedWindowRollingPolicy {
    /** エンコード*/
    private static final String ENCODE = "UTF-8";
    /** ファイル名変換*/
    private static final String NUMBER_SYMBOL = "%i";
    /** 検索拡張子*/
    private static final String LOG_EXT = ".log";
    /** 正規表現*/
    private static final String LOG_REGEX = ".*";
    /** 正規表現(ログ拡張子)*/
    private static final String LOG_EXT_REGEX = "\\.log";
    /** 取り替えファイル*/
    // 1.年月日
    // 2.時分秒
    private static final String DATE_FORMAT = "yyyyMMdd-HHmmss";
    /** 検索文字列*/
    private static final String SEARCH_EXT = ".";
    /** 履歴管理ファイル */
    private static final String HISTORY_EXT = ".history";

    /** リネーム用ユーティリティ */
    RenameUtil util;

    /** 履歴管理ファイルパス */
    String historyMngFilePath = null;

    /**
     * コントストラクタ
     */
    public SJcRollingPolicy() {
        super();
        // RenameUtil performs the rename of the active file, and it receives its context only in
        // start.
        util = new RenameUtil();
    }

    /**
     * 開始メソッド
     *
     * ログ履歴管理ファイルのフルパスの編集を行う。
     */
    @Override
    public void start() {
        super.start();
        util.setContext(context);
        // The history file is the active file with its last extension replaced, e.g. <dir>/app.log
        // gives <dir>/app.history.
        historyMngFilePath = getHistoryMngFile();
    }


    /**
     * ローテーションする
     *
     * @throws RolloverFailure
     *
     * ログ履歴管理ファイルの読み込み→繰り返し処理→ログ履歴管理ファイルの更新を行う。
     */
    public void rollover() throws RolloverFailure {
        List<File> listHistory = readHistory();
        // An empty list, which a missing or unreadable history file or only stale entries produce,
        // falls back to a directory scan. Otherwise files found on disk but not yet listed are
        // appended after the history entries.
        if (listHistory.size() == 0) {
            // 履歴が取得できない場合は、ディレクトリから取り出す
            listHistory = searchHistoryFile();
        } else {
            listHistory = mergeHistoryFile(listHistory);
        }
        List<File> listNewHistory = new ArrayList<File>(listHistory);

        int logCount = listHistory.size();
        // 世代数を超える場合ファイルは削除
        if (getMaxIndex() <= logCount) {
            for (File file : listHistory) {
                if (getMaxIndex() <= logCount) {
                    boolean result = file.delete();
                    if (result) {
                        listNewHistory.remove(file);
                    }
                    logCount--;
                } else {
                    // カウントがMaxIndex未満になった場合は、処理しない
                    break;
                }
            }
        }

        // ActiveFileをローテートファイル名に変更
        String toName = getLogReplaceName();
        // The renamed file is appended last, so the list keeps its order of rotation when the
        // history is rewritten.
        util.rename(getActiveFileName(), toName);
        listNewHistory.add(new File(toName));
        updateHistory(listNewHistory);
    }

    /**
     *  ログ履歴管理ファイルの読み込み時の処理
     *
     * @return     ファイルリスト
     *
     * 下記の場合は処理をしない（存在しないものは履歴を更新し、ログ検索時は処理しない）
     * ・ログファイルがない
     * ・権限がない
     *
     */
    private List<File> readHistory() {
        List<File> historyList = new ArrayList<File>();
        BufferedReader br = null;
        File historyMngFile = new File(historyMngFilePath);
        // Each line is a bare file name resolved against the active file's directory, and names
        // whose files no longer exist are dropped. A read error returns only the entries read
        // before it.
        if (!historyMngFile.exists()) {
            // 履歴ファイルがない場合
            return historyList;
        }
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(historyMngFile), ENCODE));
            String line = null;
            while ((line = br.readLine()) != null) {
                File historyFile = new File(concatFile(line));
                if (historyFile.exists()) {
                    historyList.add(historyFile);
                }
            }
        } catch (Exception ex) {
            // 何もしない
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ex) {
                    // 何もしない
                }
            }
        }

        return historyList;
    }

    /**
     *  ログ履歴管理ファイルの書き込み時の処理
     *
     * @param listNewHistory     ファイルリスト
     *
     * エラーでてもデータ不整合チェックがあるため、処理を続行する
     *
     */
    private void updateHistory(List<File> listNewHistory) {
        BufferedWriter bw = null;
        File historyMngFile = new File(historyMngFilePath);
        try {
            // The history file is overwritten with one bare name per line. Write errors are
            // ignored, and the next rollover merges the history with a directory scan in any case.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(historyMngFile), ENCODE));
            for (File historyFile : listNewHistory) {
                bw.write(historyFile.getName());
                bw.newLine();
            }
        } catch (Exception ex) {
            // 何もしない
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ex) {
                    // 何もしない
                }
            }
        }
    }


    /**
     * 履歴管理ファイルの取得する
     *
     * @return 履歴管理ファイル
     *
     */
    private String getHistoryMngFile() {
        String currentLog = getActiveFileName();

        int separatePosition = getExtPosition(currentLog);

        String historyFile = currentLog.substring(0, separatePosition) + HISTORY_EXT;
        return historyFile;
    }


    /**
     * ディレクトリを検索し、所定の拡張子のログを取得する
     *
     * @return ログファイルのリスト（更新日時の古い順）
     *
     * ログファイルパターンは必ず***(*).logとする。
     * 特殊文字を一括置換し（命名規則違反時の動作は考慮外）、ワイルドカード＋拡張子で取得する。
     * ディレクトリが取得できない場合は、空のリストを返却する。
     *
     */
    private List<File> searchHistoryFile() {
        List<File> historyList = new ArrayList<File>();

        // ログ名のパターンは必ず***(*).logとする
        String pattern = this.getFileNamePattern();
        // The escapes added by SJcLogger are removed first. Then %i becomes .* and .log becomes
        // \.log, e.g. app_%i.log gives app_.*\.log, which matches rotated files but not the active
        // app.log.
        pattern = pattern.replace("\\(", "(");
        pattern = pattern.replace("\\)", ")");
        File patternFile = new File(pattern);
        String patternName = patternFile.getName();
        String historyPattern = patternName.replace(NUMBER_SYMBOL, LOG_REGEX);
        historyPattern = historyPattern.replace(LOG_EXT, LOG_EXT_REGEX);
        File dirFile = new File(getDirName());

        // 履歴ファイルだけを取得する
        File[] list = dirFile.listFiles(getFileRegexFilter(historyPattern));

        // listFiles returns null when the directory cannot be listed, which leaves the empty list.
        // Otherwise the files are sorted oldest modification first, and rollover copies the
        // fixed-size Arrays.asList result before removing from it.
        if (list != null) {
            Arrays.sort(list, new FileComparator());
            historyList = Arrays.asList(list);
        }
        return historyList;
    }

    /**
     * 履歴マージ処理
     * @param historyList 履歴管理ファイルから取得したファイルリスト
     * @return 履歴管理ファイルに無いログファイルを追加したリスト
     */
    private List<File> mergeHistoryFile(List<File> historyList) {
        List<File> mergeList = new ArrayList<File>(historyList);
        List<File> logList = searchHistoryFile();

        for (File logFile : logList) {
            // contains uses File.equals, which compares abstract paths, so a file read from the
            // history and the same file found by the scan are treated as one only when both give
            // the same path.
            if (!historyList.contains(logFile)) {
                mergeList.add(logFile);
            }
        }
        return mergeList;
    }

    /**
     * ローテートログファイルを取得する
     *
     * @return ログファイル名
     */
    private String getLogReplaceName() {
        String pattern = this.getFileNamePattern();
        pattern = pattern.replace("\\(", "(");
        pattern = pattern.replace("\\)", ")");

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String dateString = sdf.format(new Date());
        // %i is replaced by the current time in yyyyMMdd-HHmmss form. While that file exists, -1,
        // -2 and so on are appended, e.g. app_<stamp>.log and then app_<stamp>-1.log.
        String logReplaceName = pattern.replace(NUMBER_SYMBOL, dateString);

        int count = 0;
        while (true) {
            File replaceFile = new File(logReplaceName);
            if (!replaceFile.exists()) {
                // ファイルがない場合はそのまま返却
                return logReplaceName;
            }
            count++;
            logReplaceName = pattern.replace(NUMBER_SYMBOL, dateString + "-" + count);
        }
    }


    /**
     * 指定された正規表現にマッチするファイル一覧のみフィルタするフィルタを取得
     *
     * @param regex 正規表現
     * @return フィルタ
     */
    private FilenameFilter getFileRegexFilter(final String regex) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // String.matches requires the whole name to match the regex, not just a part of
                // it.
                boolean ret = name.matches(regex);
                return ret;
            }
        };
    }

    /**
     * ログファイルの名前からディレクトリ名を取得する
     *
     * @return ディレクトリ名
     */
    private String getDirName() {
        File currentLogFile = new File(getActiveFileName());
        String dirName = currentLogFile.getParent();
        return dirName;
    }

    /**
     * ディレクトリ名とファイル名を連結する
     *
     * @param file ファイル名
     * @return パス
     */
    private String concatFile(String file) {
        String result = getDirName();
        // A separator is added only when the directory path lacks a trailing one.
        if (!result.endsWith(SJcConst.sjc_PathSeparator)) {
            result += SJcConst.sjc_PathSeparator;
        }
        result += file;
        return result;
    }

    /**
     * 拡張子の位置を取得する
     *
     * @param name ファイル名
     * @return 拡張子の位置
     */
    private int getExtPosition(String name) {
        int extPosition = name.lastIndexOf(SEARCH_EXT);
        // With no dot, the whole string counts as the base, so the suffix is appended at the end.
        if (extPosition == -1) {
            extPosition = name.length();
        }
        return extPosition;
    }

    /**
     * 更新日時の古い順に並べるコンパレータ
     *
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // The result is negative when o1 was modified earlier, so sorting puts the oldest file
            // first. Equal times compare as 0.
            long diff = o2.lastModified() - o1.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
