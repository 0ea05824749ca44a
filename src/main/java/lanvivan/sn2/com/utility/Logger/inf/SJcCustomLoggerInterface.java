/*
 * Declares the logging contract used by the common utilities: five levels from trace to error,
 * each taking a region, a kind, a function name and a message, with and without a Throwable, plus
 * putLog and putlog overloads that take the level as a value and short forms that take the message
 * alone.
 */
package lanvivan.sn2.com.utility.Logger.inf;

/**
 * <p><b>Custom Logger Interface.</b></p> <br>
 * A log line holds the region, the kind, the function and the message.
 */
public interface SJcCustomLoggerInterface
{
	void trace(String region, String kbn, String function, String msg);

	void trace(String region, String kbn, String function, String msg, Throwable ex);

	void debug(String region, String kbn, String function, String msg);

	void debug(String region, String kbn, String function, String msg, Throwable ex);

	void info(String region, String kbn, String function, String msg);

	void info(String region, String kbn, String function, String msg, Throwable ex);

	void warn(String region, String kbn, String function, String msg);

	void warn(String region, String kbn, String function, String msg, Throwable ex);

	void error(String region, String kbn, String function, String msg);

	void error(String region, String kbn, String function, String msg, Throwable ex);

	void putLog(String region, String kbn, String function, String msg, Throwable ex, int level);

	void putLog(String region, String kbn, String function, String msg, int level);

	void putLog(String msg, int level);

	/**
	 * putLog and putlog both declare a (String, String) overload; Java tells them apart only by
	 * the case of the name, so an implementation must supply each one.
	 */
	void putLog(String msg, String level);

	void putlog(String region, String kbn, String function, String objectId, int level);

	void putlog(String region, String kbn, String function, String objectId, Throwable ex, int level);

	void putlog(String msg, String level);

	void trace(String msg);

	void debug(String msg);

	void info(String msg);

	void warn(String msg);

	void error(String msg);

	/**
	 * @param userName user name or id
	 * @param sessionId session id
	 */
	void setUserInfo(String userName, String sessionId);
}
