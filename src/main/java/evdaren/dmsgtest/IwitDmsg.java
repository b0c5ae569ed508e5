/*
 * Builds a request URL from the typed words, the chosen theme and the chosen size, fetches the
 * reply on a worker thread, and hands the picture address found in it to FirstService for
 * download. The spinner listeners store myTheme and mySize, and GetDmsgListener hex-encodes the
 * text into myWords and joins all three onto myconstUrl. The reply is parsed back on the UI
 * thread, where pictname is set. BrowseListener then opens the browse activity for pictname, and
 * the exit menu item stops the service before closing.
 */
package evdaren.dmsgtest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.appmedia.ad.AdManager;
import cn.appmedia.ad.AdViewListener;
import cn.appmedia.ad.BannerAdView;

import download.HttpDownloader;

public class IwitDmsg extends Activity {
	private static final String TAG = "dmsgActivity";
	private EditText myeditText = null;
	private Spinner getThemeSpinner = null;
	private Spinner getSizeSpinner = null;
	private Button getdmsgButton = null;
	private Button browseButton = null;
	/**
	 * The host comes from the dmsg.host system property with a built-in fallback; the query is
	 * fixed here, and the words, theme and size are appended to it later.
	 */
	private String myconstUrl="http://"+System.getProperty("dmsg.host", "203.0.113.24:9046")+"/IwitHttpProxy/moAction.do?param=fomtk46000%2b1%2b4600";
	
	public String myWords = null;
	private String mySize = null;
	private String myTheme = null;
	public String pictname=null;
	public int getword_flag=0;
	 
	//自己媒体网的AID，用于获取广告
	private static final String AID = "YOUR_APPMEDIA_AID";

