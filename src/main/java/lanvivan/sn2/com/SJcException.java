package lanvivan.sn2.com;

/**
 * <p><b>Common Exception Class.</b></p> <br>
 * The base of the common utilities' exceptions. The message is the message id.
 */
public class SJcException extends Exception
{
	/** Serial Version UID */
	private static final long serialVersionUID = 1L;

	/** kind of the error, e.g. "200" */
	private final String kind;
	/** level of the error, e.g. "20" */
	private final String level;

	/**
	 * Constructor.
	 * @param kind kind of the error
	 * @param level level of the error
	 * @param msgID message id
	 */
	public SJcException(String kind, String level, String msgID) {
		// The message id becomes the Exception message, so getMessage returns the id, not readable
		// text.
		super(msgID);
		this.kind = kind;
		this.level = level;
	}
}
