/*
 * Meters access to content for one or more app ids against a configuration fetched from a per-app
 * server host, and keeps the counters it needs in memory and in SharedPreferences. ta_initPaywall
 * reloads every stored entry, drops expired counters and accessed lists, and requests the
 * configuration asynchronously. Server replies arrive through the package-private ta_receive*
 * methods, which update the maps, persist them, may open a popup activity and report to the
 * callbacks object. ta_validateContent decides locally when it can: counter missing, paywall
 * disabled, content already seen, free product type or init still pending. Otherwise it asks the
 * server and returns the status it recorded for that content id. The receive methods call the
 * callbacks without a null check, so setCallbacks must run before any request is started.
 */
package com.quadevia.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide paywall holder: initInstance creates the one shared object, and all state lives in
 * per-app-id maps plus a few flags that every app id shares.
 */
public class TaMeteredPaywall {
	

	/**
	 * Set only by initInstance; getInstance returns null until then.
	 */
	protected static TaMeteredPaywall instance;
	/**
	 * Context used to start popup activities; it is replaced, not merged, by updateContext.
	 */
	private Context context;
	
	/**
	 * Preference keys: every per-app entry is the prefix followed directly by the app id, and
	 * ta_initPaywall recovers the app id by removing the prefix from the key.
	 */
	static final String TA_PREF_MACHINE_ID = "ta_MACHINE_ID";
	static final String TA_PREF_CONFIG = "ta_paywall_config_";
	/**
	 * This prefix is contained in the expire-date key below it, as the accessed-products prefix is
	 * in its own expire-date key, so any code matching keys by contains must test the longer
	 * expire-date prefixes first.
	 */
	static final String TA_PREF_PROD_LEFT = "ta_products_left_";
	static final String TA_PREF_ACCESSED_PROD = "ta_accessed_products_";
	static final String TA_PREF_PROD_LEFT_EXPIRE_DATE = "ta_products_left_expire_date_";
	static final String TA_PREF_ACCESSED_EXPIRE_DATE = "ta_accessed_products_expire_date_";
	static final String TA_PREF_USER_LOGIN = "ta_user_login_";
	
	/**
	 * Codes passed to ta_intentPaywallPopup to choose which popup page is loaded; any other value
	 * makes it return without starting an activity.
	 */
	static final int TA_POPUP_TYPE_PAYMENT_ALERT = 0;
	static final int TA_POPUP_TYPE_PAYWALL = 1;
	static final int TA_POPUP_TYPE_PRODUCTS_LEFT = 2;
	static final int TA_POPUP_TYPE_USER_PROFILE = 3;
	static final int TA_POPUP_TYPE_LOGIN_FORM = 4;
	
	//app_id of the last initialized paywall
	private String app_id = "";
	
	private final String SERVER_BASE_URL = ".pw.newsmemory.com";
	private final String INCLUDE_PAGE = "include_android2.php";
	
	//paywall parameters
	private boolean disablePaywall = false;
	/**
	 * These display flags are plain fields, not per-app maps: ta_setupPaywall overwrites them, so
	 * the last configuration set up decides them for every app id.
	 */
	private boolean showWelcomePopup = true;
	private boolean showFirstProductsLeftPopup = true;
	private boolean showLatestProductsLeftPopup = true;
	private boolean showPaywall = true;
	private boolean eventualLoginScreen = false;
	
	/**
	 * Holds the strictMode of the latest ta_validateContent call; ta_receiveValidation reuses it
	 * when it repeats a validation after a session expiry.
	 */
	public boolean strict = false;
	
	//map that keeps the Init Status for each app_id
	private Map<String, Integer> initStatuses;
	/**
	 * Latest logout outcome per app id, using the Status codes; ta_logout returns the value stored
	 * here.
	 */
	private LinkedHashMap<String, Integer> logoutStatuses;
	/**
	 * Per app id, a map from content id (ACI) to a small JSON entry holding "status" and the
	 * "login_screen" flag the caller passed in.
	 */
	private Map<String, Map<String, JSONObject>> validateStatuses;
	

	
	/**
	 * In-memory copies of the stored configs, products-left counters, accessed-content lists and
	 * user logins, each keyed by app id; a null value means nothing valid is held for that app id.
	 */
	private Map<String, JSONObject> configJSONs;
	private Map<String, JSONObject> productsLeftCounters;
    private Map<String, JSONArray> accessedProductsLists;
    private Map<String, JSONObject> userLogins;
    
    /**
     * Caller-supplied strings kept from the request until the matching response, then handed back
     * unchanged to the callback; validation ones are keyed by app id and then by ACI.
     */
    private Map<String, String[]> initCallbackParameters;
    private Map<String, Map<String, String[]>> validateCallbackParameters;
    private Map<String, String[]> logoutCallbackParameters;
    

	private boolean debugMode = false;
	
	/**
	 * One pattern is used both to write and to parse expire dates, so changing it makes already
	 * stored dates unreadable and they fall back to the dummy low value in ta_initPaywall.
	 */
	private SimpleDateFormat dateFormat = null;
	
	//MACHINE_ID
	private String MACHINE_ID;
	
	//TaMeteredPaywall Callbacks class
	public TaMeteredPaywallCallbacks callbacks;

	//TaMeteredPaywall Shared Preferences (saving configJSON and products left)
	private SharedPreferences paywallSharedPreferences;
	/**
	 * A single editor serves every write; each store method commits right after its puts so values
	 * reach storage at once.
	 */
	private SharedPreferences.Editor editor;

	//class describing the possible statuses for init and logout processes
	public class Status
	{
		/**
		 * The meaning of a value depends on which process stored it: SUCCESS and VALIDATION_FAIL
		 * share 1, and WRONG_ACI and USER_NOT_LOGGED share -3, so the status maps are read
		 * together with the call that filled them.
		 */
		static final int WAITING_FOR_SERVER_RESPONSE = 0;
		static final int SUCCESS = 1;
		static final int VALIDATION_FAIL = 1;
		static final int CONNECTION_ERROR = -1;
		static final int WRONG_APP_ID = -2;
		static final int WRONG_ACI = -3;
		static final int SESSION_EXPIRED = -4;
		static final int INTERNAL_ERROR = -5;
		static final int VALIDATION_SUCCESS = 2;
		static final int USER_NOT_LOGGED = -3;
		static final int USER_GIVE_UP = -6;
	}
	
	/**
	 * Builds every map empty; the disk contents are loaded later, in ta_initPaywall.
	 */
	public TaMeteredPaywall(Context context, SharedPreferences sharedPreferences){
		paywallSharedPreferences = sharedPreferences;
		// The editor must exist before the machine id check, because ta_createMACHINE_ID stores
		// the new id through it.
		editor = paywallSharedPreferences.edit();

		initStatuses = new LinkedHashMap<String, Integer>();
		logoutStatuses = new LinkedHashMap<String, Integer>();
		validateStatuses = new LinkedHashMap<String, Map<String, JSONObject>>();
		
		configJSONs = new LinkedHashMap<String, JSONObject>();
		productsLeftCounters = new LinkedHashMap<String, JSONObject>();
		accessedProductsLists = new LinkedHashMap<String, JSONArray>();
		userLogins = new LinkedHashMap<String, JSONObject>();

		initCallbackParameters = new LinkedHashMap<String, String[]>();
		validateCallbackParameters = new LinkedHashMap<String, Map<String,String[]>>();
		logoutCallbackParameters = new LinkedHashMap<String, String[]>();

		dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

		// The machine id is created once and then read back on every start, so it stays the same
		// across runs until the preferences are cleared.
		String mac_id = paywallSharedPreferences.getString(TA_PREF_MACHINE_ID, "");
		if(mac_id.equals("")){
			ta_createMACHINE_ID();
		}
		else{
			this.MACHINE_ID= mac_id;
		}
		
		this.context = context;
		callbacks = null;
	}
	
	/**
	 * Later popups are started from this context; passing an Activity lets ta_intentPaywallPopup
	 * start them through the Activity.
	 */
	public void updateContext(Context context)
	{
		this.context = context;
	}

	
	public void setCallbacks(TaMeteredPaywallCallbacks callback)
	{
		this.callbacks = callback;
	}
		
	public TaMeteredPaywallCallbacks getCallbacks(){
		return this.callbacks;
	}
		
	public SharedPreferences getPaywallSharedPreferences(){
		return this.paywallSharedPreferences;
	}

		
	public boolean getDebugMode(){
		return this.debugMode;
	}

	public void setDebugMode(boolean debugMode){
		this.debugMode = debugMode;
	}
	

	
	//methods
	public static TaMeteredPaywall getInstance()
	{
		return instance;
	}

	/**
	 * Only the first call creates the instance; later calls ignore both arguments, so use
	 * updateContext to change the context.
	 */
	public static void initInstance(Context context, SharedPreferences sharedPreferences)
	{
		if (instance == null)
		{
			instance = new TaMeteredPaywall(context, sharedPreferences);
		}
	}
	
	/**
	 * Unboxes the stored Integer, so it may be called only for an app id that ta_initPaywall has
	 * already entered; with no entry the unboxing throws a NullPointerException.
	 */
	public int getInitStatus(String app_id){
		return this.initStatuses.get(app_id);
	}
	
	/**
	 * Same precondition as getInitStatus: the app id needs an entry from a logout or validation
	 * step, or the unboxing throws.
	 */
	public int getLogoutStatus(String app_id){
		return this.logoutStatuses.get(app_id);
	}
	
