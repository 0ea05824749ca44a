/*
 * Signals a bad security utility parameter, using fixed codes "200" and "20" and a message ID,
 * with no cause.
 */
package lanvivan.sn2.com.utility.security.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>SecureUty Parameter Exception Class.</b></p> <br>
 *
 */
public class SJcSecureUtyParameterException extends SJcException
{
	/** 
	 * Constructor.
	 */
	public SJcSecureUtyParameterException(String msgID) {
		super( "200", "20", msgID );
	}
}
