package evdaren.dmsgtest;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import download.HttpDownloader;

public class FirstService extends Service {
	
	String mySecondUrl=null;
	String myName=null;
	HttpDownloader httpDownloader=new HttpDownloader();
	Handler handler=new Handler();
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
	public void onStart(final Intent intent, int startId) {
		System.out.println("Service onStart");
		super.onStart(intent, startId);
		System.out.println("startId -->"+startId);	
		// A sticky service restarted by the system gets a null intent: nothing to download.
		if(intent==null)
			return;
		// The download runs off the main thread, one at a time; the toast is shown back on it.
		new Thread(){public void run(){synchronized(FirstService.this){
		// Both extras come from IwitDmsg. A missing name is null, which downFile rejects with -1.
		mySecondUrl=intent.getStringExtra("mySecondUrl");
		myName=intent.getStringExtra("myName");
		// "abcdef/" must match the directory browse reads pictures from. A result of 1, meaning
		// the file is already present, shows no toast.
		final int result=httpDownloader.downFile(mySecondUrl, "abcdef/", myName);
		System.out.println("result-->"+result);
		handler.post(new Runnable(){public void run(){
		if(result==0)
		Toast.makeText(FirstService.this, "get picture success", Toast.LENGTH_SHORT).show();
		else if (result==-1)
		Toast.makeText(FirstService.this, "fail in service", Toast.LENGTH_SHORT).show();
		}});
		}}}.start();
	}
}
