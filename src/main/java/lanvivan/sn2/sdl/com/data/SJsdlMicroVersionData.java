/*
 * Holds one version line of the product info file. SJsdlFileUtility.readProductInfo sets all three
 * fields from the third, fourth and fifth comma-separated items, trimmed, and each field stays
 * null until set.
 */
package lanvivan.sn2.sdl.com.data;

/**
 * 製品情報のマイクロバージョン1件を保持するクラス。
 */
public class SJsdlMicroVersionData
{
    /** SVPバージョン（マイクロバージョン） */
    private String svpVer = null;
    /** ConfigVersion */
    private String configVer = null;
    /** Configファイルのフォルダ名 */
    private String configPath = null;

    public String getSvpVer()
    {
        return svpVer;
    }

    public void setSvpVer(String svpVer)
    {
        this.svpVer = svpVer;
    }

    public String getConfigVer()
    {
        return configVer;
    }

    public void setConfigVer(String configVer)
    {
        this.configVer = configVer;
    }

    public String getConfigPath()
    {
        return configPath;
    }

    public void setConfigPath(String configPath)
    {
        this.configPath = configPath;
    }
}
