/*
 * Declares the one factory call that maps a path to a file wrapper.
 */
package lanvivan.sn2.com.utility.fileuty.inf;

/**
 *
 * <p><b>FileUtyProcessor Class.</b></p> <br>
 *
 */
public interface SJcFileUtyProcessor
{
	SJcFileInterface getSJcFile(String filepath);
}
