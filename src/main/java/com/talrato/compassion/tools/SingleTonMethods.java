/*
 * Shared helper built around one Context. It reads the user and device ids and the stored beacon
 * and location lists from PrefManager, checks input strings, formats and compares dates, reads
 * JSON, shows toasts and dialogs, and calls the backend through Retrofit. For beacons,
 * isValidBeacon first matches a scanned uuid/major/minor against the stored list.
 * getSensorAssignedApi then asks the server which exhibit that sensor belongs to and may open the
 * narrative screen. showCampaigns merges incoming campaign items into a list held by the instance
 * and pages them in one dialog through the inner CampaignsAdapter. Because that list and the
 * dialog are fields, repeated calls on the same instance update the same popup instead of stacking
 * new ones.
 */
package com.talrato.compassion.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talrato.compassion.R;
import com.talrato.compassion.activities.NarrativeDetailActivity;
import com.talrato.compassion.activities.WebViewActivity;
import com.talrato.compassion.api.ApiClient;
import com.talrato.compassion.api.ApiInterface;
import com.talrato.compassion.models.items.BeaconItem;
import com.talrato.compassion.models.items.CampaignItem;
import com.talrato.compassion.models.items.LastBeaconItem;
import com.talrato.compassion.models.items.LocationItem;
import com.talrato.compassion.models.pojos.request.ExhibitDataRequest;
import com.talrato.compassion.models.pojos.request.SensorAssignedRequest;
import com.talrato.compassion.models.pojos.response.ExhibitDataResponse;
import com.talrato.compassion.models.pojos.response.SensorAssignedResponse;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An instance keeps state between calls: the campaign list, the campaign and network dialogs, and
 * the ids read at construction. Code that expects a popup to be updated rather than duplicated
 * must reuse the same instance.
 */
public class SingleTonMethods {
    Context context;
    Style styleOk, styleError;
    BusinessToast customToast;
    BusinessToast businessToast;
    private Activity activity;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    public Dialog myOffersDialog;
    public Dialog internet_dialogg;
    private PrefManager prefManager;
    /**
     * Both ids are read once in the constructor. A later change to the stored values is not seen
     * by this instance, and campaignsService sends the device id captured here.
     */
    private String user_id = "", device_id = "";
    public Boolean debug = true;
    private Boolean isResumed = false;
    private Boolean servIsNeeded = false;
    public Dialog campDialog;

    public SingleTonMethods(Context context) {
        this.context = context;
        prefManager = new PrefManager(context);
        user_id = prefManager.getUserId();
        device_id = prefManager.getDeviceId();

        customToast = new BusinessToast(this.context);
        businessToast = new BusinessToast(this.context);

        // The cast throws when the context is not an Activity, for example an application or
        // service context. The field then stays null, so alert and businessAlert show nothing and
        // the sensor response never finishes a screen.
        try {
            activity = (Activity) context;
        } catch (Exception e) {
        }
        // The two Crouton styles share centered white text, wrap-content height and the
        // alertPadding dimension. They differ only in the background color resource.
        styleOk = new Style.Builder().setBackgroundColor(R.color.app_color).setGravity(Gravity.CENTER)
                .setTextColor(android.R.color.white).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPaddingDimensionResId(R.dimen.alertPadding).build();
        styleError = new Style.Builder().setBackgroundColor(R.color.red).setGravity(Gravity.CENTER)
                .setTextColor(android.R.color.white).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setPaddingDimensionResId(R.dimen.alertPadding).build();
    }


