/*
 * Tests the SJsdlFunctionManager jobs that behave the same in demo and real mode: reading the
 * version and the product catalogue, building messages and names, rebooting, and starting a unit's
 * application or browser page. Rebooting and opening the browser go through outside programs that
 * write their arguments to the record files named by the SHUTDOWN_STUB_RECORD and
 * BROWSER_STUB_RECORD environment values, which recorded() then reads. The application path is
 * reset to null after every test because doProcess chooses between running an application and
 * opening a browser based on it.
 */
package lanvivan.sn2.sdl.com;

import static lanvivan.sn2.sdl.com.SdlTestFiles.assertFails;
import static lanvivan.sn2.sdl.com.SdlTestFiles.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlProductModelData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/** The facade's jobs that have no mode: version, catalogue, messages, reboot, processes. */
public class SJsdlFunctionManagerTest
{
    private static SJsdlProductInfoData product;

    @BeforeClass
    public static void setUpFiles() throws Exception
    {
        product = SdlTestFiles.setUp();
    }

    @After
    public void noApplicationPath()
    {
        // With no application path set, doProcess opens the unit's page in the browser, as
        // withoutAnApplicationPathOpensTheUnitPageInTheBrowser shows.
        SJsdlFunctionManager.setDKCApplicationPath(null);
    }

    @Test
    public void readsTheVersionFromSupervisorInf() throws Exception
    {
        // Only the first line is used, with the spaces around it trimmed; "second line" is
        // ignored.
        SdlTestFiles.write(SdlTestFiles.USER_DIR + SJsdlFunctionManager.PATH_SUPERVISOR_DIR + "supervisor.inf", "  83-01-24/00 \nsecond line\n");
        assertEquals("83-01-24/00", SJsdlFunctionManager.getVersion());
    }

    @Test
    public void readsTheProductCatalogue() throws Exception
    {
        assertEquals(new File(SdlTestFiles.BASE, "product").getPath(), product.getPath());
        // The catalogue has three models; the first model's second version entry pairs micro
        // version 83-01-25/00 with config folder CONF60.
        assertEquals(3, product.getModelList().size());
        SJsdlProductModelData m = product.getModelList().get(0);
        assertEquals("HM800M", m.getModelName());
        assertEquals("M800", m.getPath());
        assertEquals("80-01-70/71-01", m.getVersion().get(0).getConfigVer());
        assertEquals("83-01-25/00", m.getVersion().get(1).getSvpVer());
        assertEquals("CONF60", m.getVersion().get(1).getConfigPath());

        // A missing catalogue file and a line with only three comma-separated fields both fail
        // with 21041-007001.
        assertFails("21041-007001", () -> SJsdlFunctionManager.readProductInfo(new File(SdlTestFiles.BASE, "missing.txt")));
        File shortLine = new File(SdlTestFiles.BASE, "short.txt");
        SdlTestFiles.write(shortLine.getPath(), "HM800M,M800,83-01-24/00\n");
        assertFails("21041-007001", () -> SJsdlFunctionManager.readProductInfo(shortLine));
    }

    @Test
    public void givesMessagesAndNames() throws Exception
    {
        SJsdlException e = SJsdlFunctionManager.createException("21041-007003");
        assertEquals("An installation file is missing.", e.getMessage());
        assertEquals("Check that the installation files of the product are complete.", e.getSubMessage());
        assertEquals("ERROR", e.getIconID());
        // The code is returned wrapped as "( code )".
        assertEquals("( 21041-007003 )", e.getCode());
        // the icon file is read once a run; a missing one logs an error before its read ends
        String log = new String(Files.readAllBytes(new File(System.getenv("SN_DataPath") + File.separator + "logs"
                + File.separator + "others" + File.separator + "SJsdl.log").toPath()), StandardCharsets.UTF_8);
        // Takes the last read of IconID.properties in the log and checks that no ERROR line
        // appears between its start and its "[readFile][End.]" marker.
        String iconRead = log.substring(log.lastIndexOf("[Read:wordinfo/IconID.properties]"));
        assertFalse(iconRead.substring(0, iconRead.indexOf("[readFile][End.]")).contains("[ERROR]"));

        // An unknown code gives the generic message and sub-message and no icon ID, and a null
        // code falls back to code 21041-005000.
        SJsdlException unknown = SJsdlFunctionManager.createException("99999-999999");
        assertEquals("An error occurred.", unknown.getMessage());
        assertEquals("Check the log, then try again.", unknown.getSubMessage());
        assertNull(unknown.getIconID());
        assertEquals("( 21041-005000 )", SJsdlFunctionManager.createException(null).getCode());

        assertEquals("The installation files could not be found.", SJsdlFunctionManager.getGuidance("21041-007003"));
        // Unknown keys fall back differently: guidance gives "N/A", a function name gives back the
        // key itself, and a model type gives "Unsupported System Type".
        assertEquals("N/A", SJsdlFunctionManager.getGuidance("99999-999999"));
        assertEquals("Management server connection", SJsdlFunctionManager.getFunctionName("RMI"));
        assertEquals("SMB", SJsdlFunctionManager.getFunctionName("SMB"));
        assertEquals("HM800 model H", SJsdlFunctionManager.getModelTypeName("HM800H"));
        assertEquals("Unsupported System Type", SJsdlFunctionManager.getModelTypeName("HM900"));
    }

