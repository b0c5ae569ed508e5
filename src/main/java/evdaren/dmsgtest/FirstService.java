package evdaren.dmsgtest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import download.HttpDownloader;

public class FirstService extends Service {
	
	String mySecondUrl=null;
	String myName=null;
	HttpDownloader httpDownloader=new HttpDownloader();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("Service onCreate");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service onDestroy");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Service onStart");
		super.onStart(intent, startId);
		System.out.println("startId -->"+startId);	
		// Both extras come from IwitDmsg. A missing name is null, which downFile rejects with -1.
		mySecondUrl=intent.getStringExtra("mySecondUrl");
		myName=intent.getStringExtra("myName");
		// "abcdef/" must match the directory browse reads pictures from. A result of 1, meaning
		// the file is already present, shows no toast.
		int result=httpDownloader.downFile(mySecondUrl, "abcdef/", myName);
		System.out.println("result-->"+result);
		if(result==0)
		Toast.makeText(this, "get picture success", Toast.LENGTH_SHORT).show();
		else if (result==-1)
		Toast.makeText(this, "fail in service", Toast.LENGTH_SHORT).show();
	}
}