	static {
		//静态初始化
		AdManager.setAid(AID);
	}
	
	
	/**
	 * Wires the layout: the banner ad only logs its load result, each spinner gets its
	 * string-array adapter and prompt, and the listeners set here are what fill mySize, myTheme,
	 * myWords and pictname.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		//1:Get the views
		//
		myeditText = (EditText)findViewById(R.id.edit);
		BannerAdView adView = (BannerAdView)findViewById(R.id.ad);
		adView.setAdListener(new AdViewListener() {
			public void onReceiveAdFailure(BannerAdView view) {
				Log.d(TAG, "onReceiveAd -- Failed");
			}
			public void onReceiveAdSuccess(BannerAdView view) {
				Log.d(TAG, "onReceiveAd -- ok");
			}
		});
		
		getThemeSpinner = (Spinner)findViewById(R.id.spinnerGettheme);
		getSizeSpinner = (Spinner)findViewById(R.id.spinnerGetsize);
		getdmsgButton = (Button)findViewById(R.id.getdmsg);
		browseButton=(Button)findViewById(R.id.browse);
		//2:Deal with the getThemeSpinner
		//
		ArrayAdapter<CharSequence> getThemeadapter = ArrayAdapter.createFromResource(
			this,R.array.theme_array,android.R.layout.simple_spinner_item);
		getThemeadapter.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
		getThemeSpinner.setAdapter(getThemeadapter);
		getThemeSpinner.setPromptId(R.string.gettheme);
		
		//3:Deal with the getSizeSpinner
		//
		ArrayAdapter<CharSequence> getSizeadapter = ArrayAdapter.createFromResource(
			this, R.array.size,android.R.layout.simple_spinner_item);
		getSizeadapter.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
		getSizeSpinner.setAdapter(getSizeadapter);
		getSizeSpinner.setPromptId(R.string.getsize);
		//4:Set the Listeners
        getThemeSpinner.setOnItemSelectedListener(new ThemeOnSelectedListener()); 
        getSizeSpinner.setOnItemSelectedListener(new SizeOnSelectedListener());
        getdmsgButton.setOnClickListener(new GetDmsgListener());
        browseButton.setOnClickListener(new BrowseListener());
	}
	
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item ids 1 and 2 are the values onOptionsItemSelected switches on; only id 2, exit, has
		// an action there.
		menu.add(Menu.NONE, 1, 1, R.string.about);
		menu.add(Menu.NONE, 2, 2, R.string.exit);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Exit stops FirstService by class and then finishes this activity; the about item falls
		// through to the superclass unchanged.
		case 2:
			Intent intent=new Intent();
			intent.setClass(this, FirstService.class);
			this.stopService(intent);
			finish();
			break;
		}	
		return super.onOptionsItemSelected(item);
	}
	
	
	/*
	 * Listener to browse the picture 
	 * 
	 */
	class BrowseListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			Intent intent=new Intent();
			// pictname is set only once a reply has been parsed, so before the first usable reply
			// this shows "no picture" instead of opening browse.
			if(pictname!=null){
			intent.putExtra("currPictname", pictname);
			intent.setClass(IwitDmsg.this, browse.class);
			startActivity(intent);
			}
			else
			{
				Toast.makeText(IwitDmsg.this, "no picture", Toast.LENGTH_SHORT).show();	
				System.out.println("pictname == null!!!!");
			}
		}
	}
	
	
	/*
	 *Listener to get the words to MOMS 
	 * 
	 */
	class GetDmsgListener implements View.OnClickListener{
		
		public String myfirstUrl=null;
		public String mySecondUrl=null;
		public String myWordstemp=null;
		public String myName=null;
		public String myTemp=null;
		
		/**
		 * Reading and encoding the text stay on the UI thread, where the views and fields are
		 * touched; only the network call moves to a new thread.
		 */
		@Override
		public void onClick(View v) {
			//1:switch the the Chinese to the Hex code
			//
			myWordstemp = myeditText.getText().toString();
			System.out.println("myWordstemp"+myWordstemp);
			myWords = DMSG_Switch_Chset(myWordstemp);	
			
			System.out.println("myWords--> "+myWords);			
			System.out.println("myTheme--> "+myTheme);
			System.out.println("mySize--> "+mySize);
			
			//2:get the first Url 
			myfirstUrl = DMSG_Get_FirstUrl();
			System.out.println(myfirstUrl);
			System.out.println("start link internet 1");
			
			//3:link_1 to moms,get content return string; the request runs off the main thread and
			// its reply is handled back on it
			final HttpDownloader httpDownloader=new HttpDownloader();
			final String url=myfirstUrl;
			// download returns a string even on failure, so the UI-thread part runs for every
			// request; a failed fetch gives an empty or short reply and ends in the "no picture"
			// toast.
			new Thread(){public void run(){
			final String reply=httpDownloader.download(url);
			runOnUiThread(new Runnable(){public void run(){
			myTemp = reply;
			System.out.println("link 1 over");
			System.out.println(myTemp);			
			System.out.println("test1 over");
			
			// The reply must hold at least 48 characters: the first 48 are taken as the picture
			// URL, and the part from index 35, its last 13 characters, as the file name, which
			// FirstService saves under abcdef/ and browse later reads by pictname.
			if(myTemp!=null && myTemp.length()>=48){
			mySecondUrl=myTemp.substring(0, 48);
         	myName=mySecondUrl.substring(35);	
            pictname=myName;
             if(mySecondUrl.endsWith("gif")){
            	System.out.println("end by gif.....");
                System.out.println(mySecondUrl);
                System.out.println(myName);
            }
             Intent intent=new Intent();
             intent.putExtra("mySecondUrl", mySecondUrl);
        	 intent.putExtra("myName", myName);
        	 intent.setClass(IwitDmsg.this, FirstService.class);
        	 startService(intent);        	            	
            }
			else
			{
        		Toast.makeText(IwitDmsg.this, "no picture", Toast.LENGTH_SHORT).show();
        	}	
			}});
			}}.start();
		}	

		
		//----------------------------------mymethods-----------------------------------------
		/*
		 * Method to get first Url 
		 * 
	 	*/
		private String DMSG_Get_FirstUrl()
		{		  	
			// Joins the pieces with "%2b", the percent-encoded plus sign; a field never set by its
			// listener is joined as the text "null".
			return myconstUrl+myWords+"%2b"+myTheme+"%2b"+mySize;
		}
		
		/*
		 * Method to switch the words to the hex code
		 * 	
	 	*/
		private String DMSG_Switch_Chset(String restring)
		{
			//--1: used to splice the hex codes
			int j=0;
			// Each input char takes four slots: two hex digits of its low byte, then two of its
			// high byte. 4*length always suffices, and the 120 minimum only adds spare room.
			char[] temp = new char[Math.max(10*12, 4*restring.length())];		
			//--2: get a long of returned string
			int words_length = restring.length();
			System.out.println(words_length);
			//--3: switch
			for (int i=0 ;i<words_length;i++)
			{
				// Example: 'A' (0x41) gives res1 4 and res2 1, then 0 and 0, so "4100"; a char
				// 0x4E2D gives "2d4e". Each char yields four hex digits, low byte first.
				char factOne = restring.charAt(i);	
				int res1= factOne%256/16;
				int res2= factOne%16;
				
				temp [j] =DMSG_Switch_Char(res1);
				temp [j+1] =DMSG_Switch_Char(res2);
				temp [j+2] =DMSG_Switch_Char(factOne/4096);
				temp [j+3] =DMSG_Switch_Char(factOne/256%16);
				j=j+4;			
			}
			System.out.println("over---for");		
			System.out.println(temp);				
			// Only the first 4*length slots are filled, so the copy stops there and drops the
			// unused tail of the buffer; an empty input returns an empty string.
			String out=String.copyValueOf(temp,0, 4*words_length);		
			System.out.println(out);				
			return out;									
		}
		
		/*
		 * Method to switch the int to char 
		 * 
		 */
		private char DMSG_Switch_Char(int restemp)
		{
			char out='0';
			// Maps 0 to 15 onto lowercase hex digits; each caller passes a value already reduced
			// to that range, and anything else would come back as '0'.
			switch(restemp)
			{
			case 0:out='0'; break;
			case 1:out='1'; break;
			case 2:out='2'; break;
			case 3:out='3'; break;
			case 4:out='4'; break;
			case 5:out='5'; break;
			case 6:out='6'; break;
			case 7:out='7'; break;
			case 8:out='8'; break;
			case 9:out='9'; break;
			case 10:out='a'; break;
			case 11:out='b'; break;
			case 12:out='c'; break;
			case 13:out='d'; break;
			case 14:out='e'; break;
			case 15:out='f'; break;
			default:break;
			}	
			return out;
		}
	}
	
	
	//----------------------------SpinnerListener------------------------------------------

	/*
	 * To dealwith the choose of picture size 
	 * 
	 * 
	 */
	class SizeOnSelectedListener implements AdapterView.OnItemSelectedListener 
    {
    	
    	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		// Reads the spinner's own selected position rather than the position argument;
    		// positions 0 to 2 give sizes 320, 240 and 160, and any other position gives 320.
    		switch(parent.getSelectedItemPosition())
            {
            	case 0:mySize="320";break;
            	case 1:mySize="240";break;
            	case 2:mySize="160";break;
            	default:mySize="320";break;           	
            }
    	}

    	public void onNothingSelected(AdapterView<?> parent) 
    	{ 
    		System.out.println("nothing selected");    
    	} 
    }
	

	/*
	 * To dealwith the choose of picture theme 
	 * 
	 * 
	 */
	class ThemeOnSelectedListener implements AdapterView.OnItemSelectedListener
    { 
		
         public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
         {         
        	 // Themes are numbered from 1, so position 0 sends "1@iwit" and position 2 sends
        	 // "3@iwit".
        	 myTheme=(parent.getSelectedItemPosition()+1)+"@iwit";      	 
         }

         public void onNothingSelected(AdapterView<?> parent) 
         { 
        	 System.out.println("nothing selected");     
         } 
    }	
}
