/*
 * Fetches HTTP resources in two ways: download reads a whole text reply into one string, while
 * downFile streams a reply body into a file through FileUtils. downFile first checks that the file
 * name is one plain name, and it skips the network when the file already exists. Both paths open
 * their connection through the shared url field, which each call overwrites.
 */
package download;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	
	private URL url=null; 
	
	/**
	 * Lines are appended without their terminators, so a reply "a\nb" comes back as "ab"; a
	 * failure is only printed, and the text read so far, possibly empty, is returned.
	 */
	public String download (String urlStr)
	{
		StringBuffer sb = new StringBuffer();
		String line=null;
		BufferedReader buffer=null;
		try{
			url = new URL(urlStr);
			HttpURLConnection urlConn=(HttpURLConnection)url.openConnection();
			buffer=new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			while((line=buffer.readLine())!=null)
				sb.append(line);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			try{
				buffer.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	
	
	/**
	 * Returns 0 after writing, 1 when path+fileName already exists, and -1 for a rejected name, a
	 * null File or any exception; path needs its own trailing separator, as in "abcdef/".
	 */
	public int downFile(String urlStr, String path, String fileName)
	{
		InputStream inputStream=null;
		try{
			if(!isPlainFileName(fileName)){
				return -1;//download error
			}
			FileUtils fu=new FileUtils();
    		if(fu.isFileExist(path+fileName)){
    			return 1;//already downloaded
    		}
    		else
    		{
    			inputStream=getInputStreamFromUrl(urlStr);
    			File file=fu.write2SDFromInput(path, fileName, inputStream);
    			if(file==null)
    				return -1;//download error
    		}
		}
		catch(Exception e){
			e.printStackTrace();
			return -1;
		}
		finally{
			try{
				inputStream.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return 0;//download successful
	}
	
	private boolean isPlainFileName(String fileName)
	{
		if(fileName==null || fileName.length()==0 || ".".equals(fileName) || "..".equals(fileName))
			return false;
		if(fileName.indexOf('/')>=0 || fileName.indexOf('\\')>=0 || fileName.indexOf('\0')>=0)
			return false;
		// Separators and NUL are already refused, so this only passes names File keeps whole:
		// "a.gif" passes, while "x/a.gif" or ".." fail.
		return fileName.equals(new File(fileName).getName());
	}
	
	private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException,IOException
	{
		InputStream inputStream =null;
		url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		inputStream = urlConn.getInputStream();
		return inputStream;
	}
}