    @Test
    public void rebootsThroughShutdown() throws Exception
    {
        File record = new File(System.getenv("SHUTDOWN_STUB_RECORD"));
        // Deleted first, so that waitFor only sees a record written by this call.
        record.delete();
        SJsdlFunctionManager.rebootSystem();
        // Reboot passes "/r /t 0" to the shutdown program.
        assertEquals("/r /t 0", recorded(record));
    }

    /** What a stand-in program, started without waiting, wrote to its record file. */
    private static String recorded(File record) throws Exception
    {
        // The program is not waited for, so the test polls for the file and then pauses 100 ms so
        // its write can finish before reading.
        SdlTestFiles.waitFor(record);
        Thread.sleep(100);
        return new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void startsTheApplicationOncePerUnit() throws Exception
    {
        File unitDir = new File(SdlTestFiles.BASE, "unit-app");
        unitDir.mkdirs();
        File marker = new File(unitDir, "started");
        marker.delete();
        File script = new File(unitDir, "run.sh");
        // The script adds one line per start and then stays alive for 2 seconds, which keeps the
        // first run in progress during the second call.
        SdlTestFiles.write(script.getPath(), "echo started >> " + marker + "; sleep 2\n");
        script.setExecutable(true);
        SJsdlUnitData unit = unit("000001", "HM800M", "80-01-70/71-01");
        unit.setUnitID("app-unit");
        unit.setPath(unitDir.getPath() + File.separator);
        SJsdlFunctionManager.setDKCApplicationPath("run.sh");

        SJsdlFunctionManager.doProcess(unit);
        // A second start while the first process is still alive fails with 21041-007005; after 3
        // seconds that process has ended, so the third call starts again and the marker ends up
        // with two lines.
        assertFails("21041-007005", () -> SJsdlFunctionManager.doProcess(unit));
        Thread.sleep(3000);
        SJsdlFunctionManager.doProcess(unit);
        Thread.sleep(500);
        assertEquals(2, Files.readAllLines(marker.toPath()).size());
    }

    @Test
    public void withoutAnApplicationPathOpensTheUnitPageInTheBrowser() throws Exception
    {
        File record = new File(System.getenv("BROWSER_STUB_RECORD"));
        record.delete();
        SJsdlUnitData unit = unit("000001", "HM800M", "80-01-70/71-01");
        unit.setUnitID("browser-unit");
        SJsdlFunctionManager.doProcess(unit);
        // With no application path set, the browser gets exactly the URL that getSN2URL builds for
        // the unit.
        assertEquals(SJsdlFunctionManager.getSN2URL(unit), recorded(record));
    }

    @Test
    public void missingInstallationFileCopiesNothing() throws Exception
    {
        // Demo mode is switched on here and left on.
        SJsdlFunctionManager.setDemoMode(true);
        int before = SdlTestFiles.BASE.list().length;
        // For HM800S with config 60-01 an installation file is missing, so both addUnit and
        // appryMicro fail with 21041-007003 and no new entry appears in the test folder.
        assertFails("21041-007003", () -> SJsdlFunctionManager.addUnit(unit("000007", "HM800S", "80-01-70/60-01"), product, true));
        assertFails("21041-007003", () -> SJsdlFunctionManager.appryMicro(unit("000007", "HM800S", "80-01-70/60-01"), product));
        assertEquals(before, SdlTestFiles.BASE.list().length);
    }
}
