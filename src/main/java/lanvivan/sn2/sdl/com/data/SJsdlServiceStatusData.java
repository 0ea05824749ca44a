/*
 * Holds the state of one function of a unit as text, number and function code; instances are
 * collected in the detailStatus list of SJsdlUnitData.
 */
package lanvivan.sn2.sdl.com.data;

/**
 * DKCの機能ごとの状態を保持するクラス。
 */
public class SJsdlServiceStatusData
{
    /** 状態 */
    private String status = null;
    /** 状態番号 */
    private int statusNum = 0;
    /** 機能コード */
    private String funcCode = null;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Stays 0 until setStatusNum is called.
     */
    public int getStatusNum()
    {
        return statusNum;
    }

    public void setStatusNum(int statusNum)
    {
        this.statusNum = statusNum;
    }

    public String getFuncCode()
    {
        return funcCode;
    }

    public void setFuncCode(String funcCode)
    {
        this.funcCode = funcCode;
    }
}