	//method for initialization of paywall for a certain app_id (and set the DebugMode of the paywall)
	public int ta_initPaywall(String app_id, boolean debugMode, String[] callbackParams)
	{
		// This field remembers the last app id initialised; ta_receiveConfigJSON uses it to report
		// errors and ta_intentPaywallPopup uses it as the popup host, whatever app id the popup is
		// for.
		this.app_id = app_id;
		this.debugMode = debugMode;

		initCallbackParameters.put(app_id, callbackParams);

		debugLog("TAPaywall ta_initPaywall 0");

		// Rebuilds the in-memory maps from every stored preference, choosing a map by the prefix
		// the key contains and using the rest of the key as the app id, e.g.
		// "ta_paywall_config_demo" fills configJSONs under "demo".
		Map<String, ?> prefMap = this.paywallSharedPreferences.getAll();

		Set<String> prefSet = prefMap.keySet();
		Iterator<String> iterator = prefSet.iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			debugLog("TAPaywallDebug TaMeteredPaywall constructor preference key=" + key);
			JSONObject prodLeft = null;
			// Expire-date keys are matched first and only logged, so the shorter products-left and
			// accessed-products tests below never try to read a date string as JSON.
			if(key.contains(TA_PREF_PROD_LEFT_EXPIRE_DATE)){
				debugLog("TAPaywall TaMeteredPaywallConstructor TA_PREF_PROD_LEFT_EXPIRE_DATE key=" + key);
			}
			else if(key.contains(TA_PREF_ACCESSED_EXPIRE_DATE)){
				debugLog("TAPaywall TaMeteredPaywallConstructor TA_PREF_ACCESSED_EXPIRE_DATE key=" + key);
			}
			else if(key.contains(TA_PREF_CONFIG)){
				debugLog("TAPaywallDebug TaMeteredPaywall constructor TA_PREF_CONFIG key");
				try {
					JSONObject configJSON = new JSONObject(this.paywallSharedPreferences.getString(key, ""));
					this.configJSONs.put(key.replace(TA_PREF_CONFIG, ""), configJSON);
				} catch (JSONException e) {
					debugLog("TAPaywallDebug exception when loading sharedpref key=" + key);
					e.printStackTrace();
				}
			}
			else if(key.contains(TA_PREF_ACCESSED_PROD)){
				debugLog("TAPaywallDebug TaMeteredPaywall constructor TA_PREF_ACCESSED_PROD key");
				try {
					String keyval = this.paywallSharedPreferences.getString(key, "");
					debugLog("TAPaywallDebug TaMeteredPaywall constructor keyval=" + keyval);
					JSONArray accessedProducts = null;
					// An empty stored list is kept as a null entry rather than an empty array, so
					// ta_validateContent creates a fresh array for it.
					if(!keyval.equals("")){
						debugLog("TAPaywallDebug TaMeteredPaywall constructor trying to create new jsonarray");
						accessedProducts = new JSONArray(keyval);
					}
					this.accessedProductsLists.put(key.replace(TA_PREF_ACCESSED_PROD, ""), accessedProducts);
				} catch (JSONException e) {
					debugLog("TAPaywallDebug exception when loading sharedpref key=" + key);
					e.printStackTrace();
				}
			}
			else if(key.contains(TA_PREF_PROD_LEFT)){
				debugLog("TAPaywallDebug TaMeteredPaywall constructor TA_PREF_PROD_LEFT key");
				try {
					prodLeft = new JSONObject(this.paywallSharedPreferences.getString(key, ""));
					debugLog("TAPaywallDebug prodLeft=" + prodLeft.toString() + "key=" + key.replace("TA_PREF_PROD_LEFT", ""));
					this.productsLeftCounters.put(key.replace(TA_PREF_PROD_LEFT, ""), prodLeft);
				} catch (JSONException e) {
					debugLog("TAPaywallDebug exception when loading sharedpref key=" + key);
					e.printStackTrace();
				}
			}
			else if(key.contains(TA_PREF_USER_LOGIN)){
				debugLog("TAPaywallDebug TaMeteredPaywall constructor TA_PREF_USER_LOGIN key");
				try {
					JSONObject userLogin = new JSONObject(this.paywallSharedPreferences.getString(key, ""));
					this.userLogins.put(key.replace(TA_PREF_USER_LOGIN, ""), userLogin);
				} catch (JSONException e) {
					debugLog("TAPaywallDebug exception when loading sharedpref key=" + key);
					e.printStackTrace();
				}
			}
		}


		//check if the string containing productLeft has expired
		if(this.paywallSharedPreferences.contains(TA_PREF_PROD_LEFT + app_id) &&  this.paywallSharedPreferences.contains(TA_PREF_PROD_LEFT_EXPIRE_DATE + app_id)){
			debugLog("TAPaywall ta_initPaywall 1");
			String productsLeftRaw = this.paywallSharedPreferences.getString(TA_PREF_PROD_LEFT + app_id, "");
			String productsLeftExpireDateRaw = this.paywallSharedPreferences.getString(TA_PREF_PROD_LEFT_EXPIRE_DATE + app_id, "");
			if(!productsLeftExpireDateRaw.equals("")){
				debugLog("TAPaywall ta_initPaywall 2");
				Date productsLeftExpireDate;
				try {
					debugLog("TAPaywall ta_initPaywall 3");
					productsLeftExpireDate = this.dateFormat.parse(productsLeftExpireDateRaw);
				} catch (Exception e) {
					debugLog("TAPaywall ta_initPaywall 4");
					//unreadable expire date: use a dummy low value
					productsLeftExpireDate = new Date(1970, 1, 1, 0, 0, 0);
				}
				debugLog("TAPaywall ta_initPaywall 5");
				// An empty counter or a date not after now gives a null counter; e.g. a date one
				// second in the past fails after() and the counter is reset.
				if(!productsLeftRaw.equals("") && productsLeftExpireDate.after(new Date())){
					try {
						debugLog("TAPaywall ta_initPaywall 6");
						this.productsLeftCounters.put(app_id, new JSONObject(productsLeftRaw));
					} catch (JSONException e) {
						debugLog("TAPaywall ta_initPaywall 7");
						e.printStackTrace();
					}
				}
				else{
					debugLog("TAPaywall ta_initPaywall 8");
					this.productsLeftCounters.put(app_id, null);
				}
			}
			else{
				debugLog("TAPaywall ta_initPaywall 9");
				this.productsLeftCounters.put(app_id, null);
			}
		}
		else{
			debugLog("TAPaywall ta_initPaywall 9.1");
			// With Android SharedPreferences a null value removes the key, so this clears both the
			// counter and its expire date for this app id.
			this.editor.putString(TA_PREF_PROD_LEFT + app_id, null);
			this.editor.putString(TA_PREF_PROD_LEFT_EXPIRE_DATE + app_id, null);
			this.editor.commit();
		}

		//check if the string containing accessedProduct has expired
		if(this.paywallSharedPreferences.contains(TA_PREF_ACCESSED_PROD + app_id) &&  this.paywallSharedPreferences.contains(TA_PREF_ACCESSED_EXPIRE_DATE + app_id)){
			debugLog("TAPaywall ta_initPaywall 10");
			String accessedProductsRaw = this.paywallSharedPreferences.getString(TA_PREF_ACCESSED_PROD + app_id, "");
			String accessedProductsExpireDateRaw = this.paywallSharedPreferences.getString(TA_PREF_ACCESSED_EXPIRE_DATE + app_id, "");
			if(!accessedProductsExpireDateRaw.equals("")){
				debugLog("TAPaywall ta_initPaywall 11");			
				Date accessedProductsExpireDate;
				try {
					debugLog("TAPaywall ta_initPaywall 12");
					accessedProductsExpireDate = this.dateFormat.parse(accessedProductsExpireDateRaw);
				} catch (Exception e) {
					debugLog("TAPaywall ta_initPaywall 13");
					//unreadable expire date: use a dummy low value
					accessedProductsExpireDate = new Date(1970, 1, 1, 0, 0, 0);
				}
				if(!accessedProductsRaw.equals("") && accessedProductsExpireDate.after(new Date())){
					try {
						debugLog("TAPaywall ta_initPaywall 14");
						this.accessedProductsLists.put(app_id, new JSONArray(accessedProductsRaw));
					} catch (JSONException e) {
						debugLog("TAPaywall ta_initPaywall 15");
						e.printStackTrace();
					}
				}
				else{
					debugLog("TAPaywall ta_initPaywall 16");
					this.accessedProductsLists.put(app_id, null);
				}
				debugLog("TAPaywall ta_initPaywall 17");
			}
			else{
				debugLog("TAPaywall ta_initPaywall 18");
				this.accessedProductsLists.put(app_id, null);
			}
		}
		else{
			debugLog("TAPaywall ta_initPaywall 22");
			this.editor.putString(TA_PREF_ACCESSED_PROD + app_id, null);
			this.editor.putString(TA_PREF_ACCESSED_EXPIRE_DATE + app_id, null);
			this.editor.commit();
		}
		//end accessed products

		debugLog("TAPaywall ta_initPaywall 19");

		//get user login from shared preferences
		String userLoginRaw = this.paywallSharedPreferences.getString(TA_PREF_USER_LOGIN + app_id, "");
		try {
			debugLog("TAPaywall ta_initPaywall 20 userLoginRaw=" + userLoginRaw);
			this.userLogins.put(app_id, new JSONObject(userLoginRaw));
		} catch (JSONException e) {
			debugLog("TAPaywall ta_initPaywall 21");
			this.userLogins.put(app_id, null);
		}
		//end user login

		debugLog("TAPaywall ta_initPaywall 23");
		//drop the cached config so the latest one is requested from the server
		if(this.configJSONs != null){
			debugLog("TAPaywall ta_initPaywall 38");
			if(this.configJSONs.get(app_id) != null){
				this.configJSONs.remove(app_id);
			}
		}
		debugLog("TAPaywall ta_initPaywall 39");
		// The config request carries only the machine id; request type 0 is the one used for
		// config fetches, here and in ta_resetPaywall.
		String url = "http://" + app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE + "?service=get_config" + "&ta_MACHINE_ID=" + this.MACHINE_ID;
		TaMeteredPaywallHttpRequest configJSONRequest = new TaMeteredPaywallHttpRequest(0);
		configJSONRequest.getJSONAsynchronouslyFromUrl(url);
		// The status is set to waiting right after the request is started, and ta_validateContent
		// treats an app id in this state separately until the config reply changes it.
		this.initStatuses.put(app_id, Status.WAITING_FOR_SERVER_RESPONSE);

