/*
 * Fetches a JSON object over HTTP GET, either on the calling thread or on a new thread. On the new
 * thread the result goes to one TaMeteredPaywall singleton method, chosen by the callback type
 * given at construction. Any failure while fetching or parsing yields null rather than an
 * exception, so callers and callbacks must handle a null object. The same HttpContext instance is
 * passed to every request this object makes. Debug logging depends on the singleton's debug mode,
 * read once in the constructor.
 */
package com.quadevia.paywall;

import android.util.Log;

import com.bravevan.networkcore.di.HostSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class TaMeteredPaywallHttpRequest {

   InputStream inputStream = null;
   String result = "";
   BasicHttpContext httpContext = new BasicHttpContext();

   /**
    * Selects the singleton method that the asynchronous thread calls; a value outside 0 to 3
    * matches no case, so the fetched JSON is dropped.
    */
   int callback = -1;

	public static final int CALLBACK_TYPE_RXCONFIG = 0;
	public static final int CALLBACK_TYPE_VALIDATION = 1;
	public static final int CALLBACK_TYPE_VALIDATION_JSON = 2;
	public static final int CALLBACK_TYPE_LOGOUT = 3;
	
	boolean debugMode = false;
	
   public TaMeteredPaywallHttpRequest(int callbackType) {
	   httpContext = new BasicHttpContext(); 
	   callback = callbackType;
	   // Read only here, so later changes to the singleton's debug mode do not affect this object.
	   debugMode=TaMeteredPaywall.getInstance().getDebugMode();
   }

   /**
    * Blocks the caller for the whole request and returns null on any failure.
    */
   public JSONObject getJSONSynchronouslyFromUrl(String url) {
	   debugLog("TAPaywallDebug getJSONSynchronouslyFromUrl reached url="+url);
	   return getJSONFromUrl(url);
   }

   /**
    * Returns at once, and the chosen callback then runs on the new thread rather than the
    * caller's, possibly receiving null.
    */
   public void getJSONAsynchronouslyFromUrl(final String url) {
	   debugLog("TAPaywallDebug getJSONAsynchronouslyFromUrl reached url="+url);
	   Thread t = new Thread() {

           public void run() {
           	debugLog("TAPaywallDebug getJSONAsynchronouslyFromUrl thread firing");
        	   JSONObject result = getJSONFromUrl(url);
           	switch (callback) {
           	case CALLBACK_TYPE_RXCONFIG:
           		debugLog("TAPaywallDebug TaMeteredPaywallHttpRequest calling ta_receiveConfigJSON");
           		TaMeteredPaywall.getInstance().ta_receiveConfigJSON(result);
           		break;
           	case CALLBACK_TYPE_VALIDATION:
           		// The validation and logout receivers declare JSONException, so it is caught here
           		// and the thread ends normally.
           		try {
           			debugLog("TAPaywallDebug CALLBACK_TYPE_VALIDATION result="+(result==null?"null":result.toString()));
					TaMeteredPaywall.getInstance().ta_receiveValidation(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
           		break;
           	case CALLBACK_TYPE_VALIDATION_JSON:
           		TaMeteredPaywall.getInstance().ta_receiveUserValidationJSON(result);
           		break;
           	case CALLBACK_TYPE_LOGOUT:
           		try {
					TaMeteredPaywall.getInstance().ta_receiveLogoutConfirmation(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
           		break;
           	}
           }
       };
       t.start(); 
   }

   private JSONObject getJSONFromUrl(String url) {
	   debugLog("TAPaywallDebug getJSONFromUrl reached url="+url);
	   JSONObject jsonToReturn = null;
	   try { 
       
           debugLog("TAPaywallDebug getJSONFromUrl 1");
	        HttpGet httpGet = new HttpGet(HostSetting.resolve(url));  
	        HttpClient httpClient = new DefaultHttpClient();	   
	        HttpResponse response = httpClient.execute(httpGet, httpContext);
	        debugLog("TAPaywallDebug getJSONFromUrl 2");
	        InputStream iS = response.getEntity().getContent();
	        
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iS), 16384);
	        String tmpLine = null;  
	        StringBuilder stringBuilder = new StringBuilder();  
           debugLog("TAPaywallDebug getJSONFromUrl 3");

	       // readLine drops the line terminators and they are not added back, so the text is
	       // joined onto one line.
	       while ((tmpLine = bufferedReader.readLine()) != null) {  
	           stringBuilder.append(tmpLine);  
	       }  
	       iS.close();  
	       // Releases the response entity once its content has been read.
	       response.getEntity().consumeContent();  
	         
	       String tmpResult = stringBuilder.toString();
	       debugLog("TAPaywallDebug getJSONFromUrl result="+tmpResult);
	       // Throws JSONException when the body is not a JSON object, for example an array or an
	       // empty body; the catch below turns that into null.
	       jsonToReturn = new JSONObject(tmpResult);

   		}
		catch (Exception e) {
           // Every exception, whether from the network or from parsing, ends up here, is logged
           // only as this marker and leaves the result null.
           debugLog("TAPaywallDebug getJSONFromUrl 4");
			jsonToReturn = null;
		}	
		
	   debugLog("TAPaywallDebug getJSONFromUrl returning "+(jsonToReturn==null?"null":jsonToReturn.toString()));
		return jsonToReturn;
   }
   
   private void debugLog(String m)
   {
	   // Messages are written under the tag "D" and only when debug mode was on at construction.
	   if (debugMode && m!=null)
	   {
		   Log.d("D", m);
	   }
   }
}
