/*
 * Holds what readProductInfo builds: the absolute folder of the product info file and its models
 * in first-seen order. getModelList returns the live list, which readProductInfo appends to.
 */
package lanvivan.sn2.sdl.com.data;

import java.util.ArrayList;

/**
 * 製品情報（製品フォルダとモデル一覧）を保持するクラス。
 */
public class SJsdlProductInfoData
{
    /** 製品フォルダのパス */
    private String path = null;
    /** モデル一覧 */
    private ArrayList<SJsdlProductModelData> modelList = new ArrayList<SJsdlProductModelData>();

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public ArrayList<SJsdlProductModelData> getModelList()
    {
        return modelList;
    }
}
