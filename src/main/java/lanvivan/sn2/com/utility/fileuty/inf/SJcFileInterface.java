/*
 * Declares the file operations that both disk-backed and memory-backed files provide, so callers
 * can read, write, list, rename and delete without knowing where the data lives. The separator
 * constants copy java.io.File for the running platform. The interface extends Serializable, so
 * every implementation must be serializable.
 */
package lanvivan.sn2.com.utility.fileuty.inf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 *
 * <p><b>Interface Class to wrap File Class</b></p> <br>
 *
 */
public interface SJcFileInterface extends Serializable
{
	/**
	 * pathSeparator splits lists of paths, ";" on Windows and ":" on Unix, while separator splits
	 * the parts of one path.
	 */
	String pathSeparator		=
		File.pathSeparator;
	char pathSeparatorChar		=
		File.pathSeparatorChar;
	String separator			=
		File.separator;
	char separatorChar			=
		File.separatorChar;


	/**
	 * Returns the name of the file or directory denoted by this abstract pathname.
	 */
	String getFilename();

	String getPath();

	long getLength();

	boolean createNewFile() throws IOException;

	boolean delete();

	public void        deleteAll();

	@Override
	boolean equals(Object obj);

	boolean exists();

	boolean isDirectory();

	boolean isFile();

	SJcFileInterface getParent();

	long lastModified();

	boolean setLastModified(long time);

	public SJcFileInterface[] listFiles();

	boolean mkdir();

	boolean mkdirs();

	boolean renameTo(String path);

	OutputStream getOutputStream() throws FileNotFoundException;

	InputStream getInputStream() throws FileNotFoundException;

	byte[] readBytes(int offset, int size) throws FileNotFoundException, IOException;

	void writeBytes(byte[] data, int offset) throws FileNotFoundException, IOException;

	boolean containPath(SJcFileInterface target);

}
