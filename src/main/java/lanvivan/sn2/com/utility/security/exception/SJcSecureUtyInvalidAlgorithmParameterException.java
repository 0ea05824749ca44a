/*
 * Signals an invalid algorithm parameter with fixed codes "200" and "20" and a message ID. One
 * constructor takes only the ID, and the other also attaches a cause.
 */
package lanvivan.sn2.com.utility.security.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>SecureUty Invalid AlgorithmParameter Exception Class.</b></p> <br>
 *
 */
public class SJcSecureUtyInvalidAlgorithmParameterException extends SJcException
{
    /** 
     * Constructor.
     */
    public SJcSecureUtyInvalidAlgorithmParameterException(String msgID) {
        super("200", "20", msgID);
    }

    /** 
     * Constructor.
     */
    public SJcSecureUtyInvalidAlgorithmParameterException(
        Throwable e, String msgID)
    {
        super("200", "20", msgID);
        initCause(e);
    }
}
