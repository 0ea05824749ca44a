/*
 * One model of the product info, grouping every file line with the same model name. Each such line
 * overwrites path, so the last line's folder wins, while versions accumulate in file order.
 */
package lanvivan.sn2.sdl.com.data;

import java.util.ArrayList;

/**
 * 製品情報のモデル1件を保持するクラス。
 */
public class SJsdlProductModelData
{
    /** モデル名 */
    private String modelName = null;
    /** モデルのフォルダ名 */
    private String path = null;
    /** バージョン一覧（ファイルの記載順） */
    private ArrayList<SJsdlMicroVersionData> version = new ArrayList<SJsdlMicroVersionData>();

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public ArrayList<SJsdlMicroVersionData> getVersion()
    {
        return version;
    }
}
