/*
 * Tests reading a unit's data from its GUM over HTTPS in real mode, with demo mode switched off
 * once for the class. Two local devices are started on ports chosen by the system: one reports a
 * serial and a config version, and the other reports neither. The unit helpers build units that
 * point at these addresses with the maintenance user, so setSystemInfo, setFirmwareVersion and the
 * connection manager contact the devices for real. Further tests cover falling back to the second
 * controller, rejected certificates, the JSON text conversion and the command lock.
 */
package lanvivan.sn2.sdl.com;

import static lanvivan.sn2.sdl.com.SdlTestFiles.assertFails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lanvivan.sn2.sdl.com.data.SJsdlProductInfoData;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;
import lanvivan.sn2.sdl.com.gum.data.SJsdlGUMRequestData;
import lanvivan.sn2.sdl.com.gum.manager.SJsdlGumConnectionManager;
import lanvivan.sn2.sdl.com.gum.util.SJsdlTextConvertUtility;
import lanvivan.stub.gum.GUMStandInServer;

/** Reading a unit's data from its GUM in real mode, against GUM stand-ins on free local ports. */
public class SJsdlGumTest
{
    private static SJsdlProductInfoData product;
    private static GUMStandInServer device;
    private static GUMStandInServer bareDevice;
    private static String address;
    private static String bareAddress;

    @BeforeClass
    public static void startDevices() throws Exception
    {
        product = SdlTestFiles.setUp();
        // Arguments are user, password, serial, model letter and config version; the second device
        // passes null for serial and config.
        device = new GUMStandInServer("maintenance", "secret", "412345", "M", "80-01-71");
        // start(0) lets the system choose a free port and returns it, which the test uses to build
        // the address.
        address = "127.0.0.1:" + device.start(0);
        bareDevice = new GUMStandInServer("maintenance", "secret", null, "M", null);
        bareAddress = "127.0.0.1:" + bareDevice.start(0);
        SJsdlFunctionManager.setDemoMode(false);
    }

    @AfterClass
    public static void stopDevices() throws Exception
    {
        device.stop();
        bareDevice.stop();
    }

    /**
     * Sets the second controller's type to IPv4; the model type is needed only when
     * setFirmwareVersion looks up the catalogue.
     */
    private static SJsdlUnitData unit(String ip0, String ip1, String pass, String type)
    {
        SJsdlUnitData unit = SdlTestFiles.unit(null, type, null);
        unit.setGumIP(0, ip0);
        unit.setGumIP(1, ip1);
        unit.setGumIPType(1, "IPv4");
        unit.setUserID("maintenance");
        unit.setPass(pass);
        return unit;
    }

    private static SJsdlUnitData unit(String ip, String type)
    {
        return unit(ip, ip, "secret", type);
    }

    @Test
    public void readsTheSystemInfo() throws Exception
    {
        // The serial "412345" and the model letter "M" come back as serial 412345 and type
        // "HM800M".
        SJsdlUnitData unit = SJsdlFunctionManager.setSystemInfo(unit(address, null));
        assertEquals("412345", unit.getSerialNum());
        assertEquals("HM800M", unit.getUnitType());
        // A device that reports no serial makes the read fail with 21041-007008.
        assertFails("21041-007008", () -> SJsdlFunctionManager.setSystemInfo(unit(bareAddress, null)));
    }

    @Test
    public void picksTheCatalogueVersionOfTheDeviceConfig() throws Exception
    {
        // The device's config 80-01-71 matches the catalogue entry 80-01-70/71-01, which gives
        // micro version 83-01-24/00.
        SJsdlUnitData unit = SJsdlFunctionManager.setFirmwareVersion(unit(address, "HM800M"), product);
        assertEquals("83-01-24/00", unit.getMicroVersion());
        assertEquals("80-01-70/71-01", unit.getConfigVersion());
        assertFails("21041-007008", () -> SJsdlFunctionManager.setFirmwareVersion(unit(bareAddress, "HM800M"), product));
        // An unknown model fails with 21041-007009, and HM800S, which has no entry for this
        // config, fails with 21041-007010.
        assertFails("21041-007009", () -> SJsdlFunctionManager.setFirmwareVersion(unit(address, "HM800X"), product));
        assertFails("21041-007010", () -> SJsdlFunctionManager.setFirmwareVersion(unit(address, "HM800S"), product));
    }

    @Test
    public void triesTheSecondController() throws Exception
    {
        // Nothing listens on this free port, so the first controller fails and the serial is read
        // through the second one.
        String closed = "127.0.0.1:" + SdlTestFiles.freePort();
        assertEquals("412345", SJsdlFunctionManager.setSystemInfo(unit(closed, address, "secret", null)).getSerialNum());
        // A wrong password on both controllers fails with 21041-007006.
        assertFails("21041-007006", () -> SJsdlFunctionManager.setSystemInfo(unit(address, address, "wrong", null)));
    }

    @Test
    public void refusesADeviceWhoseCertificateIsNotTrustedOrNotForItsAddress() throws Exception
    {
        // started with no trust store set, this device's certificate is trusted nowhere
        String trustStore = System.clearProperty("javax.net.ssl.trustStore");
        GUMStandInServer untrusted = new GUMStandInServer("maintenance", "secret", "412345", "M", null);
        String untrustedAddress = "127.0.0.1:" + untrusted.start(0);
        // The earlier trust store value, returned by clearProperty, is set back before the client
        // connects, so the new device's certificate is not in it.
        System.setProperty("javax.net.ssl.trustStore", trustStore);
        assertFails("21041-007006", () -> SJsdlFunctionManager.setSystemInfo(unit(untrustedAddress, null)));
        untrusted.stop();
        // the trusted device's certificate names 127.0.0.1, not localhost
        assertFails("21041-007006", () -> SJsdlFunctionManager.setSystemInfo(unit(address.replace("127.0.0.1", "localhost"), null)));
    }

    @Test
    public void readsBackTextWithQuotesBracesAndEscapes() throws Exception
    {
        // Values with backslashes, quotes, a lone brace and a list holding brackets and a comma
        // must come back equal after conversion to JSON text and back.
        Map<String, Object> written = new HashMap<String, Object>();
        written.put("path", "C:\\DkcMan\\data");
        written.put("message", "say \"ok\"");
        written.put("brace", "{");
        written.put("list", new ArrayList<Object>(Arrays.asList("[", "]", "a,b")));
        assertEquals(written, SJsdlTextConvertUtility.convJSON2Object(SJsdlTextConvertUtility.convObject2JSON(written)));
        assertEquals(Collections.singletonMap("text", "line1\nline2 caf\u00e9"),
                SJsdlTextConvertUtility.convJSON2Object("{\"text\":\"line1\\nline2 caf\\u00e9\"}"));
    }

    @Test
    public void locksAndReleasesTheCommandDevice() throws Exception
    {
        // Points the connection manager at the full device, which lock then acts on.
        SJsdlFunctionManager.setGUMConnectInfo(unit(address, null));
        SJsdlGumConnectionManager.lock(true);
        assertTrue(device.isLocked());
        SJsdlGumConnectionManager.lock(false);
        assertFalse(device.isLocked());

        SJsdlGumConnectionManager.lock(true);
        SJsdlGUMRequestData request = new SJsdlGUMRequestData();
        request.setService("DKC");
        request.setAction("format");
        // The request fails with 21041-007006, and the device ends up unlocked even though
        // lock(true) was set before the request.
        assertFails("21041-007006", () -> SJsdlGumConnectionManager.gumRequest(request));
        assertFalse(device.isLocked());
    }
}
