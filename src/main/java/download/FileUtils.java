/*
 * Writes and checks files relative to the external-storage root. The constructor fixes that root
 * once, with a trailing slash, and both methods put it in front of what they are given, so callers
 * pass paths relative to it.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;

public class FileUtils {
	
	private String SDPATH=null;
	
	/**
	 * Paths are taken from the root of the SD card.
	 */
	public FileUtils()
	{
		SDPATH=Environment.getExternalStorageDirectory()+"/";
	}
	
	public boolean isFileExist(String fileName)
	{
		File file=new File(SDPATH+fileName);
		return file.exists();
	}
	
	/**
	 * Copies the whole stream into path+fileName, making the folder when missing. Returns the file
	 * written, or null on failure, when no partial file is left behind.
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input)
	{
		File file=null;
		OutputStream output=null;
		try{
			// The result of mkdirs is not checked. If the folder is still missing, opening the
			// file throws, and the catch below returns null. path must end in "/", since it is
			// joined to fileName with nothing between them.
			new File(SDPATH+path).mkdirs();
			file=new File(SDPATH+path+fileName);
			output=new FileOutputStream(file);
			// Copies in 4 KiB chunks, and read gives -1 only at the end of the stream. input is
			// left open for the caller to close.
			byte buffer[]=new byte[4*1024];
			int count;
			while((count=input.read(buffer))!=-1)
				output.write(buffer, 0, count);
			output.flush();
		}
		catch(Exception e){
			e.printStackTrace();
			if(file!=null)
				file.delete();
			file=null;
		}
		finally{
			try{
				output.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return file;
	}
}
