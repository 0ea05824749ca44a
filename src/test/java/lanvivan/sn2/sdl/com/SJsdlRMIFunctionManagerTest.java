/*
 * Runs SJsdlFunctionManager's unit jobs in real mode against a local management server started
 * fresh on a free port before each test and stopped after it. The port goes into the
 * mapp.port.DKCManServerRMI property before the server starts and startupConnect runs, so every
 * test begins connected to an empty server. The added() helper registers a unit and reads the
 * stored copy back. After the class, the port and base-path properties set by the tests are
 * cleared so they don't affect other test classes.
 */
package lanvivan.sn2.sdl.com;

import static lanvivan.sn2.sdl.com.SdlTestFiles.assertFails;
import static lanvivan.sn2.sdl.com.SdlTestFiles.installed;
import static lanvivan.sn2.sdl.com.SdlTestFiles.unit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lanvivan.manage.server.DKCManStandInServer;
import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/** The facade's unit jobs in real mode, against the management server stand-in on a free local port. */
public class SJsdlRMIFunctionManagerTest
{
    private static SJsdlProductInfoData product;
    private static DKCManStandInServer server;

    @BeforeClass
    public static void setUpFiles() throws Exception
    {
        product = SdlTestFiles.setUp();
    }

    @Before
    public void startServer() throws Exception
    {
        // Order matters here: the property has to hold the port before startupConnect, which
        // connects using that port.
        int port = SdlTestFiles.freePort();
        System.setProperty("mapp.port.DKCManServerRMI", String.valueOf(port));
        server = DKCManStandInServer.start(port);
        SJsdlFunctionManager.setDemoMode(false);
        SJsdlFunctionManager.startupConnect();
    }

    @After
    public void stopServer() throws Exception
    {
        server.stop();
    }

    @AfterClass
    public static void clearSettings()
    {
        System.clearProperty("mapp.port.DKCManServerRMI");
        System.clearProperty("mapp.port.MAPPWebServer");
        System.clearProperty("mapp.port.MAPPWebServerHttps");
        System.clearProperty("Cmn_BasePath");
    }

    /**
     * Returns the copy stored by the server, not the input, so its status and path reflect what
     * addUnit recorded; skipBoot leaves the unit stopped.
     */
    private static SJsdlUnitData added(String serial, boolean skipBoot) throws Exception
    {
        SJsdlUnitData unit = unit(serial, "HM800M", "80-01-70/71-01");
        SJsdlFunctionManager.addUnit(unit, product, skipBoot);
        return SJsdlFunctionManager.getSpecifiedUnitInfo(unit.getUnitID());
    }

    @Test
    public void addsListsAndDeletesUnits() throws Exception
    {
        SJsdlUnitData running = added("000200", false);
        assertTrue(installed(running.getFileName(), "CONFIG.INF").isFile());
        assertEquals("view 000200", running.getUnitViewName());
        assertEquals("desc 000200", running.getDescription());
        // Added without skipBoot, the unit is booted and reads "Running"; with skipBoot it keeps
        // status number 3, which getStatusString shows as "Stopped".
        assertEquals("Running", running.getStatus());
        assertEquals("IPv6", running.getGumIPType(1));
        SJsdlUnitData stopped = added("000100", true);
        assertEquals(3, stopped.getStatusNum());

        List<String> serials = new ArrayList<String>();
        for(SJsdlUnitData unit : SJsdlFunctionManager.getUnitList())
        {
            serials.add(unit.getSerialNum());
        }
        // 000100 was added second but is listed first, because the list is sorted by serial.
        assertEquals(java.util.Arrays.asList("000100", "000200"), serials);

        SJsdlFunctionManager.deleteUnit(running);
        assertEquals(1, SJsdlFunctionManager.getUnitList().size());
        // Each test starts with an empty server, so one unit is left; looking up the deleted ID
        // fails with 21041-005000.
        assertFails("21041-005000", () -> SJsdlFunctionManager.getSpecifiedUnitInfo(running.getUnitID()));
    }

    @Test
    public void editsAStoredUnit() throws Exception
    {
        SJsdlUnitData unit = added("000300", true);
        unit.setUnitViewName("renamed");
        unit.setUserID("operator");
        unit.setPass("other");
        unit.setGumIP(0, "fe80::5");
        unit.setGumIPType(0, "IPv6");
        unit.setAutoStart(true);
        unit.setConfigVersion("80-01-70/60-01");
        unit.setMicroVersion("83-01-25/00");
        // Each edit call saves its own part of the unit; appryMicro then applies the 60-01 config
        // with micro version 83-01-25/00, and bootUnit starts it.
        SJsdlFunctionManager.editUnitView(unit);
        SJsdlFunctionManager.editUserInfo(unit);
        SJsdlFunctionManager.editIPInfo(unit);
        SJsdlFunctionManager.setAutoStart(unit);
        SJsdlFunctionManager.appryMicro(unit, product);
        SJsdlFunctionManager.bootUnit(unit);

        SJsdlUnitData stored = SJsdlFunctionManager.getSpecifiedUnitInfo(unit.getUnitID());
        assertEquals("renamed", stored.getUnitViewName());
        assertEquals("operator", stored.getUserID());
        assertEquals("other", stored.getPass());
        assertEquals("fe80::5", stored.getGumIP(0));
        assertEquals("IPv6", stored.getGumIPType(0));
        assertTrue(stored.isAutoStart());
        assertEquals("83-01-25/00", stored.getMicroVersion());
        assertEquals("80-01-70/60-01", stored.getConfigVersion());
        // Applying the micro version keeps the unit's file name, and svp_conf.tgz is installed
        // under it.
        assertEquals(unit.getFileName(), stored.getFileName());
        assertTrue(installed(stored.getFileName(), "svp_conf.tgz").isFile());
        assertEquals("Running", stored.getStatus());

        SJsdlFunctionManager.stopUnit(unit);
        assertEquals("Stopped", SJsdlFunctionManager.getSpecifiedUnitInfo(unit.getUnitID()).getStatus());
    }

