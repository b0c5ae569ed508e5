/*
 * Shows the picture whose name arrives as the "currPictname" extra, loaded from the abcdef folder,
 * and offers to send it through an ACTION_SEND intent with a preset message.
 */
package evdaren.dmsgtest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class browse extends Activity {
	
	private ImageView imView=null;
	/**
	 * Folder that picture names are resolved in; GetFile appends the name directly, so the path
	 * must keep its trailing slash.
	 */
	private String myDirPath = "/sdcard/abcdef/";
	private String myPictPath=null;
	
	private Button sendMmsButton = null; 
	private String pictname=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse);
		
        pictname=getIntent().getStringExtra("currPictname");
        
		myPictPath=GetFile(pictname);
		System.out.println(myPictPath);
		
		imView =(ImageView)findViewById(R.id.imgview);	
		ShowPicture(myPictPath);
        sendMmsButton = (Button)findViewById(R.id.sendMSM);
        sendMmsButton.setOnClickListener(new SendMMSListener());
	}
	
	
	private String GetFile(String fileName)
	{return myDirPath+fileName;}
	
    private void ShowPicture(String pictpath)
	{
		// decodeFile returns null for a missing or undecodable file; the toast tells the user, and
		// setting the null bitmap then leaves the view empty.
		Bitmap bm = BitmapFactory.decodeFile(pictpath); 
		if(bm==null){
			Toast.makeText(this, "no picture", Toast.LENGTH_SHORT).show();
			System.out.println("bm == null");
		}
		imView.setImageBitmap(bm);
		System.out.println("over");
	}
	
	
	
	//--------------------------------sendmms-------------------------------------------------
	class SendMMSListener implements View.OnClickListener{
		
		private String uriString=null;
		
		@Override
		public void onClick(View v) {
			mySendMMSfunction();
		}
		
		/*
		 * Send the mms to mobile 	
		 */
		private void mySendMMSfunction(){
	        
			Intent intent = new Intent(Intent.ACTION_SEND); 
	        // The file URI spells the folder out literally, so it must change together with
	        // myDirPath.
	        uriString = "file:///sdcard/abcdef/"+pictname; 
	        Uri mmsUri = Uri.parse(uriString); 
	        intent.putExtra("sms_body","Hi how are you");
	        intent.putExtra(Intent.EXTRA_STREAM,mmsUri); 
	        // The type is always image/gif whatever the file holds, and sms_body carries the
	        // preset message text.
	        intent.setType("image/gif"); 
	        startActivity(intent); 
	        System.out.println("mySendMMSfunction OK!");
		}		
	}
	
}
