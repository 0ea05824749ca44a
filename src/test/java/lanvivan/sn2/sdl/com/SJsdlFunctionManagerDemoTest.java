/*
 * Exercises SJsdlFunctionManager's unit jobs in demo mode, where it supplies five demo units and
 * no server or device is contacted. SdlTestFiles.setUp builds the installation files and the
 * product catalogue once for the class, and demo mode is switched on before every test. Demo state
 * is shared between the tests, which JUnit does not run in a set order, so a test that adds a unit
 * deletes it again and the boot test leaves unit 000003 running. The unit helper from SdlTestFiles
 * builds the input units; view names and descriptions such as "view 000009" come from it.
 */
package lanvivan.sn2.sdl.com;

import static lanvivan.sn2.sdl.com.SdlTestFiles.assertFails;
import static lanvivan.sn2.sdl.com.SdlTestFiles.installed;
import static lanvivan.sn2.sdl.com.SdlTestFiles.unit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/** The facade's unit jobs in demo mode. */
public class SJsdlFunctionManagerDemoTest
{
    /**
     * Catalogue handed to addUnit, setFirmwareVersion and appryMicro, which use it to find
     * versions and installation files.
     */
    private static SJsdlProductInfoData product;

    @BeforeClass
    public static void setUpFiles() throws Exception
    {
        product = SdlTestFiles.setUp();
    }

    @Before
    public void demoMode()
    {
        // The mode is static state that other test classes change, for example SJsdlGumTest
        // switches it off, so it is set again before every test.
        SJsdlFunctionManager.setDemoMode(true);
    }

    /**
     * Keeps the order in which getUnitList returns the units, so callers can check the sorting.
     */
    private static List<String> serials() throws SJsdlException
    {
        List<String> serials = new ArrayList<String>();
        for(SJsdlUnitData unit : SJsdlFunctionManager.getUnitList())
        {
            serials.add(unit.getSerialNum());
        }
        return serials;
    }

    @Test
    public void listsTheFiveDemoUnitsSorted() throws Exception
    {
        assertEquals(java.util.Arrays.asList("000001", "000002", "000003", "000004", "000005"), serials());
        // After sorting, index 4 is unit 000005. Its demo status is "Processing", the text for
        // status number 2, and it carries 100 detail status entries.
        SJsdlUnitData unit4 = SJsdlFunctionManager.getUnitList().get(4);
        assertEquals("Processing", unit4.getStatus());
        assertEquals(100, unit4.getDetailStatus().size());
    }

