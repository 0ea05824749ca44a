package lanvivan.sn2.sdl.com;

/**
 * SDLの例外クラス。<br>
 * 利用者に表示するメッセージ、対処方法、アイコンID、コードを保持する。
 * @see SJsdlFunctionManager#createException(String)
 */
public class SJsdlException extends Exception
{
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 1L;

    /** メッセージ */
    private String message = null;
    /** 対処方法 */
    private String subMessage = null;
    /** アイコンID */
    private String iconID = null;
    /** コード 例: "( 21041-007003 )" */
    private String code = null;

    /**
     * @return メッセージ
     */
    @Override
    public String getMessage()
    {
        // Returns the field set by setMessage, not a message given to Exception; null until it is
        // set.
        return message;
    }

    /**
     * @param message メッセージ
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return 対処方法
     */
    public String getSubMessage()
    {
        return subMessage;
    }

    /**
     * @param subMessage 対処方法
     */
    public void setSubMessage(String subMessage)
    {
        this.subMessage = subMessage;
    }

    /**
     * @return アイコンID
     */
    public String getIconID()
    {
        return iconID;
    }

    /**
     * @param iconID アイコンID
     */
    public void setIconID(String iconID)
    {
        this.iconID = iconID;
    }

    /**
     * @return コード
     */
    public String getCode()
    {
        // All four fields start null and stay null unless their setter is called, so callers
        // printing them must expect null.
        return code;
    }

    /**
     * @param code コード
     */
    public void setCode(String code)
    {
        // Stored as given; the brackets in the field's example are part of the value.
        this.code = code;
    }
}