    @Test
    public void runsTheApplicationInTheUnitsWorkFolder() throws Exception
    {
        SJsdlUnitData unit = added("000250", true);
        // addUnit created the unit's work folder; the script placed there is found from the
        // application name "app.sh" alone.
        assertTrue(new File(unit.getPath()).isDirectory());
        File marker = new File(unit.getPath() + "started");
        SdlTestFiles.write(unit.getPath() + "app.sh", "echo started > " + marker + "\n");
        new File(unit.getPath() + "app.sh").setExecutable(true);
        SJsdlFunctionManager.setDKCApplicationPath("app.sh");
        try
        {
            SJsdlFunctionManager.doProcess(unit);
            SdlTestFiles.waitFor(marker);
            assertTrue(marker.exists());
        }
        finally
        {
            // Reset even on failure, so that later tests see no application path and doProcess
            // opens the browser instead.
            SJsdlFunctionManager.setDKCApplicationPath(null);
        }
    }

    @Test
    public void setsTheServerAddress() throws Exception
    {
        SJsdlFunctionManager.setServerIPAddress("IPv6", "fe80::9");
        assertArrayEquals(new String[] {"IPv6", "fe80::9"}, SJsdlFunctionManager.getServerIPAddress());
        SJsdlFunctionManager.setServerIPAddress("IPv4", "127.0.0.9");
        assertArrayEquals(new String[] {"IPv4", "127.0.0.9"}, SJsdlFunctionManager.getServerIPAddress());
    }

    @Test
    public void buildsTheUnitURL() throws Exception
    {
        System.setProperty("mapp.port.MAPPWebServer", "8080");
        System.setProperty("mapp.port.MAPPWebServerHttps", "8443");
        SJsdlUnitData unit = unit("000400", "HM800M", "80-01-70/60-01");
        unit.setUnitID("u1");
        assertEquals("http://127.0.0.1:8080/dev/storage/u1/index.do", SJsdlFunctionManager.getSN2URL(unit));
        unit.setConfigVersion("80-01-70/71-01");
        // Config 71-01 changes only the page, to emergency.do.
        assertEquals("http://127.0.0.1:8080/dev/storage/u1/emergency.do", SJsdlFunctionManager.getSN2URL(unit));

        File base = new File(SdlTestFiles.BASE, "cmn");
        base.mkdirs();
        SdlTestFiles.write(new File(base, "server.host").getPath(), "localhost\n");
        System.setProperty("Cmn_BasePath", base.getPath());
        // With Cmn_BasePath pointing at a folder whose server.host holds "localhost", the URL
        // switches to https, that host and the MAPPWebServerHttps port.
        assertEquals("https://localhost:8443/dev/storage/u1/index.do", SJsdlFunctionManager.getSN2URL(unit));
    }

    @Test
    public void withTheServerDownEachJobFails() throws Exception
    {
        SJsdlUnitData unit = added("000500", true);
        // From here the server is down, and each of the fourteen jobs below, including
        // startupConnect, must fail with 21041-005000.
        server.stop();
        List<SdlTestFiles.Job> jobs = new ArrayList<SdlTestFiles.Job>();
        jobs.add(() -> SJsdlFunctionManager.getUnitList());
        jobs.add(() -> SJsdlFunctionManager.getSpecifiedUnitInfo(unit.getUnitID()));
        jobs.add(() -> SJsdlFunctionManager.addUnit(unit("000600", "HM800M", "80-01-70/71-01"), product, false));
        jobs.add(() -> SJsdlFunctionManager.deleteUnit(unit));
        jobs.add(() -> SJsdlFunctionManager.editUnitView(unit));
        jobs.add(() -> SJsdlFunctionManager.appryMicro(unit, product));
        jobs.add(() -> SJsdlFunctionManager.bootUnit(unit));
        jobs.add(() -> SJsdlFunctionManager.stopUnit(unit));
        jobs.add(() -> SJsdlFunctionManager.editUserInfo(unit));
        jobs.add(() -> SJsdlFunctionManager.editIPInfo(unit));
        jobs.add(() -> SJsdlFunctionManager.setAutoStart(unit));
        jobs.add(() -> SJsdlFunctionManager.getServerIPAddress());
        jobs.add(() -> SJsdlFunctionManager.setServerIPAddress("IPv4", "127.0.0.1"));
        jobs.add(() -> SJsdlFunctionManager.startupConnect());
        for(SdlTestFiles.Job job : jobs)
        {
            assertFails("21041-005000", job);
        }
        // a running server again, for stopServer
        server = DKCManStandInServer.start(SdlTestFiles.freePort());
    }
}
