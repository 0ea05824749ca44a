import java.util.List;

import lanvivan.sn2.sdl.com.SJsdlException;
import lanvivan.sn2.sdl.com.SJsdlFunctionManager;
import lanvivan.sn2.sdl.com.data.SJsdlUnitData;

/**
 * A short caller of the library in demo mode, so that it needs no server: it lists the units,
 * stops one, prints its web URL, and shows the error an unknown unit gives.
 * The README runs it with SN_DataPath (the log folder) and the web server's port set.
 */
public class DemoExample
{
    public static void main(String[] args) throws Exception
    {
        // Set before any other call, so the list, stop and lookup below run in demo mode and need
        // no server.
        SJsdlFunctionManager.setDemoMode(true);

        List<SJsdlUnitData> units = SJsdlFunctionManager.getUnitList();
        print("Units:", units);

        // get(0) throws IndexOutOfBoundsException when the list is empty.
        SJsdlUnitData first = units.get(0);
        SJsdlFunctionManager.stopUnit(first);
        // The list is fetched again, so the printed status is the one after the stop.
        print("After stopping " + first.getUnitViewName() + ":", SJsdlFunctionManager.getUnitList());

        System.out.println("URL of " + first.getUnitViewName() + ": " + SJsdlFunctionManager.getSN2URL(first));

        try
        {
            // No unit has this ID, so the call throws and the catch prints the code, message and
            // sub-message.
            SJsdlFunctionManager.getSpecifiedUnitInfo("no-such-unit");
        }
        catch(SJsdlException e)
        {
            System.out.println("Unknown unit " + e.getCode() + ": " + e.getMessage() + " " + e.getSubMessage());
        }
    }

    private static void print(String title, List<SJsdlUnitData> units)
    {
        System.out.println(title);
        for(SJsdlUnitData unit : units)
        {
            System.out.println("  " + unit.getSerialNum() + "  " + unit.getUnitType() + "  " + unit.getUnitViewName() + "  " + unit.getStatus());
        }
    }
}
