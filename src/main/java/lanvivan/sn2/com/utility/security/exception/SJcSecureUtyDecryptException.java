/*
 * Signals a decryption failure, passing fixed codes "200" and "20" and a message ID, and attaching
 * the cause.
 */
package lanvivan.sn2.com.utility.security.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>SecureUty Decrypt Exception Class.</b></p> <br>
 */
public class  SJcSecureUtyDecryptException extends SJcException
{
	/** Constructor. */
	public SJcSecureUtyDecryptException(Throwable cause, String msgID){
		super( "200", "20", msgID );
		initCause( cause );
	}
}
