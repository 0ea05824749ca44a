/*
 * Signals a file utility failure, passing fixed codes "200" and "20" and a message ID, and keeping
 * the cause.
 */
package lanvivan.sn2.com.utility.fileuty.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>FileUty Exception Class.</b></p> <br>
 */
public class SJcFileUtyException extends SJcException
{
    /** constructor */
    public SJcFileUtyException(Throwable cause, String msgID) {
        super("200", "20", msgID);
        initCause(cause);
    }
}
