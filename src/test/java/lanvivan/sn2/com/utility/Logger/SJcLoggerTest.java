/*
 * Tests SJcLogger by logging through it and reading the resulting files back from the logs folder
 * under the SN_DataPath environment value. The SN_LogPath and SN_Log_Level system properties
 * choose the folder and the lowest level written; each test sets them before it constructs its
 * logger, and they are cleared after every test so that the next one sees the default folder
 * "others". Other tests push enough data to force rollovers and check the history file, and one
 * confirms that SJsdlFunctionManager.putLog writes to SJsdl.log.
 */
package lanvivan.sn2.com.utility.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ch.qos.logback.classic.Level;
import lanvivan.sn2.sdl.com.SJsdlFunctionManager;

/** SJcLogger and SJcRollingPolicy as a caller uses them; SN_DataPath is set by the build. */
public class SJcLoggerTest
{
    /**
     * Ends with a separator, so read() and the File checks can append a folder and file name
     * directly.
     */
    private static final String LOG_DIR = System.getenv("SN_DataPath") + File.separator + "logs" + File.separator;

    @After
    public void clearSettings()
    {
        System.clearProperty("SN_LogPath");
        System.clearProperty("SN_Log_Level");
    }

    private static String read(String path) throws IOException
    {
        // Reads the whole file as UTF-8 so that the contents can be split into lines or searched
        // as one string.
        return new String(Files.readAllBytes(new File(LOG_DIR + path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesFormattedLinesWithUserAndStackTrace() throws Exception
    {
        SJcLogger logger = new SJcLogger("format.log", 1, 3);
        logger.info("Region", "Kind", "func", "hello");
        // Set only after the first line is written, so the INFO line shows the default "[System]"
        // user field and the ERROR line shows the two values joined as "taro:s1".
        logger.setUserInfo("taro", "s1");
        logger.error("Region", "Kind", "func", "failed", new IllegalStateException("boom"));

        // \R matches any line break, so the checks work with both CRLF and LF output.
        String[] lines = read("others" + File.separator + "format.log").split("\\R");
        // The expected layout is a bracketed timestamp with milliseconds, the level padded to five
        // characters ("INFO "), a free-text field, a number@name field, the user field, region,
        // kind, function and message, and finally three memory figures in KB.
        assertTrue(lines[0], lines[0].matches("\\[\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\]\\[INFO \\]\\[[^\\]]+\\]"
                + "\\[\\d+@[^\\]]+\\]\\[System\\]\\[Region\\]\\[Kind\\]\\[func\\]\\[hello\\]\\[\\d+KB/\\d+KB/\\d+KB\\]"));
        assertTrue(lines[1], lines[1].contains("[ERROR][") && lines[1].contains("][taro:s1][Region][Kind][func][failed:"));
        // The exception's toString takes a line of its own, and its stack frames start on the next
        // line.
        assertEquals("java.lang.IllegalStateException: boom", lines[2]);
        assertTrue(lines[3].trim().startsWith("at lanvivan.sn2.com.utility.Logger.SJcLoggerTest."));
    }

    @Test
    public void logPathSettingPicksTheFolder() throws Exception
    {
        System.setProperty("SN_LogPath", "custom");
        new SJcLogger("placed.log", 1, 3).warn("R", "K", "F", "placed");
        assertTrue(read("custom" + File.separator + "placed.log").contains("[WARN ]"));
        // With SN_LogPath set, the file goes to that folder under logs and is not also written to
        // the default "others" folder.
        assertFalse(new File(LOG_DIR + "others" + File.separator + "placed.log").exists());
    }

    @Test
    public void logLevelSettingFilters() throws Exception
    {
        // Level.WARN_INT is used as the threshold, so an INFO line is dropped and an ERROR line is
        // kept.
        System.setProperty("SN_Log_Level", String.valueOf(Level.WARN_INT));
        SJcLogger warnOnly = new SJcLogger("warn-only.log", 1, 3);
        warnOnly.info("R", "K", "F", "dropped");
        warnOnly.error("R", "K", "F", "kept");
        String text = read("others" + File.separator + "warn-only.log");
        assertFalse(text.contains("dropped"));
        assertTrue(text.contains("[kept]"));

        // A new logger is built after the value changes; "0" lets even TRACE lines through.
        System.setProperty("SN_Log_Level", "0");
        SJcLogger all = new SJcLogger("all.log", 1, 3);
        all.trace("R", "K", "F", "fine");
        assertTrue(read("others" + File.separator + "all.log").contains("[TRACE]["));
    }

    @Test
    public void rollsOverByRenamingListingAndDeletingTheOldest() throws Exception
    {
        SJcLogger logger = new SJcLogger("roll.log", 1, 3);
        File dir = new File(LOG_DIR + "others");
        // Each message is 70 KB. A rollover shows up as the active file getting shorter than it
        // was before the write, and the loop stops after five rollovers or 600 writes, whichever
        // comes first.
        char[] block = new char[70 * 1024];
        Arrays.fill(block, 'x');
        String message = new String(block);
        File active = new File(dir, "roll.log");
        int rollovers = 0;
        for(int i = 0; i < 600 && rollovers < 5; i++)
        {
            long before = active.length();
            logger.info("R", "K", "F", message);
            if(active.length() < before)
            {
                rollovers++;
            }
            if(i % 16 == 15)
            {
                Thread.sleep(120);
            }
        }
        assertEquals(5, rollovers);

        List<String> history = Files.readAllLines(new File(dir, "roll.history").toPath(), StandardCharsets.UTF_8);
        // Five rollovers leave exactly three rolled files, and the history lists the same names as
        // the folder, so the oldest rolled files were both deleted and dropped from the history.
        assertEquals(3, history.size());
        assertEquals(new HashSet<String>(history), new HashSet<String>(rolled(dir)));
        assertTrue(new File(dir, "roll.log").exists());
    }

    private static List<String> rolled(File dir)
    {
        List<String> names = new ArrayList<String>();
        for(String name : dir.list())
        {
            // Eight digits, a dash, six digits and an optional "-number" suffix, which covers two
            // rolled files that would otherwise get the same name.
            if(name.matches("roll_\\d{8}-\\d{6}(-\\d+)?\\.log"))
            {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void sdlLogCallsLandInTheSdlLogFile() throws Exception
    {
        SJsdlFunctionManager.putLog("SomeClass", "someMethod", "through the sdl layer");
        // The line is tagged "[SDL]", followed by the class, method and message in their own
        // brackets.
        assertTrue(read("others" + File.separator + "SJsdl.log").contains("[SDL][SomeClass][someMethod][through the sdl layer]"));
    }
}