		debugLog("TAPaywall ta_initPaywall 44");
		return this.initStatuses.get(app_id);
	}
	
	//called after retrieving the config from the server
	void ta_receiveConfigJSON(JSONObject config)
	{
		// With no reply at all, the error goes to the last initialised app id and initStatuses is
		// left as it was.
		if(config == null)
		{
			debugLog("TAPaywallDebug ta_receiveConfigJSON reached config=null");
			int status = Status.INTERNAL_ERROR;
			String[] callbackParams = null;
			try {
				callbackParams = initCallbackParameters.get(this.app_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			callbacks.ta_onInitPaywallError(status, this.app_id, callbackParams);
		}
		else {
			debugLog("TAPaywallDebug ta_receiveConfigJSON reached config!=null");
			int status = Status.INTERNAL_ERROR;
			try {
				debugLog("TAPaywallDebug ta_receiveConfigJSON -1");
				// The reply carries its outcome in error.status; a missing or non-integer value
				// becomes INTERNAL_ERROR.
				status = config.getJSONObject("error").getInt("status");
				debugLog("TAPaywallDebug ta_receiveConfigJSON -1.1");
			} catch (JSONException e) {
				debugLog("TAPaywallDebug ta_receiveConfigJSON -1.2");
				status = Status.INTERNAL_ERROR;
				e.printStackTrace();
			}
			//the server reports success with status 0
			if(status == 0)
			{
				debugLog("TAPaywallDebug ta_receiveConfigJSON 1");
				String app_id;
				JSONObject configJSON;
				try {
					// On success the app id comes from the reply itself, so the config is cached
					// and stored under the app id the server answered for.
					app_id = config.getString("app_id");
					configJSON = config.getJSONObject("outcome");
					
					this.configJSONs.put(app_id, configJSON);
					
					debugLog("TAPaywallDebug ta_receiveConfigJSON 2");
					// Order matters: the config is cached and stored before ta_setupPaywall reads
					// it, and the status becomes SUCCESS only after setup has run.
					ta_storeConfigJSON(app_id, configJSON);
					ta_setupPaywall(app_id);
					debugLog("TAPaywallDebug ta_receiveConfigJSON 3");
					initStatuses.put(app_id, Status.SUCCESS);
					String[] callbackParams = null;
					try {
						callbackParams = initCallbackParameters.get(app_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					callbacks.ta_onInitPaywallSuccess(app_id, callbackParams);
					debugLog("TAPaywallDebug ta_receiveConfigJSON 4");
				} catch (JSONException e) {
					debugLog("TAPaywallDebug ta_receiveConfigJSON 5");
					// A reply with status 0 but no "app_id" or "outcome" records INTERNAL_ERROR
					// for the last initialised app id and calls neither callback.
					initStatuses.put(this.app_id, Status.INTERNAL_ERROR);
					e.printStackTrace();
				}

			}
			else
			{
				// Known codes are stored as they are and any other becomes INTERNAL_ERROR, but the
				// callback receives the raw server status; e.g. a reply status of -7 stores -5 and
				// reports -7.
				switch (status) {
				case Status.CONNECTION_ERROR:
					debugLog("TAPaywallDebug ta_receiveConfigJSON 9");
					initStatuses.put(this.app_id, Status.CONNECTION_ERROR);
					break;
				case Status.WRONG_APP_ID:
					debugLog("TAPaywallDebug ta_receiveConfigJSON 10");
					initStatuses.put(this.app_id, Status.WRONG_APP_ID);
					break;
				default:
					debugLog("TAPaywallDebug ta_receiveConfigJSON 11");
					initStatuses.put(this.app_id, Status.INTERNAL_ERROR);
					break;
				}	
				debugLog("TAPaywallDebug ta_receiveConfigJSON 12");
				String[] callbackParams = null;
				try {
					callbackParams = initCallbackParameters.get(this.app_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callbacks.ta_onInitPaywallError(status, this.app_id, callbackParams);
			}
		}

	}

	
	/**
	 * Applies the display flags from the cached config, then sets up the user's login state and,
	 * when no counter exists, shows the optional welcome popup and builds the counter.
	 */
	private void ta_setupPaywall(String app_id)
	{

		JSONObject configJSON;
		JSONObject productsLeft = null;

		try {
			configJSON = this.configJSONs.get(app_id);


			productsLeft = this.productsLeftCounters.get(app_id);

			// When the key is absent disablePaywall keeps its previous value; when the paywall is
			// disabled the method returns before touching the login or the counter.
			if(configJSON.has("disable_paywall")) {
				this.disablePaywall = configJSON.getInt("disable_paywall") > 0;
			}

			if(this.disablePaywall) {
				return;
			}

			// Each flag is read with getInt, so a missing key throws, the flags after it keep
			// their old values and the method continues below.
			this.showWelcomePopup = configJSON.getInt("show_welcome_popup") > 0;
			this.showFirstProductsLeftPopup = configJSON.getInt("show_first_products_left_popup") > 0;
			this.showLatestProductsLeftPopup = configJSON.getInt("show_latest_products_left_popup") > 0;
			this.showPaywall = configJSON.getInt("show_paywall") > 0;

		} 
		catch (JSONException e) {
			e.printStackTrace();
		}


		debugLog("TAPaywall ta_setupPaywall 1");


		JSONObject userLogin = null;
		if(this.userLogins != null){
			debugLog("TAPaywall ta_setupPaywall 2");

			userLogin = this.userLogins.get(app_id);
		}
		debugLog("TAPaywall ta_setupPaywall 3");
		// No stored login means a new UNREGISTERED login is created and stored; a stored one is
		// either checked with the server when registered or, when UNREGISTERED, passed to
		// ta_autoLogin, which opens the login form only if a user and password are stored.
		if(userLogin == null)
		{
			debugLog("TAPaywall ta_setupPaywall 4");
			JSONObject newUserLogin = new JSONObject();
			try {
				debugLog("TAPaywall ta_setupPaywall 5");
				newUserLogin.put("subscription", "UNREGISTERED");
				this.userLogins.put(app_id, newUserLogin);
				ta_storeUserLogin(app_id, newUserLogin);
			} catch (JSONException e) {
				debugLog("TAPaywall ta_setupPaywall 6");
				e.printStackTrace();
				ta_storeUserLogin(app_id, null);
			}
		}
		else{
			debugLog("TAPaywall ta_setupPaywall 8");
			String subs;
			try {
				subs = userLogin.getString("subscription");
			} catch (JSONException e) {
				e.printStackTrace();
				subs = "UNREGISTERED";
			}
			if(!subs.equals("UNREGISTERED"))
			{
				ta_validateUser(app_id,userLogin);
			}
			else
			{
				ta_autoLogin(app_id);	
			}

		}
		debugLog("TAPaywall ta_setupPaywall 8");

		// A null counter here means none was restored in ta_initPaywall, so the welcome popup may
		// show before the counter is rebuilt from the config.
		if(productsLeft == null){
			if(this.showWelcomePopup)
			{	
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("app_id", app_id);
				ta_intentPaywallPopup(TA_POPUP_TYPE_PAYMENT_ALERT, params);
			}
			ta_setProductsLeft(app_id);
		}
		

	}
	
	
	/**
	 * Fetches the config again on the calling thread and passes it to ta_receiveConfigJSON, so a
	 * successful reset reruns ta_setupPaywall and fires the init-success callback again.
	 */
	private void ta_resetPaywall(String app_id){
		
		debugLog("TAPaywall ta_resetPaywall 0 app_id=" + app_id);
		//reset last config so the new one is saved
		this.configJSONs.remove(TA_PREF_CONFIG + app_id);
		this.editor.remove(TA_PREF_CONFIG + app_id);
		this.editor.commit();
		TaMeteredPaywallHttpRequest configJSONRequest = new TaMeteredPaywallHttpRequest(0);
		String url = "http://" + app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE + "?service=get_config" + "&ta_MACHINE_ID=" + this.MACHINE_ID;
		debugLog("TAPaywallDebug ta_resetPaywall requesting new Config JSON from url=" + url);
		JSONObject configJSON = configJSONRequest.getJSONSynchronouslyFromUrl(url);
		debugLog("TAPaywall ta_resetPaywall rxed configJSON=" + (configJSON == null ? "null" : configJSON.toString()));
		ta_receiveConfigJSON(configJSON);
	
	}
	
	
	/**
	 * Sends the stored user to the server for validation, only for logins whose subscription is
	 * neither missing, empty nor UNREGISTERED.
	 */
	private void ta_validateUser(String app_id, JSONObject userLogin)
	{
		//silent validation of the stored user

		debugLog("TAPaywall ta_initPaywall 30");
		String userSubscription;

		try {
			debugLog("TAPaywall ta_initPaywall 31 userLogin=" + userLogin.toString());
			userSubscription = userLogin.getString("subscription");
			} catch (JSONException e) {
				debugLog("TAPaywall ta_initPaywall 32");
				e.printStackTrace();
				userSubscription = "UNREGISTERED";
			}
			if(userSubscription == null || userSubscription.equals(""))
			{
				userSubscription = "UNREGISTERED";
			}
			if(!userSubscription.equals("UNREGISTERED"))
			{
				debugLog("TAPaywall ta_initPaywall 33");
				String user;
				try {
					debugLog("TAPaywall ta_initPaywall 34 userLogin=" + (userLogin == null ? "null" : userLogin.toString()));
					user = userLogin.getString("user");
				} catch (JSONException e) {
					debugLog("TAPaywall ta_initPaywall 35");
					e.printStackTrace();
					user = "";
				}
				debugLog("TAPaywall ta_initPaywall 36");
				String mac = "";


				// The mac is md5(md5(params) + sessionString) with sessionString from the cached
				// config; e.g. params "ta_MACHINE_ID=abc&user=u1" are hashed, the hex text is
				// joined with the session string and hashed again.
				String params = "ta_MACHINE_ID=" + this.MACHINE_ID + "&user=" + user;
				try {
					String paramsMD5 = md5(params);
					mac = md5(paramsMD5 + this.configJSONs.get(app_id).get("sessionString"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params += "&mac=" + mac;
				String url = "http://" + app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE + "?service=user_validate&" + params;

				// Request type 2 is the user-validation request; the reply is handled by
				// ta_receiveUserValidationJSON.
				TaMeteredPaywallHttpRequest userValidationRequest = new TaMeteredPaywallHttpRequest(2);
				userValidationRequest.getJSONAsynchronouslyFromUrl(url);

			}
	}
	

	
	
	/**
	 * Builds a fresh products-left counter: for each name in subscription_types it copies the
	 * config object of that name, which maps product types to their allowed counts.
	 */
	private void ta_setProductsLeft(String app_id)
	{
		
		JSONObject productsLeft = new JSONObject();
		
		debugLog("TAPaywallDebug ta_setProductsLeft() app_id = " + app_id);
		
		JSONObject configJSON;
		try {
			configJSON = this.configJSONs.get(app_id);
			JSONArray subscriptionTypes = configJSON.getJSONArray("subscription_types");
			debugLog("TAPaywall ta_setProductsLeft configJSON" + ((configJSON == null) ? "==" : "!=") + "null subscriptionTypes" + ((subscriptionTypes == null) ? "==" : "!=") + "null");
			if(subscriptionTypes != null){
				for(int i = 0; i < subscriptionTypes.length(); i++)
				{
					String currentSubscriptionType = subscriptionTypes.getString(i);
					
					JSONObject productTypeThresholds = configJSON.getJSONObject(currentSubscriptionType);
					// Copied through its text so later changes to the counter never alter the
					// cached config; e.g. config UNREGISTERED {"article":5} gives counter
					// {"UNREGISTERED":{"article":5}}.
					JSONObject productTypeThresholdsCopy = new JSONObject(productTypeThresholds.toString());
					
					debugLog("TAPaywallDebug ta_setProductsLeft i=" + i + " currentSubscriptionType=" + currentSubscriptionType + " productTypeThresholds=" + (productTypeThresholdsCopy == null ? "null" : productTypeThresholdsCopy.toString()));
					
					productsLeft.put(currentSubscriptionType, productTypeThresholdsCopy);
					
				}
				
				debugLog("TAPaywallDebug ta_setProductsLeft storing products left json=" + productsLeft.toString());
				
				// The counter is cached and stored only after every subscription type was copied;
				// any JSON error drops the partly built one and leaves the old counter in place.
				this.productsLeftCounters.put(app_id, productsLeft);
				ta_storeProductsLeft(app_id, productsLeft);
			}
			else
			{
				debugLog("TAPaywall ta_setProductsLeft could not read subscriptionTypes, returning without setting anything");
				
			}

		} catch (JSONException e) {
			debugLog("TAPaywall ta_setProductsLeft exception");
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Handles the server's check of a stored user: a user no longer logged in is re-logged through
	 * the stored credentials or set to UNREGISTERED, an expired session reloads the config, and
	 * the counter is rebuilt when missing.
	 */
	void ta_receiveUserValidationJSON(JSONObject userValidation)
	{
		String app_id;
		debugLog("TAPaywall ta_receiveUserValidationJSON userValidation=" + (userValidation == null ? "null" : userValidation.toString()));
		if(userValidation == null)
		{
			debugLog("TAPaywall ta_receiveUserValidationJSON reached with null JSON");
		}
		else 
		{
			try {
				debugLog("TAPaywall ta_receiveUserValidationJSON 1");
				app_id = userValidation.getString("app_id");
			} catch (JSONException e) {
				debugLog("TAPaywall ta_receiveUserValidationJSON 2");
				e.printStackTrace();
				app_id = "";
			}
			// A reply without error.status counts as INTERNAL_ERROR, which matches neither branch
			// below, so only the counter check runs.
			int errorCode = Status.INTERNAL_ERROR;

			try {
				debugLog("TAPaywall ta_receiveUserValidationJSON 3");
				errorCode = userValidation.getJSONObject("error").getInt("status");
			} catch (JSONException e) {
				debugLog("TAPaywall ta_receiveUserValidationJSON 4");
				errorCode = Status.INTERNAL_ERROR;
			}
			//the server reports success with status 0
			if(errorCode == 0)
			{
				boolean userValid = false;
				try {
					debugLog("TAPaywall ta_receiveUserValidationJSON 5");
					// A missing outcome or isLogged field leaves userValid false and is handled
					// like a user who is not logged in.
					userValid = userValidation.getJSONObject("outcome").getBoolean("isLogged");
				} catch (Exception e) {
					debugLog("TAPaywall ta_receiveUserValidationJSON 6");
					e.printStackTrace();
				} 
				if(!userValid)
				{
					debugLog("TAPaywall ta_receiveUserValidationJSON 7");
					// ta_autoLogin returns true only when both a user and a password are stored,
					// in which case it has already opened the login form and the stored login is
					// left as it is.
					if(!ta_autoLogin(app_id))
					{
						JSONObject userLogin = this.userLogins.get(app_id);
						try {
							userLogin.put("subscription", "UNREGISTERED");
						} catch (JSONException e) {
							debugLog("TaMeteredPaywall: error while updating the user login!");
							e.printStackTrace();
						}
						this.userLogins.put(app_id, userLogin);
						ta_storeUserLogin(app_id, userLogin);

						debugLog("TaMeteredPaywall: user login updated!" + " " + userLogin);
					}
				}
			}
			else if(errorCode == Status.SESSION_EXPIRED){
				debugLog("TAPaywall ta_receiveUserValidationJSON 11");
				// Runs the config reset on the calling thread before the counter check below.
				ta_resetPaywall(app_id);
			}

			debugLog("TAPaywall ta_receiveUserValidationJSON 12");
			// The counter check runs after every non-null reply, whatever its status, so a missing
			// counter is rebuilt from the cached config.
			JSONObject productsLeft = this.productsLeftCounters.get(app_id);

			if(productsLeft == null){
				debugLog("TAPaywall ta_receiveUserValidationJSON 13");
				if(this.showWelcomePopup)
				{
					debugLog("TAPaywall ta_receiveUserValidationJSON 14");
					Hashtable<String, String> params = new Hashtable<String, String>();
					params.put("app_id", app_id);
					logoutStatuses.put(app_id, Status.WAITING_FOR_SERVER_RESPONSE);
					ta_intentPaywallPopup(TA_POPUP_TYPE_PAYMENT_ALERT, params);
				}
				debugLog("TAPaywall ta_receiveUserValidationJSON 15");
				this.ta_setProductsLeft(app_id);
			}
			debugLog("TAPaywall ta_receiveUserValidationJSON 16");

		}

	}
	
	/**
	 * Decides whether content id ACI may be shown and returns the status stored for it: local
	 * answers come straight back, a non-strict server check returns WAITING_FOR_SERVER_RESPONSE,
	 * and a strict one blocks until ta_receiveValidation has stored the outcome.
	 */
	public int ta_validateContent(String app_id, String ACI, boolean strictMode, boolean eventuallyLoginScreen, String[] callbackParameters) throws JSONException{
				
		JSONArray accessedProducts;
        JSONObject productsLeft;
        JSONObject ACIEntry = new JSONObject();     
		JSONArray rules;
		int status = -5;
		
        JSONObject configJSON = this.configJSONs.get(app_id);
        accessedProducts = this.accessedProductsLists.get(app_id);
        productsLeft = this.productsLeftCounters.get(app_id);
		
        // The login_screen flag is kept in this content's status entry and read again by
        // ta_receiveValidation when the server refuses access.
        ACIEntry.put("login_screen", eventuallyLoginScreen);
        this.eventualLoginScreen = eventuallyLoginScreen;
        
        //Save parameters inside callbackParameters map
		if(callbackParameters != null){
        	Map<String, String[]> validateCallbackParams;
        	try {
        		validateCallbackParams = validateCallbackParameters.get(app_id);
			} catch (Exception e) {
				e.printStackTrace();
				validateCallbackParams = new HashMap<String, String[]>();
			}
            if(validateCallbackParams == null) {
            	validateCallbackParams = new HashMap<String, String[]>();
            }
            validateCallbackParams.put(ACI, callbackParameters);
			this.validateCallbackParameters.put(app_id, validateCallbackParams);
		}
        
        

        
        this.strict = strictMode;
        
       	// Without a counter the content is refused with INTERNAL_ERROR before any other check,
       	// even when the paywall is disabled.
       	if(productsLeft == null)
		{
			debugLog("TAPaywallDebug ta_validateContent productsLeft == null so returning failed validation");
			status = Status.INTERNAL_ERROR;
			ACIEntry.put("status", status);
			Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
			if(valStatus == null) {
				valStatus = new HashMap<String, JSONObject>();
			}
			valStatus.put(ACI, ACIEntry);
			validateStatuses.put(app_id, valStatus);
			if(this.callbacks != null){
				this.callbacks.ta_onValidationError(Status.INTERNAL_ERROR, app_id, ACI, callbackParameters);
			}
			return status;
		}
		else{
			
			if(this.initStatuses.get(app_id) != Status.WAITING_FOR_SERVER_RESPONSE)
			{
				debugLog("TAPaywallDebug ta_validateContent 1");

				// A disabled paywall grants access without a server call and without adding the
				// content id to the accessed list.
				if(this.disablePaywall)
				{
					debugLog("TAPaywallDebug ta_validateContent 3");
					status = Status.VALIDATION_SUCCESS;
					ACIEntry.put("status", status);
					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);
					if(this.callbacks != null){
						this.callbacks.ta_onValidationSuccess(app_id, ACI, callbackParameters);
					}
					return status;			
				}

				boolean isProductAlreadyAccessed = false;
				if(accessedProducts != null)
				{

					debugLog("TAPaywallDebug ta_validateContent 2");

					// A content id already in the list passes again without a server call; the
					// match is exact, e.g. "a/1" does not match "a/10".
					for(int index = 0; index < accessedProducts.length(); index++)
					{
						if(accessedProducts.get(index).equals(ACI))
						{
							isProductAlreadyAccessed = true;
							break;
						}

					}
					if(isProductAlreadyAccessed){
						debugLog("TAPaywallDebug ta_validateContent 3");
						status = Status.VALIDATION_SUCCESS;
						ACIEntry.put("status", status);
						Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
						if(valStatus == null) {
							valStatus = new HashMap<String, JSONObject>();
						}
						valStatus.put(ACI, ACIEntry);
						validateStatuses.put(app_id, valStatus);
						if(this.callbacks != null){
							this.callbacks.ta_onValidationSuccess(app_id, ACI, callbackParameters);
						}
						return status;
					}

				}
				else
				{
					// The new empty array is put in the map at once so ta_receiveValidation, which
					// reads the list from the map, appends to this same array.
					accessedProducts = new JSONArray();
					this.accessedProductsLists.put(app_id, accessedProducts);


					debugLog("TAPaywallDebug ta_validateContent 4");
				}

				debugLog("TAPaywallDebug ta_validateContent 5");
				rules = configJSON.getJSONObject("products_rules").getJSONArray("rules");

				String productType = "";
				// A null result is turned into "", which counts as paid content unless the
				// config's free_product_type is "" too.
				productType = ta_getProductType(ACI, rules,app_id);
				if(productType == null){
					productType="";
				}
				debugLog("TAPaywallDebug ta_validateContent 6 productType=" + (productType == null ? "null" : productType));
				//free product or product types to exclude from the paywall
				if(!productType.equals(configJSON.getString("free_product_type")))
				{
					debugLog("TAPaywallDebug ta_validateContent 7");
					debugLog("TAPaywallDebug ta_validateContent8 productsLeft=" + productsLeft.toString() + " userLogin=" + (this.userLogins.get(app_id) == null ? "null" : this.userLogins.get(app_id).toString()));

					// The mac covers machine id, ACI and product type and is hashed twice with the
					// session string, as in ta_validateUser, so the server can check these
					// parameters.
					String urlParams = "ta_MACHINE_ID=" + this.MACHINE_ID + "&ACI=" + ACI + "&productType=" + productType;
					String paramsMD5 =md5(urlParams);


					String mac = md5(paramsMD5 + configJSONs.get(app_id).get("sessionString"));

					urlParams += "&mac=" + mac;

					String url = "http://" + app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE + "?service=validate&" + urlParams;

					debugLog("TAPaywallDebug ta_validateContent 9 url=" + url);

					// WAITING is stored before the request starts so the reply, whenever it comes,
					// finds the entry and its login_screen flag.
					status = Status.WAITING_FOR_SERVER_RESPONSE;
					ACIEntry.put("status", status);
					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);

					if(!strictMode)
					{
						debugLog("TAPaywallDebug ta_validateContent 10");
						TaMeteredPaywallHttpRequest validationJSONRequest = new TaMeteredPaywallHttpRequest(1);
						validationJSONRequest.getJSONAsynchronouslyFromUrl(url);
					}
					else{
						debugLog("TAPaywallDebug ta_validateContent 13");
						TaMeteredPaywallHttpRequest validationJSONRequest = new TaMeteredPaywallHttpRequest(1);
						// Strict mode blocks the calling thread on the request and handles the
						// reply in place, so the return below already shows the server outcome; a
						// null reply leaves the status at WAITING.
						JSONObject validationJSON = validationJSONRequest.getJSONSynchronouslyFromUrl(url);
						ta_receiveValidation(validationJSON);
					}											
				}
				else //free product type, validation just silently succeeds
				{
					debugLog("TAPaywallDebug ta_validateContent 14");
					status = Status.VALIDATION_SUCCESS;
					ACIEntry.put("status", status);
					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);
					if(this.callbacks != null){
						this.callbacks.ta_onValidationSuccess(app_id, ACI, callbackParameters);
					}
				}

			}
			else //initialization still waiting for the server
			{
				debugLog("TAPaywallDebug ta_validateContent 14");
				// While the config is still pending, non-strict mode lets the content through and
				// strict mode refuses it with INTERNAL_ERROR.
				if(!strictMode)
				{
					debugLog("TAPaywallDebug ta_validateContent 15");
					status = Status.VALIDATION_SUCCESS;
					ACIEntry.put("status", status);
					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);
					if(this.callbacks != null){
						this.callbacks.ta_onValidationSuccess(app_id, ACI, callbackParameters);
					}
				}
				else
				{
					debugLog("TAPaywallDebug ta_validateContent 16");
					status = Status.INTERNAL_ERROR;
					ACIEntry.put("status", status);
					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);
					if(this.callbacks != null){
						this.callbacks.ta_onValidationError(Status.INTERNAL_ERROR, app_id, ACI, callbackParameters);
					}
				}


			}
			

			
		}
       	// The status is read back from the map rather than the local variable, so the strict path
       	// returns what ta_receiveValidation stored, including the status after a retry.
       	debugLog("TAPaywallDebug ta_validateContent 17 returning " + this.validateStatuses.get(app_id).get(ACI).getInt("status"));

		return this.validateStatuses.get(app_id).get(ACI).getInt("status");
		
	}
	

	
	//called after ta_validateContent
	void ta_receiveValidation(JSONObject validation) throws JSONException
	{
		// Applies a server validation reply: status 0 with unlimited or non-negative products-left
		// grants access and updates the counter; a count of "null" or below zero refuses access;
		// other statuses are errors, and a session expiry triggers a reset and a new validation.
		debugLog("TAPaywallDebug ta_receiveValidation 0 validation=" + (validation == null ? "null" : validation.toString()));
		if(validation == null)
		{	
			debugLog("TAPaywallDebug ta_receiveValidation 0.1 validation==null, returning with no action");
			return;
		}
		else
		{

			// Both ids come from the reply, so a reply without them throws JSONException to the
			// caller before any state changes.
			String app_id = validation.getString("app_id");
			String ACI = validation.getString("ACI");
			JSONObject configJSON = this.configJSONs.get(app_id);
			JSONArray accessedProducts = this.accessedProductsLists.get(app_id);
			JSONObject productsLeft = this.productsLeftCounters.get(app_id);
			JSONObject userLogin = this.userLogins.get(app_id);

			if(accessedProducts == null){
				accessedProducts = new JSONArray();
			}
			if(productsLeft == null){
				productsLeft = new JSONObject();
			}


			int status = Status.INTERNAL_ERROR;

			try {
				debugLog("TAPaywallDebug ta_receiveValidation 0");
				status = validation.getJSONObject("error").getInt("status");
				debugLog("TAPaywallDebug ta_receiveValidation 0.1");
			} catch (JSONException e) {
				debugLog("TAPaywallDebug ta_receiveValidation 0.2");
				status = Status.INTERNAL_ERROR;
				e.printStackTrace();
			}
			//the server reports success with status 0
			if (status == 0)
			{		
				debugLog("TAPaywallDebug ta_receiveValidation 2");
				String productType = validation.getJSONObject("outcome").getString("productType");



				String prodsLeft = validation.getJSONObject("outcome").getString("productsLeft");
				// "unlimited" grants access and records the content id without touching the
				// counter or showing any popup.
				if(prodsLeft.equals("unlimited")){
					//give access to the current article
					accessedProducts.put(ACI);
					this.accessedProductsLists.put(app_id, accessedProducts);
					ta_storeAccessedProducts(app_id, accessedProducts);

					JSONObject ACIEntry = this.validateStatuses.get(app_id).get(ACI);
					if(ACIEntry == null) {
						ACIEntry = new JSONObject();
					}
					ACIEntry.put("status", Status.VALIDATION_SUCCESS);
					String[] callbackParams = null;
					try {
						if(this.validateCallbackParameters.containsKey(app_id)){
							callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the entry already existed, the put above changed the object held in the
					// map, so the new status is visible when the callback runs; the map puts after
					// the callback only matter for a newly created entry.
					callbacks.ta_onValidationSuccess(app_id, ACI, callbackParams);
					

					Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
					if(valStatus == null) {
						valStatus = new HashMap<String, JSONObject>();
					}
					valStatus.put(ACI, ACIEntry);
					validateStatuses.put(app_id, valStatus);
				}
				else
				{
					int left = -1;

					// The server sends "null" when nothing is left; left then stays -1 and access
					// is refused in the else branch below.
					if(!validation.getJSONObject("outcome").getString("productsLeft").equals("null"))
					{
						debugLog("TAPaywallDebug ta_receiveValidation 2.99");
						left = validation.getJSONObject("outcome").getInt("productsLeft");
					}

					if(left >= 0)
				     {	

						debugLog("TAPaywallDebug ta_receiveValidation 3");
						accessedProducts.put(ACI);
						this.accessedProductsLists.put(app_id, accessedProducts);
						ta_storeAccessedProducts(app_id, accessedProducts);
						String userSubscription = "UNREGISTERED";
						try {
							debugLog("TAPaywallDebug ta_receiveValidation 3.1 userLogin=" + (userLogin == null ? "null" : userLogin.toString()));
							if(userLogin != null)
							{
								userSubscription = userLogin.getString("subscription");
							}
							
						} catch (Exception e) {
							debugLog("TAPaywallDebug ta_receiveValidation 3.2");
							userSubscription = "UNREGISTERED";
						}

						if(userSubscription == null || userSubscription.equals(""))
						{
							debugLog("TAPaywallDebug ta_receiveValidation 3.3");
							userSubscription = "UNREGISTERED";
						}

						// The counter group is chosen by the user's subscription, falling back to
						// UNREGISTERED and then to an empty object when neither group exists.
						JSONObject prodLeftFromConfig = null;
						try {
							debugLog("TAPaywallDebug ta_receiveValidation 3.4 userSubscription=" + userSubscription);
							prodLeftFromConfig = productsLeft.getJSONObject(userSubscription);
							} catch (JSONException e) {
								debugLog("TAPaywallDebug ta_receiveValidation 3.5");
								e.printStackTrace();
								try {
									debugLog("TAPaywallDebug ta_receiveValidation 3.6");
									prodLeftFromConfig = productsLeft.getJSONObject("UNREGISTERED");
								} catch (JSONException e1) {
									e1.printStackTrace();
									debugLog("TAPaywallDebug ta_receiveValidation 3.7");
									prodLeftFromConfig = new JSONObject();
								}
							}
						if(prodLeftFromConfig == null){
							debugLog("TAPaywall ta_receiveValidation 3.8");
							prodLeftFromConfig = new JSONObject();
						}
						debugLog("TAPaywall ta_receiveValidation 3.9");
						// The server's count replaces the local one for this product type; e.g.
						// counter {"UNREGISTERED":{"article":5}} and a reply of 3 for "article"
						// gives {"UNREGISTERED":{"article":3}}.
						prodLeftFromConfig.put(productType, left);
						productsLeft.put(userSubscription, prodLeftFromConfig);
						this.productsLeftCounters.put(app_id, productsLeft);
						ta_storeProductsLeft(app_id, productsLeft);


						//check if we need to show the Products Left popup
						int maxThresholdPerType = configJSON.getJSONObject(userSubscription).getInt(productType);
						JSONObject productTypeThresholds = configJSON.getJSONObject(productType);
						int minThresholdPerType = productTypeThresholds.getInt("min_threshold");
						//one is added to left because a product has just been validated
						if(this.showFirstProductsLeftPopup && (left + 1 == maxThresholdPerType)){
							debugLog("TAPaywallDebug ta_receiveValidation 4");
							Hashtable<String, String> params = new Hashtable<String, String>();
							params.put("app_id", app_id);
							params.put("ACI", ACI);
							params.put("productsLeft", Integer.toString(left));
							ta_intentPaywallPopup(TA_POPUP_TYPE_PRODUCTS_LEFT, params);
						}
						else if(this.showLatestProductsLeftPopup && (left < minThresholdPerType)){
							debugLog("TAPaywallDebug ta_receiveValidation 5");
							Hashtable<String, String> params = new Hashtable<String, String>();
							params.put("app_id", app_id);
							params.put("ACI", ACI);
							params.put("productsLeft", Integer.toString(left));
							ta_intentPaywallPopup(TA_POPUP_TYPE_PRODUCTS_LEFT, params);
						}
								
						JSONObject ACIEntry = this.validateStatuses.get(app_id).get(ACI);

						if(ACIEntry == null) {
							ACIEntry = new JSONObject();
						}
						ACIEntry.put("status", Status.VALIDATION_SUCCESS);
						String[] callbackParams = null;
						try {
							if(this.validateCallbackParameters.containsKey(app_id)){
								callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						callbacks.ta_onValidationSuccess(app_id, ACI, callbackParams);
						

						Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
						if(valStatus == null) {
							valStatus = new HashMap<String, JSONObject>();
						}
						valStatus.put(ACI, ACIEntry);
						validateStatuses.put(app_id, valStatus);
							
					}
					else {
						debugLog("TAPaywallDebug ta_receiveValidation 6");
						// The login_screen flag saved by ta_validateContent decides, together with
						// showPaywall, whether the refusal opens the paywall popup; any error
						// reading it counts as false.
						boolean eventuallyLoginScreen = false;
						try{
							if(this.validateStatuses.containsKey(app_id) && this.validateStatuses.get(app_id).containsKey(ACI)){
								Log.d("D", "TAPaywallDebug ta_receiveValidation 6.1 ACI=" + this.validateStatuses.get(app_id).get(ACI).toString());
							if(this.validateStatuses.get(app_id).get(ACI).has("login_screen")){
								Log.d("D", "TAPaywallDebug ta_receiveValidation 6.2");
								eventuallyLoginScreen = this.validateStatuses.get(app_id).get(ACI).getBoolean("login_screen");
								}
							}
						}catch(Exception e){
							Log.d("D", "TAPaywallDebug ta_receiveValidation 6.3 exception when checking login screen");
							eventuallyLoginScreen = false;
						}
						if(eventuallyLoginScreen)
						{
							debugLog("TAPaywallDebug ta_receiveValidation 7");
							if(this.showPaywall)
							{
								debugLog("TAPaywallDebug ta_receiveValidation 8");
								Hashtable<String, String> params = new Hashtable<String, String>();
								params.put("app_id", app_id);
								params.put("ACI", ACI);
								ta_intentPaywallPopup(TA_POPUP_TYPE_PAYWALL, params);
							}	
						}
						debugLog("TAPaywallDebug ta_receiveValidation 9");
						
						JSONObject ACIEntry = this.validateStatuses.get(app_id).get(ACI);

						if(ACIEntry == null) {
							ACIEntry = new JSONObject();
						}
						// The failure is stored in the entry before the fail callback runs.
						ACIEntry.put("status", Status.VALIDATION_FAIL);
						Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
						if(valStatus == null) {
							valStatus = new HashMap<String, JSONObject>();
						}
						valStatus.put(ACI, ACIEntry);
						validateStatuses.put(app_id, valStatus);
						String[] callbackParams = null;
						try {
							if(this.validateCallbackParameters.containsKey(app_id)){
								callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						callbacks.ta_onValidationFail(app_id, ACI, callbackParams);
						
							
						debugLog("TAPaywallDebug ta_receiveValidation 10");
					}

				}



			}
			else {
				debugLog("TAPaywallDebug ta_receiveValidation 11 status=" + status);		
					// Known error codes are kept and anything else becomes INTERNAL_ERROR; e.g. a
					// reply status of -9 is stored and reported as -5.
					switch(status){
					case Status.CONNECTION_ERROR:
						break;
					case Status.SESSION_EXPIRED:
						status = Status.SESSION_EXPIRED;
						break;
					case Status.WRONG_ACI:
						break;
					case Status.WRONG_APP_ID:
						break;
					default:
						status = Status.INTERNAL_ERROR;
					}
					
					// After an expired session the config is reloaded on this thread and the same
					// content is validated again with the last strict mode and login flag; this
					// path calls no error callback itself.
					if(status == Status.SESSION_EXPIRED)
					{
						//session expired: reset config and validate again
						debugLog("TAPaywall ta_receiveValidation 12");
						ta_resetPaywall(app_id);
						ta_validateContent(app_id, ACI, strict, eventualLoginScreen, null);

						debugLog("TAPaywall ta_receiveValidation 12.1");
					}
					else
					{
						debugLog("TAPaywall ta_receiveValidation 13");
						
						JSONObject ACIEntry = this.validateStatuses.get(app_id).get(ACI);

						if(ACIEntry == null) {
							ACIEntry = new JSONObject();
						}
						ACIEntry.put("status", status);
						Map<String, JSONObject> valStatus = validateStatuses.get(app_id);
						if(valStatus == null) {
							valStatus = new HashMap<String, JSONObject>();
						}
						valStatus.put(ACI, ACIEntry);
						validateStatuses.put(app_id, valStatus);
						String[] callbackParams = null;
						try {
							callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						callbacks.ta_onValidationError(status, app_id, ACI, callbackParams);
						debugLog("TAPaywall ta_receiveValidation 14");
					}
					debugLog("TAPaywallDebug ta_receiveValidation 15");
			}

			debugLog("TAPaywallDebug ta_receiveValidation 16");


		}
	
	}
	
	
	/**
	 * Logs out the stored user of an app id: an UNREGISTERED login or one without a user reports
	 * USER_NOT_LOGGED, a disabled paywall reports WAITING_FOR_SERVER_RESPONSE, verbose mode opens
	 * the profile popup, and otherwise ta_autoLogout asks the server directly.
	 */
	public int ta_logout(String app_id, boolean verboseLogout, String[] callbackParameters){
		debugLog("TAPaywall ta_logout app_id=" + app_id + " verboseLogout=" + verboseLogout);
		
		if(callbackParameters != null){
			this.logoutCallbackParameters.put(app_id, callbackParameters);
		}
			
		JSONObject userLogin;
		try {
			userLogin = this.userLogins.get(app_id);
			// A login without a subscription field throws here, is logged, and goes on to the user
			// check below.
			String subs = userLogin.getString("subscription");
			if(subs != null && subs.equals("UNREGISTERED")){
				this.logoutStatuses.put(app_id, Status.USER_NOT_LOGGED);
				String[] callbackParams = null;
				try {
					callbackParams = this.logoutCallbackParameters.get(app_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				callbacks.ta_onLogoutError(Status.USER_NOT_LOGGED, app_id, callbackParams);
				return Status.USER_NOT_LOGGED;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String user = null;
		try {
			userLogin = this.userLogins.get(app_id);
			user = userLogin.getString("user");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// JSONObject.getString throws for a missing key, so user stays null only when the stored
		// login has no "user"; the method then reports the error and returns the status stored
		// here.
		if(user == null){
			this.logoutStatuses.put(app_id, Status.USER_NOT_LOGGED);
			String[] callbackParams = null;
			try {
				callbackParams = this.logoutCallbackParameters.get(app_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			callbacks.ta_onLogoutError(Status.USER_NOT_LOGGED, app_id, callbackParams);
		}
		else if(this.disablePaywall){
			this.logoutStatuses.put(app_id, Status.WAITING_FOR_SERVER_RESPONSE);
			String[] callbackParams = null;
			try {
				callbackParams = this.logoutCallbackParameters.get(app_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			callbacks.ta_onLogoutError(Status.WAITING_FOR_SERVER_RESPONSE, app_id, callbackParams);
			return Status.WAITING_FOR_SERVER_RESPONSE;
		}
		else {

			if(verboseLogout){
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("user", user);
				params.put("app_id", app_id);
			
				ta_intentPaywallPopup(TA_POPUP_TYPE_USER_PROFILE, params);
				// In verbose mode no request is sent here; the status stays WAITING until the
				// popup page leads to a logout reply.
				this.logoutStatuses.put(app_id, Status.WAITING_FOR_SERVER_RESPONSE);
			}
			else
			{
				Hashtable<String, String> params = new Hashtable<String, String>();
				params.put("app_id", app_id);
				params.put("user", user);
				
				ta_autoLogout(params);
		
			}	
		}
		
		// Returns the status recorded by the branch that ran, e.g. WAITING_FOR_SERVER_RESPONSE
		// right after ta_autoLogout.
		return this.logoutStatuses.get(app_id);
		
	}
	
	
	/**
	 * Returns true only when the stored login has both "user" and "password", and in that case
	 * opens the login form popup; nothing is sent to the server here.
	 */
	private boolean ta_autoLogin(String app_id)
	{
		JSONObject userLogin;
		String username = null;
		String password = null;
		
		userLogin = this.userLogins.get(app_id);
		if(userLogin != null){
			try {
				if(userLogin.has("user")){
					username = userLogin.getString("user");
				}
				if(userLogin.has("password")){
					password = userLogin.getString("password");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		
		boolean silentLogin = false;
		if(username == null || password == null)
		{
			return false;
		}
		else
		{
			ta_intentPaywallPopup(TA_POPUP_TYPE_LOGIN_FORM, null);
			silentLogin = true;
		}
		return silentLogin;
	}
	
	
	
	/**
	 * Sends the logout request for a user with request type 3; missing params become "", and the
	 * mac is built as for validation from the machine id, the user and the session string.
	 */
	public void ta_autoLogout(Hashtable<String, String> params){
		String app_id = params.get("app_id");
		String user = params.get("user");
		
		if(app_id == null){
			app_id = "";
		}
		if(user == null){
			user = "";
		}
		
		String urlParams = "ta_MACHINE_ID=" + this.MACHINE_ID + "&user=" + user;
		
		String mac = "";
		String paramsMD5;
		try {
			paramsMD5 = md5(urlParams);
			mac = md5(paramsMD5 + this.configJSONs.get(app_id).get("sessionString"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		urlParams += "&mac=" + mac;
		
		String url = "http://" + app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE + "?service=logout&" + urlParams;
		TaMeteredPaywallHttpRequest logoutJSONRequest = new TaMeteredPaywallHttpRequest(3);
		logoutJSONRequest.getJSONAsynchronouslyFromUrl(url);
		// The status is set to waiting after the request starts; ta_receiveLogoutConfirmation
		// later replaces it.
		this.logoutStatuses.put(app_id, Status.WAITING_FOR_SERVER_RESPONSE);
	}
	
	
	/**
	 * Handles the logout reply for the last initialised app id, the value in the app_id field,
	 * since the reply itself is not read for an app id.
	 */
	void ta_receiveLogoutConfirmation(JSONObject logout) throws JSONException
	{
		int status = Status.INTERNAL_ERROR;
		try {
			debugLog("TAPaywallDebug ta_receiveLogoutConfirmation 0");
			status = logout.getJSONObject("error").getInt("status");
			debugLog("TAPaywallDebug ta_receiveLogoutConfirmation 0.1");
		} catch (JSONException e) {
			debugLog("TAPaywallDebug ta_receiveLogoutConfirmation 0.2");
			status = Status.INTERNAL_ERROR;
			e.printStackTrace();
		}
		//the server reports success with status 0
		if(status == 0){
			debugLog("TAPaywallDebug ta_receiveLogoutConfirmation 1");
			// On success the stored login is replaced by a new object, so the stored user and
			// password are gone afterwards.
			JSONObject userLogin = new JSONObject();
			userLogin.put("profile", "UNREGISTERED");
			this.userLogins.put(app_id, userLogin);
			ta_storeUserLogin(app_id, userLogin);
			this.logoutStatuses.put(app_id, Status.SUCCESS);
			String[] callbackParams = null;
			try {
				callbackParams = this.logoutCallbackParameters.get(app_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			callbacks.ta_onLogoutSuccess(app_id, callbackParams);
		}
		else
		{
			debugLog("TAPaywallDebug ta_receiveLogoutConfirmation 2 status=" + status);
			switch (status) {
			case Status.CONNECTION_ERROR:
				this.logoutStatuses.put(app_id, Status.CONNECTION_ERROR);
				break;
			// An expired session reloads the config and starts a verbose logout again with the
			// saved parameters; the error callback below still reports SESSION_EXPIRED.
			case Status.SESSION_EXPIRED:
				this.logoutStatuses.put(app_id, Status.SESSION_EXPIRED);
				ta_resetPaywall(app_id);
				ta_logout(app_id, true, this.logoutCallbackParameters.get(app_id));
				break;
			case Status.USER_NOT_LOGGED:
				this.logoutStatuses.put(app_id, Status.USER_NOT_LOGGED);
				break;
			case Status.WRONG_APP_ID:
				this.logoutStatuses.put(app_id, Status.WRONG_APP_ID);
				break;
			default:
				this.logoutStatuses.put(app_id, Status.INTERNAL_ERROR);
				break;
			}

			String[] callbackParams = null;
			try {
				callbackParams = this.logoutCallbackParameters.get(app_id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			callbacks.ta_onLogoutError(status, app_id, callbackParams);
		}
	}
	
	
	/**
	 * Saves user and password (param key "pwd") into the stored login, creating it if needed;
	 * missing values are stored as "", which ta_autoLogin treats as present.
	 */
	public void ta_rememberUser(Hashtable<String, String> params) {
		String app_id = params.get("app_id");
		String user = params.get("user");
		String password = params.get("pwd");
		
		try{

			if(app_id == null){
				app_id = "";
			}
			if(user == null){
				user = "";
			}
			if(password == null){
				password = "";
			}
			

			debugLog("TAPaywallDebug ta_rememberUser 0 user=" + user + " app_id=" + app_id);
			
			JSONObject userLogin;
			userLogin = this.userLogins.get(app_id);
			if(userLogin == null){
				userLogin = new JSONObject();
			}
			userLogin.put("user", user);
			userLogin.put("password", password);
			debugLog("TAPaywallDebug ta_rememberUser 1 user=" + user);
			this.userLogins.put(app_id, userLogin);

			ta_storeUserLogin(app_id, userLogin);
			debugLog("TAPaywallDebug ta_rememberUser 2");
		
		}catch(JSONException e)
		{
			debugLog("TAPaywall exception in ta_rememberUser");
			e.printStackTrace();
		}
		
	}
	
	
	//returns the javascript that passes the stored credentials to the login page
	public String ta_getLoginInfo(String app_id){
		// Builds a call only when both stored user and password are non-empty, e.g. user u1 and
		// password p give javascript: ta_getUserInfo("u1","p"); otherwise the result is "".
		debugLog("TAPaywalLDebug ta_getLoginInfo app_id=" + app_id);
		String usr = "";
		String pwd = "";
		String callbackScript = "";
		try
		{
			debugLog("TAPaywallDebug ta_getLoginInfo 1");
			if(app_id != null && app_id != "")
			{
				debugLog("TAPaywallDebug ta_getLoginInfo 2");
				JSONObject userLogin = this.userLogins.get(app_id);
				debugLog("TAPaywallDebug ta_getLoginInfo 2 userLogin=" + (userLogin == null ? "null" : userLogin.toString()));
				if(userLogin != null){
					if(userLogin.has("user") && userLogin.has("password")){
						usr = userLogin.getString("user");
						pwd = userLogin.getString("password");
					}
				}
				if(usr == null){
					usr = "";
				}
				if(pwd == null){
					pwd = "";
				}
				debugLog("TAPaywallDebug ta_getLoginInfo 3");
			}
		}
		catch(JSONException e)
		{
			debugLog("TAPaywallDebug ta_getLoginInfo JSONException");
			usr = "";
			pwd = "";
			e.printStackTrace();
		}
		if(!usr.equals("") && !pwd.equals(""))
		{
			//credentials are quoted as string literals so they cannot break out of the script
			callbackScript = "javascript: ta_getUserInfo(" + JSONObject.quote(usr) + "," + JSONObject.quote(pwd) + ");";
		}

		return callbackScript;
	}

	
	/**
	 * Records a login reported through params: user and subscription are saved, and when an ACI is
	 * given that content is marked as accessed and its validation is reported as a success.
	 */
	public void ta_userLoggedIn(Hashtable<String, String> params)
	{
		debugLog("TAPaywallDebug ta_userLoggedIn 0");
		
		String user = params.get("user");
		String user_subscription = params.get("user_subscription");
		String ACI = params.get("ACI");
		String app_id = params.get("app_id");
		
		if(user == null){
			user = "";
		}
		if(user_subscription == null){
			user_subscription = "";
		}
		if(app_id == null){
			app_id = "";
		}
        
        debugLog("TAPaywallDebug ta_userLoggedIn 1");
		
        JSONObject userLogin = this.userLogins.get(app_id);
        if(userLogin==null){
        	userLogin = new JSONObject();
        }
		try {
			userLogin.put("user", user);
	        userLogin.put("subscription",user_subscription);
	        this.userLogins.put(app_id, userLogin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
        debugLog("TAPaywallDebug ta_userLoggedIn 2 userLogin=" + (userLogin == null ? "null" : userLogin.toString()));
		
        ta_storeUserLogin(app_id, userLogin);

        if(ACI != null){
        	JSONArray accessedProducts = this.accessedProductsLists.get(app_id);
        	// The already-present test looks for the ACI inside the list's JSON text, and the list
        	// is stored only when the ACI is added.
        	if(!accessedProducts.toString().contains(ACI)){
        		//add entry if it doesn't exist already
        		accessedProducts.put(ACI);
				this.accessedProductsLists.put(app_id, accessedProducts);
				
	        	ta_storeAccessedProducts(app_id, accessedProducts);	       	
        	}  
        	

        	 JSONObject ACIEntry = null;
        	 if(this.validateStatuses.get(app_id) != null){
        		 debugLog("TAPaywallDebug ta_userLoggedIn 3");
        		 ACIEntry = this.validateStatuses.get(app_id).get(ACI);
        	 }      	 
        	 if(ACIEntry == null) {
        		 ACIEntry = new JSONObject();
        	 }
 			
         	try {
	        	debugLog("TAPaywallDebug ta_userLoggedIn 4");
				// The success is stored in the content's entry, creating the per-app map if
				// needed, before the success callback runs.
				ACIEntry.put("status", Status.VALIDATION_SUCCESS);
				Map<String, JSONObject> valStatus = this.validateStatuses.get(app_id);
				if(valStatus == null) {
					valStatus = new HashMap<String, JSONObject>();
				}
				valStatus.put(ACI, ACIEntry);
				this.validateStatuses.put(app_id, valStatus);
				String[] callbackParams = null;
				try {
					if(this.validateCallbackParameters.containsKey(app_id)){
						callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				callbacks.ta_onValidationSuccess(app_id, ACI, callbackParams);
				   				
		}catch (JSONException e) {
			debugLog("TAPaywallDebug ta_userLoggedIn 5");
			e.printStackTrace();
		}
		}
	}
	
	
	/**
	 * Handles a user leaving the paywall by asking the host app, through the callbacks object, to
	 * close itself.
	 */
	public void ta_userGiveUp(Hashtable<String, String> params)
	{
		debugLog("TAPaywallDebug ta_userGiveUp()");
		String ACI = params.get("ACI");
		if(ACI==null){
			ACI = "";
		}
		
		try {
			String[] callbackParams = this.validateCallbackParameters.get(app_id).get(ACI);
		} catch (Exception e) {
		}
		callbacks.ta_killAppFromPaywall();
	}
	
	/**
	 * Finds the product type of content id ACI from the config rules, each a text "condition:
	 * type"; the first rule whose condition matches wins, and default_product_type is used when
	 * none matches.
	 */
	private String ta_getProductType(String ACI, JSONArray rules,String app_id)
	{

		String productType = "";
		debugLog("TAPaywallDebug ta_getProductType 1 productType=" + productType);
		JSONObject configJSON = this.configJSONs.get(app_id);
		try {
			debugLog("TAPaywallDebug ta_getProductType 2 productType=" + productType);
			if(configJSON != null)
			{
				debugLog("TAPaywallDebug ta_getProductType 3 productType=" + productType);
				productType = configJSON.getString("default_product_type");
				debugLog("TAPaywallDebug ta_getProductType 4 productType=" + productType);
			}

		} catch (JSONException e) {
			debugLog("TAPaywallDebug ta_getProductType 5 productType=" + productType);
			productType = "";
			e.printStackTrace();
		
		}

		debugLog("TAPaywallDebug ta_getProductType 6 productType=" + productType);
		for(int i = 0; i < rules.length(); i++){
			
			try {
				String rule = rules.getString(i);
				debugLog("TAPaywallDebug ta_getProductType 7 i=" + i + " Rule text:" + rule + " productType=" + productType);
				// Only the parts before the first and second colon are used; the type has its
				// spaces removed, e.g. "sports OR NOT premium: free" gives condition "sports OR
				// NOT premium" and type "free".
				String[] ruleSplit = rule.split(":");


				if(ruleSplit.length >= 2)
				{	
					String condition = ruleSplit[0];
					String currentProductType = ruleSplit[1].replaceAll(" ", "");

					String[] conditionORSplit = condition.split(" OR ");

					if(conditionORSplit.length == 0)
					{
						continue;
					}



					String[] categoriesOR = new String[conditionORSplit.length];

					debugLog("TAPaywallDebug ta_getProductType 8 condition=" + condition + " currentProductType=" + currentProductType + " conditionORSplit.length=" + conditionORSplit.length);
					for(int j = 0; j < conditionORSplit.length; j++)
					{
						debugLog("TAPaywallDebug ta_getProductType 9 j=" + j);
						// Each OR term has "NOT " turned into "!" and its spaces removed, so the
						// example becomes the terms "sports" and "!premium".
						String categoryOR = conditionORSplit[j].replaceAll("NOT ", "!").replaceAll(" ", "");
						debugLog("TAPaywallDebug ta_getProductType 10 categoryOR=" + categoryOR);
						categoriesOR[j] = categoryOR;
					}



					debugLog("TAPaywallDebug ta_getProductType 13");
					boolean isPageRespectingRule = false;
					String pageURL = ACI;
					for(int j = 0; j < categoriesOR.length; j++)
					{
						debugLog("TAPaywallDebug ta_getProductType 14 j=" + j + " categoriesOR[j]=" + categoriesOR[j]);
						if(categoriesOR[j].contains(" AND "))
						{

							debugLog("TAPaywallDebug ta_getProductType 20");
							String[] conditionsANDSplit = categoriesOR[j].split(" AND ");
							//every AND condition must hold for the page to respect the rule
							isPageRespectingRule = true;
							if(conditionsANDSplit.length == 0)
							{
								continue;
							}
							for(int k = 0; k < conditionsANDSplit.length; k++)
							{
								conditionsANDSplit[k] = conditionsANDSplit[k].replace("NOT ", "!");
									debugLog("TAPaywallDebug ta_getProductType 21 k=" + k + " conditionsANDSplit[k]=" + conditionsANDSplit[k]);
									if(!conditionsANDSplit[k].contains("!"))
									{
										debugLog("TAPaywallDebug ta_getProductType 22 respecting=" + isPageRespectingRule);
										if(!pageURL.contains(conditionsANDSplit[k]))
										{
											isPageRespectingRule = false;									
											debugLog("TAPaywallDebug ta_getProductType 23 respecting=" + isPageRespectingRule);
										}
									}
									else
									{
										debugLog("TAPaywallDebug ta_getProductType 24 respecting=" + isPageRespectingRule);
										if(pageURL.contains(conditionsANDSplit[k].replace("!", "")))
										{
											isPageRespectingRule = false;
											debugLog("TAPaywallDebug ta_getProductType 25 respecting=" + isPageRespectingRule);
										}

									}
							}

						}					
						else
						{
							debugLog("TAPaywallDebug ta_getProductType 15 respecting?" + isPageRespectingRule);
							// A plain term matches when the ACI contains it and a "!" term when it
							// does not; e.g. ACI "news/sports/1" contains "sports", so the example
							// rule gives "free".
							if(!categoriesOR[j].contains("!"))
							{
								debugLog("TAPaywallDebug ta_getProductType 16 respecting?" + isPageRespectingRule);
								if(pageURL.contains(categoriesOR[j]))
								{
									isPageRespectingRule = true;		
									debugLog("TAPaywallDebug ta_getProductType 17 respecting?" + isPageRespectingRule);
								}
							}
							else
							{
								debugLog("TAPaywallDebug ta_getProductType 18 respecting?" + isPageRespectingRule);
								if(!pageURL.contains(categoriesOR[j].replace("!", "")))
								{
									isPageRespectingRule = true;
									debugLog("TAPaywallDebug ta_getProductType 19 respecting?" + isPageRespectingRule);
								}
							}						
						}
					}

					// Once any term has matched the flag stays true for the rest of the rule, so
					// the first matching rule wins and later rules are not checked.
					if(isPageRespectingRule)
					{
							productType = currentProductType;
							debugLog("TAPaywallDebug ta_getProductType 26 respecting=" + isPageRespectingRule + " productType=" + productType);
							break;		
					}

				}
			} catch (JSONException e) {
				debugLog("TAPaywallDebug ta_getProductType 7.1 i=" + i + " productType=" + productType);
				e.printStackTrace();
			}

		}	

		debugLog("TAPaywallDebug ta_getProductType 27 returning productType=" + productType);
		return productType;
	}

	private void ta_createMACHINE_ID()
	{
		// A random UUID without its four hyphens gives a 32-character hex id, stored at once so
		// later starts read the same value.
		this.MACHINE_ID = UUID.randomUUID().toString().replace("-", "");
		ta_storeMACHINE_ID();
	}
	
	private void ta_storeMACHINE_ID()
	{
		this.editor.putString(TA_PREF_MACHINE_ID, MACHINE_ID);
	    this.editor.commit();//this needs to save the edit immediately
	}
	
	/**
	 * Overwrites the stored config for the app id; the value read first is only logged.
	 */
	private void ta_storeConfigJSON(String app_id, JSONObject configJSON)
	{
		debugLog("TAPaywall ta_storeConfigJSON reached");
		if(this.paywallSharedPreferences.contains(TA_PREF_CONFIG + app_id)){
			String configJSONFromStorage = this.paywallSharedPreferences.getString(TA_PREF_CONFIG + app_id, "");
			debugLog("TAPaywall ta_storeConfigJSON shared preferences contains config JSON=" + (configJSONFromStorage == null ? "null" : configJSONFromStorage));
		}
		else
		{
			debugLog("TAPaywall ta_storeConfigJSON shared preferences does not contain config JSON for this app_id");
		}

		this.editor.putString(TA_PREF_CONFIG + app_id, configJSON.toString());
		this.editor.commit();//this needs to save the edit immediately
	}
	
    private void ta_storeAccessedProducts(String app_id, JSONArray accessedProducts){
    	
		debugLog("TAPaywallDebug ta_storeAccessedProducts()");
		
        //DEBUG
        String accessedFromStorage = "";
        if(this.paywallSharedPreferences.contains(TA_PREF_ACCESSED_PROD + app_id))
        {
        	accessedFromStorage = this.paywallSharedPreferences.getString(TA_PREF_ACCESSED_PROD + app_id, "");
        	debugLog("TAPaywall ta_storeAccessedProducts shared preferences contains=" + (accessedFromStorage == null ? "null" : accessedFromStorage));
        } 
        else
        {
        	debugLog("TAPaywall ta_storeAccessedProducts shared preferences does not contain accessed products for this app_id");
        }
        
        
        // The one-day expire date is written only when no list is stored yet, so later additions
        // do not extend it; e.g. a list first stored at noon expires at noon the next day.
        if(accessedFromStorage == null || accessedFromStorage.equals(""))
        {
			Calendar c = new GregorianCalendar();
			debugLog("TAPaywallDebug ta_storeAccessedProducts original c=" + c.getTime());
			  	
			//we add here 1 day to today date
			int daysToAdd = 1;
			c.add(Calendar.DATE, daysToAdd);
			debugLog("TAPaywallDebug ta_storeAccessedProducts modified c=" + c.getTime());
			debugLog("TAPaywallDebug ta_storeAccessedProducts storing date as " + this.dateFormat.format(c.getTime()));
			
	        this.editor.putString(TA_PREF_ACCESSED_EXPIRE_DATE + app_id, (String)this.dateFormat.format(c.getTime()));
        }
        this.editor.putString(TA_PREF_ACCESSED_PROD + app_id, accessedProducts.toString());
        this.editor.commit();//this needs to save the edit immediately
    }
    
    /**
     * Stores the counter as JSON, writing a 30-day expire date only when no counter is stored yet,
     * so updates after a validation do not extend the window.
     */
    private void ta_storeProductsLeft(String app_id, JSONObject productsLeft){
    	
    	debugLog("TAPaywallDebug ta_storeProductsLeft()");
    	
        //this only saves into shared preferences, the
        //set of productsleft is already updated in memory when the validation succeeds
        
        //DEBUG
        String leftFromStorage = "";
        if(this.paywallSharedPreferences.contains(TA_PREF_PROD_LEFT + app_id))
        {
        	leftFromStorage = this.paywallSharedPreferences.getString(TA_PREF_PROD_LEFT + app_id, "");
        	debugLog("TAPaywall ta_storeProductsLeft shared preferences contains=" + (leftFromStorage == null ? "null" : leftFromStorage));
        }
        else
        {
        	debugLog("TAPaywall ta_storeProductsLeft shared preferences does not contain products left for this app_id");
        }
        

        
        if(leftFromStorage == null || leftFromStorage.equals("")){
        	
            //INITIALIZE EXPIRE DATE
            Calendar c = new GregorianCalendar();
        	debugLog("TAPaywallDebug ta_storeProductsLeft original c=" + c.getTime());
        	  	
        	//we add here 30 days to today date
        	int daysToAdd = 30;
        	c.add(Calendar.DATE, daysToAdd);
        	debugLog("TAPaywallDebug ta_storeProductsLeft modified c=" + c.getTime());
        	debugLog("TAPaywallDebug ta_storeProductsLeft storing date as " + this.dateFormat.format(c.getTime()));
			
	        this.editor.putString(TA_PREF_PROD_LEFT_EXPIRE_DATE + app_id, (String)this.dateFormat.format(c.getTime()));
        }
        
        // A null counter is stored as "{}", which ta_initPaywall later parses into an empty
        // counter.
        if(productsLeft == null)
        {
        	productsLeft = new JSONObject();
        }
        
        debugLog("TAPaywallDebug ta_storeProductsLeft storing to shared prefs app_id=" + app_id + " key=" + TA_PREF_PROD_LEFT + app_id + " productsLeft=" + (productsLeft == null ? "null" : productsLeft.toString()));
        this.editor.putString(TA_PREF_PROD_LEFT + app_id, productsLeft.toString());
        this.editor.commit();//this needs to save the edit immediately
    }


    /**
     * Stores the login as JSON text; ta_initPaywall parses it back under the same key on the next
     * start.
     */
    private void ta_storeUserLogin(String app_id, JSONObject userLogin)
    {
        this.editor.putString(TA_PREF_USER_LOGIN + app_id, userLogin.toString());
        this.editor.commit();//this needs to save the edit immediately
    }
    
    
    /**
     * Opens the paywall web page of the given type in the host app's popup activity, found by name
     * as the package returned by the callbacks object plus ".TaMeteredPaywallPopups"; if that
     * class cannot be loaded no popup opens.
     */
    private void ta_intentPaywallPopup(int popupType, Hashtable<String, String> params){
    	
    	String packageName = callbacks.ta_paywallCallbackActivityName();
    	String app_id = null;
    	String ACI = null;
    	String productsLeft = null;
    	String user = null;
    	Class<?> c;
    	
    	Intent intent;
    	try {
			c = Class.forName(packageName+".TaMeteredPaywallPopups");
			intent = new Intent(context, c);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
    	
    	// The host is built from the last initialised app id, not from params; the app_id read
    	// from params below is not used in the URL.
    	String url = "http://" + this.app_id + SERVER_BASE_URL + "/" + INCLUDE_PAGE;
    	boolean closeEnabled = true;		
    	if(params != null){
    		app_id = params.get("app_id");
    		ACI = params.get("ACI");
    		productsLeft = params.get("productsLeft");
    		user = params.get("user");		
    	}
    	
    	if(ACI == null){
    		ACI = "";
    	}
    	if(productsLeft == null){
    		productsLeft = "";
    	}
    	
    	switch (popupType) {
       		case TA_POPUP_TYPE_PAYMENT_ALERT:
       			url += "?service=popups&popup=paymentAlert&" + "ta_MACHINE_ID=" + this.MACHINE_ID; 	
       			break;
       		case TA_POPUP_TYPE_PAYWALL:
       			url += "?service=popups&popup=paywall&" + "ta_MACHINE_ID=" + this.MACHINE_ID + "&ACI=" + ACI; 
   				// Only the paywall popup is opened with closeEnabled false, which the popup
   				// activity gets as an extra.
   				closeEnabled = false;
   				break;
       		case TA_POPUP_TYPE_PRODUCTS_LEFT:
       			url += "?service=popups&popup=productsLeft&" + "ta_MACHINE_ID=" + this.MACHINE_ID + "&ACI=" + ACI + "&productsLeft=" + productsLeft; 
       			break;
       		case TA_POPUP_TYPE_USER_PROFILE:
       			url += "?service=popups&popup=userProfile&" + "ta_MACHINE_ID=" + this.MACHINE_ID + "&user=" + user; 
       			break;
       		case TA_POPUP_TYPE_LOGIN_FORM:
       			url += "?service=popups&popup=loginForm&" + "ta_MACHINE_ID=" + this.MACHINE_ID; 
       			break;
      		default:
      			return;
    	}

    	
       	intent.putExtra("URL", url);
       	intent.putExtra("closeEnabled", closeEnabled);
       	
       	if(this.context instanceof Activity){
       		debugLog("TAPaywall ta_intentPaywalPopup launching activity 1 url=" + url);
       		((Activity)this.context).startActivity(intent);
       	}
       	else{
       		debugLog("TAPaywall ta_intentPaywalPopup launching activity 2 url=" + url);
       		this.context.startActivity(intent);
       	}
       	
    }
    
    
    /**
     * Handles an expired session reported through params: for a non-empty app id the config is
     * reloaded on this thread, then the paywall popup opens when "paywall" is "1" and the login
     * form otherwise.
     */
    public void ta_sessionExpired(Hashtable<String, String> params){
    	String app_id = params.get("app_id");
    	String paywall = params.get("paywall");
    	debugLog("TAPaywall ta_sessionExpired 1 app_id=" + app_id + " paywall=" + paywall);
    	if(app_id != null && !app_id.equals("")){
    	debugLog("TAPaywall ta_sessionExpired 2");
    		ta_resetPaywall(app_id);
			if(paywall!= null && paywall.equals("1")){
    	debugLog("TAPaywall ta_sessionExpired 3");
				ta_intentPaywallPopup(TA_POPUP_TYPE_PAYWALL, params);
			}
			else{
    	debugLog("TAPaywall ta_sessionExpired 4");
				ta_intentPaywallPopup(TA_POPUP_TYPE_LOGIN_FORM, params);
			}
    	}
    		
    }

    
	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters; an
	 * empty input, or any failure, gives "" instead of a digest.
	 */
	private static String md5(final String s) {
	    try {

	    	if(s.length() == 0)
	    	{
	    		return "";
	    	}
	    	
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i<messageDigest.length; i++) {
	            // Masking with 0xFF makes a negative byte positive and the loop pads to two
	            // digits, e.g. -1 becomes "ff" and 10 becomes "0a".
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            
	            hexString.append(h);
	        }
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }

	    return "";

	}
	
	/**
	 * Logging is on only while debugMode is true, which ta_initPaywall resets on every call.
	 */
	private void debugLog(String m)
	{
		if(this.debugMode){
			if(m != null)
			{
				Log.d("D", m);
			}
		}
		
	}

}
