/*
 * Reads two UTF-8 text files. readSVInfFile returns the first line of the install info file.
 * readProductInfo turns the comma-separated product info file into an SJsdlProductInfoData holding
 * models and their versions, using getModel to group lines by model name. Both close the reader
 * through close, which logs and swallows close failures so they never replace the result or the
 * original exception.
 */
package lanvivan.sn2.sdl.com.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import lanvivan.sn2.sdl.com.data.SJsdlMicroVersionData;
import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlProductModelData;

/**
 * インストール情報ファイルと製品情報ファイルを読み込むクラス。
 */
public class SJsdlFileUtility
{
    /** このクラス名が出力される文字列 */
    private static final String CLASSNAME = "SJsdlFileUtility";
    /** 文字コード */
    private static final String ENCODE = "UTF-8";
    /** 製品情報ファイルのコメント開始文字 */
    private static final String COMMENT = "#";
    /** 製品情報ファイルの項目区切り文字 */
    private static final String SEPARATOR = ",";
    /** 製品情報ファイルの1行の項目数 */
    private static final int ITEM_COUNT = 5;

    /**
     * インストール情報ファイル(supervisor.inf)からバージョンを読み込む。
     * @param path ファイルのパス
     * @return 1行目（前後の空白を除く）。読み込めない場合はnull
     */
    public static String readSVInfFile(String path)
    {
        String methodName = "readSVInfFile";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start(" + path + ")");
        String version = null;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(path), ENCODE));
            String line = br.readLine();
            if(line != null)
            {
                // Only the first line is used. An empty file leaves version null, and a missing or
                // unreadable file is logged and also returns null rather than throwing.
                version = line.trim();
            }
        }
        catch (IOException e)
        {
            SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to read " + path, e);
        }
        finally
        {
            close(br, methodName);
        }
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        return version;
    }

    /**
     * 製品情報ファイルを読み込む。<br>
     * <pre>
     * ・設計メモ：
     * 　1行1バージョン「モデル名,モデルフォルダ,SVPバージョン,ConfigVersion,Configフォルダ」。
     * 　#で始まる行と空行は読み飛ばす。同じモデル名の行は1つのモデルにまとめ、バージョンは記載順とする。
     * 　製品情報のパスは製品情報ファイルのあるフォルダとする。
     * </pre>
     * @param famFile 製品情報ファイル
     * @return 製品情報
     * @throws IOException ファイルが読み込めない、または項目が足りない行がある場合
     */
    public static SJsdlProductInfoData readProductInfo(File famFile) throws IOException
    {
        String methodName = "readProductInfo";
        SJsdlLogUty.putLog(CLASSNAME, methodName, "Start(" + famFile + ")");
        SJsdlProductInfoData info = new SJsdlProductInfoData();
        // The absolute form is taken first, so a bare file name still yields its folder instead of
        // null.
        info.setPath(famFile.getAbsoluteFile().getParent());
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(famFile), ENCODE));
            for(String line = br.readLine(); line != null; line = br.readLine())
            {
                line = line.trim();
                // The check runs after trimming, so blank lines and lines whose first non-space
                // character is # are both skipped.
                if(line.length() == 0 || line.startsWith(COMMENT))
                {
                    continue;
                }
                // The limit -1 keeps trailing empty items: "M1,dirA,v1,c1," splits into five items
                // with an empty Config folder, instead of four items that would fail the check
                // below. Items past the fifth are ignored.
                String[] items = line.split(SEPARATOR, -1);
                if(items.length < ITEM_COUNT)
                {
                    // Reading stops at the first short line. The partly built info is discarded,
                    // and the IOException goes to the caller after the reader is closed.
                    throw new IOException("Invalid line: " + line);
                }
                SJsdlProductModelData model = getModel(info, items[0].trim());
                // Each line overwrites the model folder, so for a repeated model name the last
                // line's folder is kept.
                model.setPath(items[1].trim());
                SJsdlMicroVersionData micro = new SJsdlMicroVersionData();
                micro.setSvpVer(items[2].trim());
                micro.setConfigVer(items[3].trim());
                micro.setConfigPath(items[4].trim());
                model.getVersion().add(micro);
            }
        }
        finally
        {
            close(br, methodName);
        }
        SJsdlLogUty.putLog(CLASSNAME, methodName, "finish.");
        return info;
    }

    /**
     * モデル名のモデルを取得する。無い場合は追加する。
     * @param info 製品情報
     * @param modelName モデル名
     * @return モデル
     */
    private static SJsdlProductModelData getModel(SJsdlProductInfoData info, String modelName)
    {
        for(SJsdlProductModelData model : info.getModelList())
        {
            // Names are compared exactly and case-sensitively after trimming, so "M1" and "m1"
            // become two models.
            if(model.getModelName().equals(modelName))
            {
                return model;
            }
        }
        SJsdlProductModelData model = new SJsdlProductModelData();
        model.setModelName(modelName);
        info.getModelList().add(model);
        return model;
    }

    private static void close(BufferedReader br, String methodName)
    {
        if(br != null)
        {
            try
            {
                br.close();
            }
            catch (IOException e)
            {
                SJsdlLogUty.putError(CLASSNAME, methodName, "Failed to close.", e);
            }
        }
    }
}
