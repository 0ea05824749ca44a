/*
 * Signals a general security utility failure with fixed codes "200" and "20", a message ID and the
 * cause.
 */
package lanvivan.sn2.com.utility.security.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>SecureUty Exception Class.</b></p> <br>
 */
public class  SJcSecureUtyException extends SJcException
{
	/** Constructor. */
	public SJcSecureUtyException(Throwable cause, String msgID){
		super( "200", "20", msgID );
		initCause( cause );
	}
}