    @Test
    public void unknownUnitGivesTheDefaultError() throws Exception
    {
        // An unknown ID fails with code 21041-005000 and the generic message, while a demo ID
        // ("HM800_" plus the serial) is found.
        SJsdlException e = assertFails("21041-005000", () -> SJsdlFunctionManager.getSpecifiedUnitInfo("no-such-unit"));
        assertEquals("An error occurred.", e.getMessage());
        assertEquals("000003", SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000003").getSerialNum());
    }

    @Test
    public void addsAndDeletesAUnit() throws Exception
    {
        // The config version "80-01-70/60-01" selects the catalogue entry whose config folder is
        // CONF60, which is why config4 is expected to hold "CONF60config4" below.
        SJsdlUnitData unit = unit("000009", "HM800M", "80-01-70/60-01");
        SJsdlFunctionManager.addUnit(unit, product, false);
        for(String name : new String[] {"svp_cd.zip", "svp_cd.inf", "svp_conf.tgz", "CONFIG.INF", "config4"})
        {
            // The five installation files are copied into a folder found from the unit's file
            // name.
            assertTrue(name, installed(unit.getFileName(), name).isFile());
        }
        assertEquals("CONF60config4", new String(java.nio.file.Files.readAllBytes(installed(unit.getFileName(), "config4").toPath()), "UTF-8"));
        SJsdlUnitData added = SJsdlFunctionManager.getSpecifiedUnitInfo(unit.getUnitID());
        assertEquals("view 000009", added.getUnitViewName());
        assertTrue(serials().contains("000009"));

        // Deleting the unit also keeps the shared demo list back at its five units for the other
        // tests.
        SJsdlFunctionManager.deleteUnit(unit);
        assertFalse(serials().contains("000009"));
    }

    @Test
    public void editsViewUserIPAndAutoStart() throws Exception
    {
        SJsdlUnitData unit = SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000004");
        SJsdlUnitData edit = unit("000004", "HM800M", "80-01-70/71-01");
        edit.setUnitID(unit.getUnitID());
        edit.setUserID("operator");
        edit.setPass("other");
        edit.setAutoStart(true);
        // Each edit call stores its own part of the unit: view name and description, user ID and
        // password, controller addresses, and auto start.
        SJsdlFunctionManager.editUnitView(edit);
        SJsdlFunctionManager.editUserInfo(edit);
        SJsdlFunctionManager.editIPInfo(edit);
        SJsdlFunctionManager.setAutoStart(edit);

        SJsdlUnitData stored = SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000004");
        assertEquals("view 000004", stored.getUnitViewName());
        assertEquals("desc 000004", stored.getDescription());
        assertEquals("operator", stored.getUserID());
        assertEquals("other", stored.getPass());
        // Controller 1's address "::1" and type IPv6 come from the helper-built unit, which shows
        // that editIPInfo stores both controllers.
        assertEquals("::1", stored.getGumIP(1));
        assertEquals("IPv6", stored.getGumIPType(1));
        assertEquals("IPv4", stored.getGumIPType(0));
        assertTrue(stored.isAutoStart());
    }

    @Test
    public void readsSystemAndFirmwareData() throws Exception
    {
        // Starts from a unit with no serial, type or config; demo mode fills in a serial of up to
        // six digits (spaces trimmed) and type HM800M.
        SJsdlUnitData unit = SJsdlFunctionManager.setSystemInfo(unit(null, null, null));
        assertTrue(unit.getSerialNum().trim().matches("\\d{1,6}"));
        assertEquals("HM800M", unit.getUnitType());

        SJsdlUnitData h = unit("000002", "HM800H", "80-01-70/71-01");
        // HM800H with config 71-01 gives micro version 83-01-24/00 and leaves the config version
        // as given.
        SJsdlFunctionManager.setFirmwareVersion(h, product);
        assertEquals("83-01-24/00", h.getMicroVersion());
        assertEquals("80-01-70/71-01", h.getConfigVersion());

        // A config version of just "60" still resolves, here to micro version 83-01-25/00.
        SJsdlUnitData shortConfig = unit("000001", "HM800M", "60");
        SJsdlFunctionManager.setFirmwareVersion(shortConfig, product);
        assertEquals("83-01-25/00", shortConfig.getMicroVersion());

        // An unknown model type fails with 21041-007009, and a known model with a config version
        // missing from the catalogue fails with 21041-007010.
        assertFails("21041-007009", () -> SJsdlFunctionManager.setFirmwareVersion(unit("1", "HM800X", "80-01-70/71-01"), product));
        assertFails("21041-007010", () -> SJsdlFunctionManager.setFirmwareVersion(unit("1", "HM800H", "80-01-70/55-01"), product));
    }

    @Test
    public void appliesAMicroVersion() throws Exception
    {
        SJsdlUnitData unit = SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000002");
        SJsdlUnitData apply = unit("000002", "HM800H", "80-01-70/71-01");
        apply.setUnitID(unit.getUnitID());
        apply.setMicroVersion("83-01-24/00");
        // Installs svp_conf.tgz for the unit and stores the new micro version, which a later
        // lookup reads back.
        SJsdlFunctionManager.appryMicro(apply, product);
        assertTrue(installed(apply.getFileName(), "svp_conf.tgz").isFile());
        assertEquals("83-01-24/00", SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000002").getMicroVersion());
    }

    @Test
    public void bootsAndStopsAUnit() throws Exception
    {
        SJsdlUnitData unit = SJsdlFunctionManager.getSpecifiedUnitInfo("HM800_000003");
        // The unit list is sorted by serial, so index 2 is unit 000003; stopping and then booting
        // shows both status texts and leaves the unit running.
        SJsdlFunctionManager.stopUnit(unit);
        assertEquals("Stopped", SJsdlFunctionManager.getUnitList().get(2).getStatus());
        SJsdlFunctionManager.bootUnit(unit);
        assertEquals("Running", SJsdlFunctionManager.getUnitList().get(2).getStatus());
    }

    @Test
    public void setsTheServerAddress() throws Exception
    {
        SJsdlFunctionManager.setServerIPAddress("IPv6", "fe80::2");
        // The getter returns a two-element array of type and address, in the order given to the
        // setter.
        assertArrayEquals(new String[] {"IPv6", "fe80::2"}, SJsdlFunctionManager.getServerIPAddress());
        SJsdlFunctionManager.setServerIPAddress("IPv4", "127.0.0.2");
        assertArrayEquals(new String[] {"IPv4", "127.0.0.2"}, SJsdlFunctionManager.getServerIPAddress());
    }
}
