/*
 * Decides for each path whether it lives on disk or in a shared in-memory tree, and builds the
 * matching file wrapper. The constructor seeds the memory map with a root directory node taken
 * from the SN_DataPath property. That same map is passed to every in-memory wrapper, so all of
 * them see one tree.
 */
package lanvivan.sn2.com.utility.fileuty;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import lanvivan.sn2.com.utility.SJcEnvUty;
import lanvivan.sn2.com.utility.fileuty.inf.SJcFileInterface;
import lanvivan.sn2.com.utility.fileuty.inf.SJcFileUtyProcessor;

/**
 *
 * <p><b>FileUtyProcessor Implement Class.</b></p> <br>
 *
 */
public class SJcFileUtyProcessorImpl implements SJcFileUtyProcessor
{
	private List<SJcFileUtyDirInfo> specialDirList;
	private HashMap<String, SJcFileUtyMemFile> memFileMap;

	public SJcFileUtyProcessorImpl(List<SJcFileUtyDirInfo> specialDirList){
		this.specialDirList = specialDirList;
		this.memFileMap = new HashMap<String, SJcFileUtyMemFile>();

		final String dataPath = SJcEnvUty.getProperty("SN_DataPath");
		// The root name is the text before the first separator, so "C:\data\sn" gives "C:"; with
		// no separator indexOf returns -1 and substring throws.
		String rootDir = dataPath.substring(0, dataPath.indexOf(SJcFileInterface.separator));
		SJcFileUtyMemFile root = new SJcFileUtyMemFile(rootDir, null, true);
		// The root is stored under its upper-cased name.
		this.memFileMap.put(rootDir.toUpperCase(), root);
	}


	/**
	 * {@inheritDoc}
	 * @see SJcFileUtyProcessor#getSJcFile(String)
	 */
	@Override
	public SJcFileInterface getSJcFile(String filepath){
		boolean isDisk = isOnDisk( filepath );

		SJcFileInterface ret;
		if( isDisk ){
			ret = new SJcFileOnDisk( filepath );
		}
		else {
			ret = new SJcFileOnMemory( filepath, memFileMap );
		}

		return ret;
	}


	/**
	 * Paths inside a special directory of type 1 are kept in memory; all others are on disk.
	 */
	private boolean isOnDisk( String filepath ) {
		if( null != specialDirList ) {
			for (ListIterator<SJcFileUtyDirInfo> iterator = specialDirList.listIterator();
			     iterator.hasNext(); ) {
				SJcFileUtyDirInfo dirInfo = iterator.next();
				if( dirInfo.getDirType() == 1 ) {
					String dirPath = dirInfo.getPath();
					if( null != dirPath ) {
						// A path counts as inside only if it equals the directory or continues
						// after a separator. So with "/mem", "/mem/a" is kept in memory but
						// "/memo" stays on disk. Entries of other types or with null paths are
						// skipped, and a null list puts everything on disk.
						if( dirPath.equals( filepath ) ) {
							return false;
						}
						else if( filepath.startsWith( dirPath + SJcFileInterface.separator ) ) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}
}
