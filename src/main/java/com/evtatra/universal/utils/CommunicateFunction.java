/*
 * Bridges Java and the native AndroidWiFi library, which the static block loads and whose entry
 * points are declared here. Init builds the process-wide instance, stores the context and calls
 * RegistJavaCallback and SetTempPath. The Java methods with Callback in their names forward
 * strings to at most one registered handler per kind, to analytics, or to the log. m_Context and
 * the instance are static and shared, while the handlers belong to the instance. Init must
 * therefore run before GetInstance, handler registration or GetNewworkState are used.
 */
package com.evtatra.universal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class CommunicateFunction {

    /**
     * Null until Init runs, and replaced by a fresh instance on every Init call.
     */
    public static CommunicateFunction theCommunicateFunction;

    /**
     * One handler per kind; registering again replaces the previous one, and a new Init discards
     * all three along with the old instance.
     */
    private Handler	m_thePersonalHandler;
    private Handler	m_theWiFiHandler;
    private Handler	m_theToastHandler;

    /**
     * Static and set only by Init; GetNewworkState and UMengCallbackString read it.
     */
    private static Context m_Context;

    public void	RegisterPersonalHandler(Handler theHandler)
    {
        m_thePersonalHandler	= theHandler;
    }

    /** Drops theHandler if it is still the one registered, so a later screen's handler stays. */
    public void	UnRegisterPersonalHandler(Handler theHandler)
    {
        if (m_thePersonalHandler == theHandler)
            m_thePersonalHandler	= null;
    }

    public void	RegisterWiFiHandler(Handler theHandler)
    {
        m_theWiFiHandler		= theHandler;
    }

    public void RegisterToastHandler(Handler theHandler)
    {
        m_theToastHandler		= theHandler;
    }

    public native void RegistJavaCallback();

    public native void SetGPS(String strGPS);

    public native int AddTrackMsg(int iMsgIndex, String strBssid, String strSsid, String strPwd, String strLon, String strLat, String strTime, String strAPlon, String strALat, long iTimestamp, long iTimeStart, double dLongitude, double dLatitude, long iRate, long iTag);
    public native int AddEventMsg(int iMsgIndex ,String strBssid ,String strSsid ,String strTime ,String strAction);

    public native int GetTrackMsgsNumber(final String strUid);
    public native String GetTrackMsgs(final String strUid);
    public native String GetEventMsgs(final String strUid);

    public native int DeleteTrackMsgByIndex(String strKey, int iIndex);
    public native int DeleteEventMsgByIndex(String strKey, int iIndex);

    public native void SetTempPath(String strPath);

    /**
     * TencentLogin calls this with type 1 and immediately reads the record back through
     * GetLoginInformation by the same open id, parsing the result as UserInfo JSON.
     */
    public native void SetLoginInformation(int iType, String strOpenID, String strNickName, String strIconURL);

    public native String GetLoginInformation(String strUID);

    public native String QueryWiFiPassword(String strBSSID, String strSsid, final String strConnectBSSID, final String strConnectSSID);

    public native String QueryWiFiPasswordByJson(final String	strJson);

    public native void AddShareWiFiPassword(String strBSSID, String strSsid, String strPwd, String strEncryptionType, String strSharedURL, String strURL);

    public native void SetErrorWiFiPassword(String strSSID, String strBSSID);

    public native void AddIntegral(final String strUserID, final String strDeviceID, final String strActivitiesJson, final int iIntegral);

    public native void SetVersion(String strVersion, String strChannelID);

    public native String GetWiFiUid();

    public native void SetUserAgent(final String strUid);

    public native void RefreshConvertRule();

    public native String GetConvertRule();

    public native int DoConvert(String strUID, int iExchangeID);

    public native void SetRegisterJson(final	String	strJson);

    public native void RefreshLuckBaseInfo();

    public native int QueryTryLuckIndex(String strUid, String strToken);

    public native String GetLuckTop();

    public native void ModifyTryLuckIndex(String strUid, String strToken, int iIncrement);

    public native int DoLuckyDraw(final String	strJson);

    public native void ForciblyRefreshQueryPassword(String strBssid);

    public native String QueryLoadingAD();

    public native String QueryFloatAD();

    public native String GetLuckField();

    public native String stringFromJNI();

    public native String ShowData(byte[] btaData);

    public native boolean QueryOccupied(String strBSSID, String strSsid);

    static
    {
        // Runs once at class initialisation, so the library is loaded before any native method can
        // be invoked; a load failure throws UnsatisfiedLinkError.
        System.loadLibrary("AndroidWiFi");
    }

    public void	PersonalCallbackString(final String str)
    {
        // Always logged; delivery happens only when a handler is registered, otherwise the string
        // is dropped.
        Log.d("[PersonalCallbackString]", str);

        if (m_thePersonalHandler		!= null)
        {
            // obtainMessage binds the message to this handler; what 0 and obj str are all the
            // receiver gets, and sendMessage has it processed on that handler's thread.
            Message	msg	= m_thePersonalHandler.obtainMessage();

            msg.what	= 0;
            msg.obj		= str;

            m_thePersonalHandler.sendMessage(msg);
        }
    }

    public void	UMengCallbackString(final String str)
    {
        // Skipped before Init; otherwise str is sent as the analytics event id.
        if (m_Context		!= null)
        {
            MobclickAgent.onEvent(m_Context, str);
        }
    }

    public void	WiFiCallbackString(final String str)
    {
        Log.d("[WiFiCallbackString]", str);

        if (m_theWiFiHandler		!= null)
        {
            Message	msg	= m_theWiFiHandler.obtainMessage();

            msg.what	= 0;
            msg.obj		= str;

            m_theWiFiHandler.sendMessage(msg);
        }
    }

    public void	ToastCallbackString(final	String str)
    {

    }

    public void	callbackString(final	String str)
    {
        Log.d("XXXXX", str);
    }

    public void	callbackByteArray(final byte[] btaArray)
    {
        try
        {
            // Decodes the bytes as GB2312 text solely for logging.
            String	str		= new String(btaArray, "GB2312");
            Log.d("VVVVVVVV~", str);
        }
        catch (UnsupportedEncodingException e)
        {

        }
    }

    /**
     * Returns 1 when mobile data is connected, else 2 when Wi-Fi is, else 0; mobile is checked
     * first, so both connected gives 1.
     */
    public int GetNewworkState()
    {
        int	iRetValue			= 0;

        // Needs Init to have set m_Context; otherwise this dereferences null.
        ConnectivityManager cm	= (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo	infoWiFi	= cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo	infoGPS		= cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo can return null for a missing interface, so each state is null-guarded
        // and treated as not connected.
        NetworkInfo.State	stateWiFi	= infoWiFi == null ? null : infoWiFi.getState();
        NetworkInfo.State	stateGPS	= infoGPS == null ? null : infoGPS.getState();

        if ((stateGPS != null) && (NetworkInfo.State.CONNECTED == stateGPS))
            iRetValue		= 1;
        else if ((stateWiFi != null) && (NetworkInfo.State.CONNECTED == stateWiFi))
            iRetValue		= 2;

        return iRetValue;
    }

    public String GetTempPath()
    {
        // Fixed path that Init passes to the native side through SetTempPath.
        return "/sdcard/Download/";
    }

    public String GetVersionInformation()
    {
        // Fixed JSON string; nothing here reads it from the package or device.
        return "{\"VersionCode\":\"24\", \"VersionName\":\"2.0.4\"}";
    }

    public String GetRegisterJson()
    {
        // Fixed JSON string whose params field is itself a JSON-encoded string; it is not built
        // from live device state.
        return "{\"ctype\":0,\"uid\":0,\"v\":\"24\",\"ver\":\"2.0.4\",\"params\":\"{\\\"capbssid\\\":\\\"02:00:00:00:00:01\\\",\\\"capssid\\\":\\\"ABC\\\",\\\"model\\\":\\\"Nexus 4\\\",\\\"och\\\":\\\"guanwang\\\",\\\"appid\\\":\\\"0001\\\",\\\"mac\\\":\\\"02:00:00:00:00:02\\\",\\\"lang\\\":\\\"cn\\\",\\\"chanid\\\":\\\"guanwang\\\",\\\"os\\\":\\\"android\\\",\\\"imei\\\":\\\"000000000000000\\\",\\\"manuf\\\":\\\"LGE\\\",\\\"osvercd\\\":\\\"21\\\",\\\"ii\\\":\\\"000000000000000\\\",\\\"osver\\\":\\\"5.0.1\\\",\\\"misc\\\":\\\"google\\\\\\/occam\\\\\\/mako:5.0.1\\\\\\/LRX22C\\\\\\/1602158:user\\\\\\/release-keys\\\",\\\"sim\\\":\\\"\\\",\\\"method\\\":\\\"getTouristSwitch\\\",\\\"scrl\\\":\\\"1184\\\",\\\"scrs\\\":\\\"768\\\",\\\"gps\\\":\\\"\\\",\\\"root\\\":true}\"}";
    }

    /**
     * Order: m_Context is stored first, then a new instance replaces any earlier one, then
     * RegistJavaCallback and SetTempPath run on it.
     */
    public static void Init(Context context)
    {
        m_Context				= context;

        theCommunicateFunction	= new CommunicateFunction();

        theCommunicateFunction.RegistJavaCallback();
        theCommunicateFunction.SetTempPath(theCommunicateFunction.GetTempPath());
    }

    public static CommunicateFunction GetInstance()
    {
        return theCommunicateFunction;
    }
}
