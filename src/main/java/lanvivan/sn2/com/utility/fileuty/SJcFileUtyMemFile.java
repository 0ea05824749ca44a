/*
 * Holds one node of an in-memory file tree: a path, a directory flag, a parent link, a child list
 * and a byte array of contents. getData returns a copy of the bytes, and getInputStream wraps the
 * stored array in a stream. Contents change either through setData or through an output stream
 * that hands its bytes back by calling dataChanged. Each change stamps this node and its direct
 * parent with the current time.
 */
package lanvivan.sn2.com.utility.fileuty;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Memory File Class.</b></p> <br>
 * <br>
 */
public class SJcFileUtyMemFile
	implements Serializable, SJcByteArrayOutputStream.SJcByteArrayOutputStreamListener
{
	/** Serial Version UID */
	static final long serialVersionUID = 0L;

	private String filepath;
	private long lastModified;
	private boolean directory;
	private SJcFileUtyMemFile parent;
	private List<SJcFileUtyMemFile> children;
	private byte[] data;

	public SJcFileUtyMemFile(String filepath, SJcFileUtyMemFile parent, boolean directory) {
		this.filepath = filepath;
		this.parent = parent;
		this.directory = directory;
		this.children = new ArrayList<SJcFileUtyMemFile>();
		data = new byte[0];
		setLastModifiedNow();
	}

	public String getOriginalFilePath(){
		return filepath;
	}

	public void setOriginalFilePath(String filepath) {
		this.filepath = filepath;
	}

	public byte[] getData() {
		// A copy is returned so callers cannot change the stored bytes in place.
		byte[] ret = new byte[data.length];
		System.arraycopy(data, 0, ret, 0, data.length);
		return ret;
	}

	public void setData(byte[] b) throws IOException {
		// The input is copied, so later edits to the caller's array do not reach this file.
		this.data = new byte[b.length];
		System.arraycopy(b, 0, this.data, 0, b.length);
		setLastModifiedNow();

		// Only the immediate parent is restamped; nodes further up keep their old times, and the
		// root has no parent.
		SJcFileUtyMemFile parentMemFile = getParent();
		if( null != parentMemFile ) {
			parentMemFile.setLastModifiedNow();
		}
	}

	public int getDataLength(){
		int ret = this.data.length;
		return ret;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long timeInMillis) {
		lastModified = timeInMillis;
	}

    public boolean isDirectory() {
        return directory;
    }

	public SJcFileUtyMemFile getParent() {
		return parent;
	}

	public List<SJcFileUtyMemFile> getChildren() {
		return children;
	}

	public void addChild(SJcFileUtyMemFile child) {
		children.add(child);
	}

	public void removeChild(SJcFileUtyMemFile child) {
		children.remove(child);
	}

	public InputStream getInputStream(){
		SJcByteArrayInputStream ret = new SJcByteArrayInputStream(data);
		return ret;
	}

	public OutputStream getOutputStream(){
		SJcByteArrayOutputStream ret = new SJcByteArrayOutputStream();
		// Registering this file as listener lets the stream pass its bytes to dataChanged.
		ret.setListener(this);
		return ret;
	}

	@Override
	public void dataChanged(byte[] data) {
		// Unlike setData, the array is stored as given, not copied.
		this.data = data;
		setLastModifiedNow();

		SJcFileUtyMemFile parentMemFile = getParent();
		if( null != parentMemFile ) {
			parentMemFile.setLastModifiedNow();
		}
	}

	public void setLastModifiedNow() {
		setLastModified(System.currentTimeMillis());
	}
}
