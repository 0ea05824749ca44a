/*
 * Signals bad file utility parameters, with the fixed codes "200" and "20", a message ID and no
 * cause.
 */
package lanvivan.sn2.com.utility.fileuty.exception;

import lanvivan.sn2.com.SJcException;

/**
 * <p><b>FileUty Parameter Exception Class.</b></p> <br>
 *
 */
public class SJcFileUtyParameterException extends SJcException
{
	/**
	 * Constructor.
	 */
	public SJcFileUtyParameterException(String msgID){
		super( "200", "20", msgID );
	}
}
