/*
 * Builds the shared inputs and helpers for the SDL function manager tests. setUp creates the
 * user.dir folder and points user.dir at it, writes the catalogue and each model's installation
 * files under BASE, and returns what SJsdlFunctionManager.readProductInfo reads from that
 * catalogue. The other helpers build unit data, give the path a unit's files are copied to, wait
 * for files, pick ports and check expected SJsdlException codes. Because setUp changes user.dir
 * for the whole JVM, tests call it before any code that resolves paths from user.dir.
 */
package lanvivan.sn2.sdl.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/**
 * Test input under target/sdl-test: a product catalogue with its installation files, and a
 * user.dir. The code joins paths with backslashes, so on Linux the files carry such names.
 */
final class SdlTestFiles
{
    /**
     * Resolved once, when the class loads, which is before setUp changes user.dir.
     */
    static final File BASE = new File("target/sdl-test").getAbsoluteFile();
    static final String USER_DIR = BASE + File.separator + "work";
    /**
     * Both HM800M lines use folder M800, but they name different config folders (CONF71 and
     * CONF60); HM800S follows a blank line.
     */
    static final String CATALOGUE_TEXT = "# model name,model folder,svp version,config version,config folder\n"
            + "HM800M,M800,83-01-24/00,80-01-70/71-01,CONF71\n"
            + "HM800M,M800,83-01-25/00,80-01-70/60-01,CONF60\n"
            + "HM800H,H800,83-01-24/00,80-01-70/71-01,CONF71\n"
            + "\n"
            + "HM800S,S800,83-01-24/00,80-01-70/60-01,CONF60\n";

    private SdlTestFiles()
    {
    }

    /** Sets user.dir and writes the catalogue; HM800S's installation files are left out. */
    static SJsdlProductInfoData setUp() throws Exception
    {
        new File(USER_DIR).mkdirs();
        System.setProperty("user.dir", USER_DIR);
        File product = new File(BASE, "product");
        product.mkdirs();
        File catalogue = new File(product, "catalogue.txt");
        write(catalogue.getPath(), CATALOGUE_TEXT);
        for(String[] folders : new String[][] {{"M800", "CONF71"}, {"M800", "CONF60"}, {"H800", "CONF71"}})
        {
            // On Linux the backslashes are not separators, so "product" + "\\M800\\svp_cd.zip"
            // gives one file named "product\M800\svp_cd.zip" directly in BASE.
            String model = product.getPath() + "\\" + folders[0] + "\\";
            for(String name : new String[] {"svp_cd.zip", "svp_cd.inf"})
            {
                // The content is the file's own name, so a copy can be checked by what it holds.
                write(model + name, name);
            }
            for(String name : new String[] {"svp_conf.tgz", "CONFIG.INF", "config4"})
            {
                // The content is folder plus name, such as "CONF71CONFIG.INF", so a CONF71 copy
                // can be told from a CONF60 copy.
                write(model + folders[1] + "\\" + name, folders[1] + name);
            }
        }
        return SJsdlFunctionManager.readProductInfo(catalogue);
    }

    static void write(String path, String text) throws IOException
    {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits up to five seconds for a file that a program started without waiting writes. */
    static void waitFor(File file) throws InterruptedException
    {
        // 100 tries of 50 ms each give five seconds. The method returns quietly if the file never
        // appears, so the caller must still check for it.
        for(int i = 0; i < 100 && !file.exists(); i++)
        {
            Thread.sleep(50);
        }
    }

    /** Where copyMicroFile puts the files of a unit. */
    static File installed(String fileName, String name)
    {
        // On Linux the ".." is part of a file name, not a step up. For example, for fileName "f"
        // and name "n" the result is the file "work\..\DkcMan\data\f\n" in BASE.
        return new File(USER_DIR + "\\" + "..\\DkcMan\\data\\" + fileName + "\\" + name);
    }

    static SJsdlUnitData unit(String serial, String type, String config)
    {
        SJsdlUnitData unit = new SJsdlUnitData();
        unit.setSerialNum(serial);
        unit.setUnitType(type);
        unit.setConfigVersion(config);
        // The same micro version as the first HM800M and HM800H lines of the catalogue.
        unit.setMicroVersion("83-01-24/00");
        unit.setUnitViewName("view " + serial);
        unit.setDescription("desc " + serial);
        // Index 0 holds an IPv4 loopback address and index 1 an IPv6 one.
        unit.setGumIP(0, "127.0.0.1");
        unit.setGumIPType(0, "IPv4");
        unit.setGumIP(1, "::1");
        unit.setGumIPType(1, "IPv6");
        return unit;
    }

    static int freePort() throws IOException
    {
        // Port 0 lets the system choose a free port. The socket is closed on return, so the test
        // can bind that port itself.
        try(ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /** A job that is expected to fail. */
    interface Job
    {
        void run() throws Exception;
    }

    static SJsdlException assertFails(String messageID, Job job) throws Exception
    {
        try
        {
            job.run();
        }
        catch(SJsdlException e)
        {
            // The code is expected as the message ID wrapped in "( " and " )", such as "( E1 )"
            // for "E1". Any other exception from the job passes straight through.
            assertEquals("( " + messageID + " )", e.getCode());
            return e;
        }
        // fail throws, so the return of null is never reached.
        fail("no SJsdlException " + messageID);
        return null;
    }
}