    /**
     * An empty or null target returns false before the pattern runs, so the matcher never sees
     * null.
     */
    public boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Any failure returns 0: null, non-numeric text such as "12a", or a value past the int range
     * such as "2147483648". A caller cannot tell these from a real "0".
     */
    public int parseInt(String target) {
        try {
            return Integer.parseInt(target);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Unlike isValidEmail, there is no empty or null check here, so a null target makes the
     * pattern matcher throw.
     */
    public boolean isValidMobile(String target) {
        return android.util.Patterns.PHONE.matcher(target).matches();
    }

    public void alert(final String msg, final Boolean status) {
        // The message is shown only when this instance was built with an Activity and msg is not
        // null. Otherwise the call does nothing.
        if (activity != null && msg != null) {
            customToast.show(msg);
        }
    }

    public void businessAlert(final String msg) {
        // Uses the same guard as alert, but shows through the second BusinessToast instance.
        if (activity != null && msg != null) {
            businessToast.show(msg);
        }
    }


    //On Resume
    public boolean onResumed(boolean servIsNeeded) {
        // The argument is stored only while isResumed is true, and the return value reports
        // whether it was stored. When isResumed is false, servIsNeeded is discarded.
        if (isResumed) {
            this.servIsNeeded = servIsNeeded;
            return true;
        } else
            return false;
    }


    /**
     * A stored beacon matches when its uuid is equal ignoring case and its major and minor strings
     * are equal exactly. For example, scanning uuid "ABC", major 1, minor 20 matches a stored item
     * "abc"/"1"/"20", but not one stored with major "01". The first match wins and writes its
     * sensor id to the "s_id" preference as a side effect. With no match, or an empty list, the
     * result is false and "s_id" is left unchanged.
     */
    public Boolean isValidBeacon(String uuid, int major, int minor, int rssi) {
        ArrayList<BeaconItem> beaconItems=prefManager.getBeaconsList();
        // The int major and minor are turned into strings with +"" so they can be compared with
        // the stored string fields.
        BeaconItem bItem=new BeaconItem("",uuid,major+"",minor+"","","","","");

        for(int i=0;i<beaconItems.size();i++){
            if(beaconItems.get(i).getUuid().toLowerCase().equals(bItem.getUuid().toLowerCase()) && beaconItems.get(i).getMajor().equals(bItem.getMajor()+"")
                    && beaconItems.get(i).getMinor().equals(bItem.getMinor()+"")){
                prefManager.setString("s_id",beaconItems.get(i).getSensor_id()); //sensor id of particular major & minor is stored.
                return true;
            }
        }
        return false;
    }

    /**
     * A new dialog is built on every call. It is shown only until the user presses its button
     * once, because the button writes "yes" under "internetValidkey" and later calls then skip
     * show(). The dialog is not cancelable, so neither the back key nor an outside touch closes
     * it; the button is the only way out. The whole setup sits in a try with an empty catch, so a
     * missing view id or font asset ends the setup part-way without any report.
     */
    public void internetValidation() {
        try {
            internet_dialogg = new Dialog(context);
            internet_dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            internet_dialogg.setCancelable(false);
            internet_dialogg.setCanceledOnTouchOutside(false);
            internet_dialogg.setContentView(R.layout.network_dialog);

            // A missing preference is treated the same as "not yet acknowledged".
            String internetValidkey = prefManager.getString("internetValidkey");
            if (internetValidkey == null)
                internetValidkey = "";

            if (!internetValidkey.equals("yes")) {
                // show() is called before the button and text are set up. The changes made below
                // still appear because they update views that are already on screen.
                internet_dialogg.show();
            }

            Button yesbutton = internet_dialogg.findViewById(R.id.yesbutton);
            TextView confirm_text = internet_dialogg.findViewById(R.id.confirm_text);


            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/opensansregular.ttf");
            yesbutton.setTypeface(type);
            yesbutton.setText("Ok");

            confirm_text.setTypeface(type);
            confirm_text.setText("There is no network connectivity. Please enable your network " +
                    "connection to get the narratives.");


            yesbutton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                internet_dialogg.dismiss();
                                prefManager.setString("internetValidkey", "yes");
                            } catch (Exception e) {
                            }

                        }
                    });
        } catch (Exception e) {
        }
    }


    /**
     * Builds the GPS regions used for location matching from the stored locations list. An entry
     * is skipped when its latitude or longitude is null, "" or exactly "0"; isValid is set true in
     * that case. A text such as "0.0" is not equal to "0", so it is parsed and kept. A missing
     * range becomes radius 0. For example, ("12.5", "77.1", "50") gives LocationItem(12.5, 77.1,
     * 50, sensorId), while ("0", "77.1", "50") is dropped. A parse error on any entry ends the
     * whole loop, and the entries collected so far are returned.
     */
    public ArrayList<LocationItem> getLocationItems() {
        ArrayList<LocationItem> list = new ArrayList<LocationItem>();
        try {
            for (int i = 0; i < prefManager.getLocationsList().size(); i++) {
                Double lat, lon;
                Boolean isValid = false;
                int rad;

                //LatLon
                if (prefManager.getLocationsList().get(i).getLatitude() != null &&
                        !prefManager.getLocationsList().get(i).getLatitude().equals("0") &&
                        !prefManager.getLocationsList().get(i).getLatitude().equals("")) {

                    lat = Double.parseDouble(prefManager.getLocationsList().get(i).getLatitude());
                } else {
                    lat = 0.0;
                    isValid = true;
                }

                if (prefManager.getLocationsList().get(i).getLongitude() != null &&
                        !prefManager.getLocationsList().get(i).getLongitude().equals("0") &&
                        !prefManager.getLocationsList().get(i).getLongitude().equals("")) {

                    lon = Double.parseDouble(prefManager.getLocationsList().get(i).getLongitude());
                } else {
                    lon = 0.0;
                    isValid = true;
                }
                // The range must be an integer string. A value such as "50.5" throws
                // NumberFormatException and stops the loop through the outer catch.
                if (prefManager.getLocationsList().get(i).getGps_range() != null &&
                        !prefManager.getLocationsList().get(i).getGps_range().equals("0") &&
                        !prefManager.getLocationsList().get(i).getGps_range().equals(""))
                    rad = Integer.parseInt(prefManager.getLocationsList().get(i).getGps_range());
                else
                    rad = 0;

                if (!isValid) {//And latlng is not 0.0
                    String s_id = prefManager.getLocationsList().get(i).getSensor_id();
                    list.add(new LocationItem(lat, lon, rad, s_id));
                }
            }
        } catch (Exception e) {
            Log.d("Exc", e.toString());
        }
        return list;
    }

    public String convertW3CTODeviceTimeZone(String time, String inputPattern, String outputPattern) throws Exception {
        SimpleDateFormat inputFormat;
        String zone = "UTC";
        // For this pattern the last six characters, the "+HH:mm" offset, are cut off and the rest
        // is read in that offset. A 25-character value keeps its first 19 characters. Every other
        // inputPattern is read as a plain yyyy-MM-dd date in UTC.
        if (inputPattern.equals("yyyy-MM-dd'T'HH:mm:ss+HH:mm")) {
            // The offset is taken as text and turned into a custom zone id. For example, a value
            // ending in "+05:30" is read in "GMT+05:30". A value shorter than six characters makes
            // substring throw, and that exception reaches the caller.
            zone = "GMT" + time.substring(time.length() - 6);
            time = time.substring(0, time.length() - 6);
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        } else {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        // The other branch keeps zone "UTC", so a plain date is taken as midnight UTC and may show
        // as the previous or next day in the device zone.
        inputFormat.setTimeZone(TimeZone.getTimeZone(zone));
        Date dateAfterUTC = null;
        try {
            // A parse failure is only printed and leaves the date null. format below then throws,
            // so a bad time still reaches the caller as an exception.
            dateAfterUTC = inputFormat.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat deviceTimeZone = new SimpleDateFormat(outputPattern);
        // The output always uses the device's current default zone, read at call time.
        deviceTimeZone.setTimeZone(TimeZone.getDefault());
        return deviceTimeZone.format(dateAfterUTC);
    }


    /**
     * The date is parsed with the default locale and returns null on any parse failure, so callers
     * must check for null. stringToDateTime below does exactly the same and is kept as a separate
     * entry point.
     */
    public Date stringToDate(String StartDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(StartDate);
        } catch (Exception e) {
        }
        return date;
    }

    public Date stringToDateTime(String StartDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(StartDate);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * The current time is formatted to minute precision and parsed back, which zeroes seconds and
     * milliseconds. For example, 10:15:42.500 becomes 10:15:00.000, so two calls within the same
     * minute give equal Dates.
     */
    public Date getCurrentDateTime() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        try {
            now = stringToDateTime(sdf.format(now), "MM-dd-yyyy HH:mm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    /**
     * Uses the month-day-year order and the device default zone at call time.
     */
    public String getCurrentDate() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        return sdf.format(now);
    }

    public String getDateToString(Date now) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        return sdf.format(now);
    }

    /**
     * "E" and "MMM" give abbreviated day and month names in the device's default locale, so the
     * text changes with the language setting.
     */
    public String getDateInWords(Date now) {
        SimpleDateFormat sdf = new SimpleDateFormat("E, MMM dd, yyyy");
        return sdf.format(now);
    }

    /**
     * Returns only the hours left over after whole days are removed, not the total hours. For a
     * gap of 26 h 30 min, elapsedDays is 1, the remainder is 2 h 30 min, and the result is 2.
     * Java's % keeps the sign, so a reversed pair 26 h apart gives -2. A null date throws inside
     * the try, is logged, and the method returns 0.
     */
    public long timeDifferenceInHrs(Date startDate, Date endDate) {
        //milliseconds
        long different = 0;
        try {
            different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            different = elapsedHours; //in hours
        } catch (Exception e) {
            Log.e("Alex", "timeDifferenceInHrs: " + e.toString());
        }

        return different;
    }

    /**
     * Returns whole days, truncated toward zero. For example, 47 h 59 min gives 1 and -30 h gives
     * -1. A null date is caught, logged under the same tag and message prefix as the hours method,
     * and gives 0.
     */
    public long timeDifferenceInDays(Date startDate, Date endDate) {
        //milliseconds
        long different = 0;
        try {
            different = endDate.getTime() - startDate.getTime();

            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            different = elapsedDays; //in days
        } catch (Exception e) {
            Log.e("Alex", "timeDifferenceInHrs: " + e.toString());
        }

        return different;
    }

    /**
     * Unlike the two methods above, this one has no try, so a null date throws to the caller. The
     * total is rebuilt from the parts and the seconds are dropped. For example, 1 day 2 h 5 min 59
     * s gives (1*24 + 2)*60 + 5 = 1565.
     */
    public long timeDifferenceInMins(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        return (elapsedDays * 24 + elapsedHours) * 60 + elapsedMinutes; //in minutes
    }

    /**
     * The formatted text is read back with Double.parseDouble, which accepts only '.' as the
     * decimal separator, so the pattern is applied with US symbols whatever the device locale. For
     * example, "0.00" with 1.23456 gives 1.23.
     */
    public double round(String pattern, Double input) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(input));
    }

    /**
     * Returns defaultValue when the key is missing, when its value is JSON null, when the text is
     * "" or the literal "null", or when anything throws, such as a null jsonObject. Otherwise it
     * returns the value trimmed. getString also turns numbers into text, so {"a":5} gives "5". The
     * empty check runs before trimming, so an all-space value such as "   " returns "" and not the
     * default. The default itself is returned as given, without trimming.
     */
    public String getJSONString(JSONObject jsonObject, String paramName, String defaultValue) {
        String returnValue = "";

        try {
            if (jsonObject.has(paramName)) {
                if (!jsonObject.isNull(paramName))
                    returnValue = jsonObject.getString(paramName);
            }
        } catch (Exception e) {

        }
        if (returnValue.equals("") || returnValue.equals(null) || returnValue.equals("null"))
            returnValue = defaultValue;
        else
            returnValue = returnValue.trim();
        return returnValue;
    }

    /**
     * True only when the first value in res is a JSON object. "{\"a\":1}" gives true. "[1]" and a
     * bare word such as ok are parsed without error but give false. Malformed text throws inside
     * the try and also gives false.
     */
    public Boolean jsonToken(String res) {
        Boolean hastoken = false;
        Object json;
        try {
            json = new JSONTokener(res).nextValue();
            if (json instanceof JSONObject) {
                //it's a json object
                hastoken = true;
            }
        } catch (Exception e) {
            hastoken = false;
            //it's a string
        }
        return hastoken;
    }


    /**
     * The request runs asynchronously through enqueue, and Retrofit on Android delivers both
     * callbacks on the main thread. The screen opens only when all of these hold: HTTP 200, a
     * body, status "assigned_success", exhibit_assigned "yes" ignoring case, exhibit data present,
     * and an exhibit id different from the last stored one. Each callback ends with
     * callbackReturn, so the caller learns the request is over whatever the outcome.
     */
    public void getSensorAssignedApi(final SensorAssignedRequest sensorAssignedRequest, final BeaconCallback beaconCallback) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<SensorAssignedResponse> call = apiService.sensorAssign(sensorAssignedRequest);

        call.enqueue(new Callback<SensorAssignedResponse>() {
            @Override
            public void onResponse(Call<SensorAssignedResponse> call, Response<SensorAssignedResponse> response) {
                if (response.code() == 200) {//Success
                    SensorAssignedResponse sensorAssignedResponse = response.body();
                    if (sensorAssignedResponse != null) {
                        String status = sensorAssignedResponse.getStatus();
                        String sensorId=sensorAssignedResponse.getSensor_id();
                        if (status != null && status.equals("assigned_success")) {
                            if (sensorAssignedResponse.getExhibit_assigned().equalsIgnoreCase("yes")) {
                                SensorAssignedResponse.ExhibitBean exhibitBean = sensorAssignedResponse.getExhibit_data();
                                if (exhibitBean != null) {
                                    String exhibit_id = exhibitBean.getExhibit_id();
                                    // Skips navigation when the server maps the sensor to the
                                    // exhibit already saved as the last beacon, so repeated
                                    // responses for the same exhibit open its screen only once.
                                    if(!exhibit_id.equals(prefManager.getLastBeacon().getExhibitID())){
                                        String uuid=sensorAssignedRequest.getUuid();
                                        String major=sensorAssignedRequest.getMajor();
                                        String minor=sensorAssignedRequest.getMinor();
                                        // The last beacon is built from the request's
                                        // uuid/major/minor and the response's sensor id. It is
                                        // saved before the activity starts, so the check above
                                        // already sees it on the next response.
                                        LastBeaconItem beaconItem=new LastBeaconItem(uuid,major,minor,sensorId,exhibit_id);
                                        prefManager.setLastBeacon(beaconItem);
                                        context.startActivity(new Intent(context, NarrativeDetailActivity.class).putExtra("sensorIds", sensorId).putExtra("exhibitId", exhibit_id));
                                        // The current screen is finished only when this helper was
                                        // built with an Activity. Otherwise the narrative screen
                                        // opens on top.
                                        if(activity!=null)
                                            activity.finish();
                                    }
                                }
                            } else {
                                if (sensorAssignedResponse.getCampaigns().size() > 0) {
                                    String waay_user = sensorAssignedRequest.getUser_id();
                                    String device_id = sensorAssignedRequest.getDevice_id();
                                }
                            }
                        }
                    }
                } else if(response.code() == 0) {
                    // Status 0 is reported with the no-connection message and any other non-200
                    // status with the server-error message. Both go through alert, so they appear
                    // only when activity is set.
                    alert(context.getString(R.string.noInternetConnection), true);
                }else{
                    alert(context.getString(R.string.serverError), true);
                }
                beaconCallback.callbackReturn();
            }

            @Override
            public void onFailure(Call<SensorAssignedResponse> call, Throwable t) {
                Log.e("Jordan", t.toString());
                beaconCallback.callbackReturn();
            }
        });
    }

    //Date Format
    public String dateformat(String start_date,String end_date,String start_time,String end_time){
        // Each date is split on "-" and rebuilt with the first two parts swapped. For example,
        // "a-b-c" becomes "b a c", and different start and end dates give "b a c - e d f". Fewer
        // than three parts makes the array index throw. The time arguments do not change the
        // result.
        String date="";
        // Equal dates are compared ignoring case and give a single date. Only this branch trims
        // the middle part.
        if(start_date.equalsIgnoreCase(end_date)) {
            String start_arr[] = start_date.split("-");
            date = start_arr[1].trim()+ " " + start_arr[0] + " " + start_arr[2];
        }else{
            String start_arr[] = start_date.split("-");
            date = start_arr[1] + " " + start_arr[0] + " " + start_arr[2];
            String end_arr[] = end_date.split("-");
            date = date + " - " + end_arr[1] + " " + end_arr[0] + " " + end_arr[2];

        }

        return date;
    }

    //Campaigns Service
    String campaignId="",sensorIds_Service="",viewCampaign_responseString="";
    int VCstatuscode=0;
    /**
     * Holds the campaigns shown in campDialog and is merged into by showCampaigns. It lives as
     * long as this instance, so items carry over between calls.
     */
    ArrayList<CampaignItem> campaignItems=new ArrayList<CampaignItem>();
    /**
     * Sends an exhibit-data request made of the fixed "sensor_assigned" and "1", the given sensor
     * ids, an empty field, and the device id captured at construction. The ids are also kept in
     * sensorIds_Service.
     */
    public void campaignsService(String sensorIds){
        this.sensorIds_Service=sensorIds;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ExhibitDataResponse>call=apiService.getExhibitData(new ExhibitDataRequest("sensor_assigned","1",sensorIds,"",device_id));
        call.enqueue(new Callback<ExhibitDataResponse>() {
            @Override
            public void onResponse(Call<ExhibitDataResponse> call, Response<ExhibitDataResponse> response) {
                if (response.code() == 200) {//Success
                    ExhibitDataResponse location_dataResponse = response.body();
                    if (location_dataResponse != null) {
                        String Status = location_dataResponse.getStatus();
                        if (Status.toLowerCase().equals("assigned_success")) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ExhibitDataResponse> call, Throwable t) {

            }
        });
    }

    /**
     * show Campaigns Pop Up
     */
    public void showCampaigns(ArrayList<CampaignItem> newcampaignItems, String exhibitId, String exhibitName, String campaignFlow) {
        // When the held list is empty, the field takes the caller's list object itself rather than
        // a copy. From then on, later merges change that caller list as well.
        if(campaignItems.size()==0)
            campaignItems=newcampaignItems;
        else {
            try {
                // The dialog exists but the user has closed it, so the incoming campaigns replace
                // the old ones instead of being merged.
                if (campDialog != null && !campDialog.isShowing()) {
                    campaignItems.clear();
                    campaignItems.addAll(newcampaignItems);
                } else {
                    // While the dialog is showing, or before it was ever created, each new
                    // campaign whose id is not already held is inserted at the front. Items with a
                    // null id are always added. For example, held [A,B] with incoming [C,A,D]
                    // becomes [C,A,B] and then [D,C,A,B]: A is skipped, and incoming order ends up
                    // reversed at the front.
                    for (int i = 0; i < newcampaignItems.size(); i++) {
                        //Check for duplication
                        String camId = newcampaignItems.get(i).getCampaign_id();
                        boolean exists = false;
                        for (CampaignItem item : campaignItems) {
                            if (camId != null && camId.equals(item.getCampaign_id())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            campaignItems.add(0, newcampaignItems.get(i));
                        }
                    }
                }
            }catch (Exception e){}
        }
        try {
            // The offers dialog is closed first, so only one popup is on screen at a time.
            if (myOffersDialog != null && myOffersDialog.isShowing()) {
                myOffersDialog.dismiss();
            }
            // Only an empty campaignFlow displays anything. Any other value only updates the list,
            // and a null value throws into the catch below, where it is logged.
            if (campaignFlow.equals("")) {
                if (campDialog != null && campDialog.isShowing()) {

                    if (campaignItems.size() > 0) {
                        // A new adapter is set instead of notifying the old one. The pager then
                        // goes back to page 0, where the newest campaigns were inserted.
                        CampaignsAdapter adapter = new CampaignsAdapter(context, campaignItems, campaignFlow);
                        final ViewPager campViewPager = campDialog.findViewById(R.id.viewpager);
                        CirclePageIndicator indicator = campDialog.findViewById(R.id.indicator);
                        // The page indicator is shown only when there are two or more pages.
                        if (campaignItems.size() > 1)
                            indicator.setVisibility(View.VISIBLE);
                        else
                            indicator.setVisibility(View.GONE);

                        campViewPager.setAdapter(adapter);
                        campViewPager.setCurrentItem(0);
                        indicator.setPageColor(Color.parseColor("#acabab"));
                        indicator.setFillColor(Color.parseColor("#381913"));
                        indicator.setRadius(10);
                        indicator.setViewPager(campViewPager);
                    }
                } else {
                    if (campaignItems.size() > 0) {
                        if (campDialog == null || !campDialog.isShowing()) {
                            // Unlike the network dialog, this one can be closed by the back key or
                            // an outside touch. After such a close, the next call takes the
                            // replace branch above.
                            campDialog = new Dialog(context);
                            campDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            campDialog.setCancelable(true);
                            campDialog.setCanceledOnTouchOutside(true);
                            campDialog.setContentView(R.layout.campaign);
                            campDialog.getWindow().setGravity(Gravity.CENTER);
                        }
                        CampaignsAdapter adapter = new CampaignsAdapter(context, campaignItems, campaignFlow);
                        final ViewPager campViewPager = campDialog.findViewById(R.id.viewpager);
                        CirclePageIndicator indicator = campDialog.findViewById(R.id.indicator);
                        campViewPager.setAdapter(adapter);
                        campViewPager.setCurrentItem(0);

                        if (campaignItems.size() > 1) {
                            indicator.setVisibility(View.VISIBLE);
                            indicator.setPageColor(Color.parseColor("#acabab"));
                            indicator.setFillColor(Color.parseColor("#381913"));
                            indicator.setRadius(10);
                            indicator.setViewPager(campViewPager);
                        } else {
                            indicator.setVisibility(View.GONE);
                        }

                        if (campDialog.isShowing())
                            campDialog.dismiss();
                        campDialog.show();
                    }
                }
            }
        }catch (Exception e){
            Log.d("Exc",e.toString());
        }

    }
    /**
     * Pages through the list object it was given, not a copy, so the page count follows later
     * changes to that list. An isOffer value of "offer" turns each page's footer into a single
     * Close action.
     */
    private class CampaignsAdapter extends PagerAdapter {
        Context context;
        ArrayList<CampaignItem> campaignItems;
        String isOffer ;

        private CampaignsAdapter(Context context, ArrayList<CampaignItem> campaignItems,String isOffer) {
            this.context = context;
            this.campaignItems = campaignItems;
            this.isOffer=isOffer;
        }

        @Override
        public int getCount() {
            return campaignItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view object, so a page view is tied to the pager entry
            // whose key is that same object.
            return view == object;

        }

        @Override
        public Object instantiateItem(View container, final int position) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View itemView = inflater.inflate(R.layout.campaign_list, null);

            final RelativeLayout mainlayout = itemView.findViewById(R.id.mainlayout);
            mainlayout.setId(position);
            final TextView camp_name = itemView.findViewById(R.id.campign_name);
            final TextView camp_desc = itemView.findViewById(R.id.campaign_desc);
            final TextView content_text = itemView.findViewById(R.id.content_text);
            final TextView content_url = itemView.findViewById(R.id.content_url);
            final LinearLayout footer_layout = itemView.findViewById(R.id.footer_layout);
            final ImageView content_image = itemView.findViewById(R.id.content_image);
            final TextView notIntrested = itemView.findViewById(R.id.notInterestedText);
            final TextView intrestedbutton = itemView.findViewById(R.id.interestedButton);
            final ImageView expired_icon = itemView.findViewById(R.id.expired_icon);
            camp_desc.setMovementMethod(new ScrollingMovementMethod());

            final String camp_id = campaignItems.get(position).getCampaign_id();
            String ca_name = campaignItems.get(position).getCampaign_name();
            String bi_name = campaignItems.get(position).getBusiness_name();
            String desc = campaignItems.get(position).getDescription();
            final String content = campaignItems.get(position).getCampaign_content();
            final String camp_type = campaignItems.get(position).getCampaign_type();

            // The font is loaded from assets again each time a page is built.
            String custom_font = "opensansregular.ttf";
            Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/"+custom_font);
            camp_name.setTypeface(type);
            camp_desc.setTypeface(type);
            content_text.setTypeface(type,Typeface.BOLD);
            notIntrested.setTypeface(type);
            intrestedbutton.setTypeface(type);


            // A null or empty name or description is shown as "N/A".
            if (ca_name != null && !ca_name.equals("")) {
                camp_name.setText(ca_name);
            } else {
                camp_name.setText("N/A");
            }

            if (desc != null && !desc.equals("")) {
                camp_desc.setText(desc);
            } else {
                camp_desc.setText("N/A");
            }


            // The campaign type decides how content is shown, with exact, case-sensitive matching.
            // "URL" shows it as link text, "Image" loads it as an image address, and any other
            // value, including null, shows it as plain text. The URL branch does not change
            // content_text's visibility, so that view keeps its layout default.
            if (camp_type != null && camp_type.equals("URL")) {
                content_url.setVisibility(View.VISIBLE);
                content_image.setVisibility(View.GONE);
                content_url.setText(content);
            } else if (camp_type != null && camp_type.equals("Image")) {
                content_url.setVisibility(View.GONE);
                content_text.setVisibility(View.GONE);
                content_image.setVisibility(View.VISIBLE);

                // Picasso throws for some inputs, such as an empty path. The catch then shows the
                // loading drawable in place of the image.
                try {
                    Picasso.with(context).load(content).placeholder(R.drawable.loading).into(content_image);
                } catch (Exception e) {
                    content_image.setImageResource(R.drawable.loading);
                }
            } else {
                content_url.setVisibility(View.GONE);
                content_text.setVisibility(View.VISIBLE);
                content_image.setVisibility(View.GONE);
                content_text.setText(content);
            }

            // A campaign shows the expired badge when its expired flag is "yes", ignoring case.
            if (campaignItems.get(position).getExpired() != null && campaignItems.get(position).getExpired().toLowerCase().equals("yes")) {
                expired_icon.setVisibility(View.VISIBLE);
            } else {
                expired_icon.setVisibility(View.GONE);
            }

            try {
                //Checking viewd key is avalabale or not
                String viewd = campaignItems.get(position).getViewd();
                // The match is exact and case-sensitive. "Yes" disables the interested button and
                // hides not-interested. "No" disables not-interested and hides the interested
                // button. Any other value, including a missing flag, shows both buttons enabled.
                if(viewd!=null && viewd.equals("Yes")) {//Campaign is viewed
                    intrestedbutton.setEnabled(false);
                    notIntrested.setVisibility(View.GONE);
                }else if(viewd!=null && viewd.equals("No")) {//Campaign is not viewed
                    notIntrested.setEnabled(false);
                    intrestedbutton.setVisibility(View.GONE);
                }else {//flag does't exist
                    notIntrested.setEnabled(true);
                    intrestedbutton.setVisibility(View.VISIBLE);
                    intrestedbutton.setEnabled(true);
                    notIntrested.setVisibility(View.VISIBLE);
                }

                // Offer mode is applied after the flag, so it overrides it: only a Close action
                // stays visible. A null isOffer throws into the catch, which leaves the flag-based
                // state in place.
                if (isOffer.equals("offer")) {
                    notIntrested.setText("Close");
                    notIntrested.setEnabled(true);
                    intrestedbutton.setVisibility(View.GONE);
                    intrestedbutton.setEnabled(false);
                    notIntrested.setVisibility(View.VISIBLE);
                    footer_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e("Exception", "instantiateItem: ", e);
            }
            // The content is read again by position at click time. WebViewActivity opens only when
            // URLUtil accepts it as a valid URL; otherwise the tap does nothing.
            content_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (URLUtil.isValidUrl(campaignItems.get(position).getCampaign_content())) {
                            Intent webView = new Intent(context, WebViewActivity.class);
                            webView.putExtra("link", campaignItems.get(position).getCampaign_content());
                            context.startActivity(webView);
                        }
                    } catch (Exception e) {
                        Log.e("Onclick", "onClick: ", e);
                    }
                }
            });

            ((ViewPager) container).addView(mainlayout);

            return itemView;
        }

        /**
         * Removes the same object instantiateItem returned for that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Returning null means the pager keeps no adapter state across configuration changes.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
