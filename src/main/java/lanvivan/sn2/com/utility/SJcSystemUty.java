package lanvivan.sn2.com.utility;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

/**
 * <p><b>System Utility Class.</b></p> <br>
 * The heap memory of this JVM, in bytes.
 */
public class SJcSystemUty
{
	/**
	 * @return used heap memory
	 */
	public static long getUsedMemory() {
		return heap().getUsed();
	}

	/**
	 * @return heap memory committed by the JVM
	 */
	public static long getCommittedMemory() {
		return heap().getCommitted();
	}

	/**
	 * @return heap memory the JVM may use at most
	 */
	public static long getMaxMemory() {
		// -1 when the JVM defines no maximum.
		return heap().getMax();
	}

	/**
	 * Each call takes a fresh snapshot, so two getters may report different moments.
	 */
	private static MemoryUsage heap() {
		return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
	}
}
