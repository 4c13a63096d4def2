/*
 * Finds a driver for the signed-in passenger and shows the driver's road distance and travel time
 * on a map screen. onCreate reads a GPS fix into GeneralValues and starts ETAAsyncClass. On
 * success it stores the driver's id and coordinates in GeneralValues, then starts
 * GetDriverProfileAsyncClass and GetDistanceAndDuration. The profile task stores the cab number
 * and redraws the map through updateMap. The distance task writes to this screen's static text
 * views or to BookingInProgress.timeleft, chosen by GeneralValues.passclass. Every task takes its
 * Context from GeneralValues.sApplicationContext in onPreExecute, so that field must be set before
 * each execute().
 */
package sdei.ecab.passenger.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdei.ecab.commom.CommonMethod;
import sdei.ecab.commom.GeneralValues;
import sdei.ecab.controller.DriverProfileController;
import sdei.ecab.controller.ETADataController;
import sdei.ecab.controller.GoogleDurationController;
import sdei.ecab.model.DriverInfo;
import sdei.ecab.model.ETAData;
import sdei.ecab.model.PassengerLogin;
import sdei.ecab.passenger.R;
import sdei.ecab.preferences.PreferenceConnector;

/**
 * The map and the two text views are static, so the static profile task and the static updateMap
 * draw on the views of whichever instance last ran onCreate.
 */
public class ETAActivity extends AppBaseActivityMap implements
        View.OnClickListener, LocationListener {

    public static Context sApplicationContext = null;
    public static double latitude;
    public static double longitude;
    /**
     * Written by onLocationChanged with each new fix; the server request reads GeneralValues
     * instead.
     */
    public static double lat;
    public static double lng;
    /**
     * Null until onCreate assigns it from the map fragment, so updateMap must not run earlier.
     */
    public static GoogleMap map = null;
    private static final double EARTH_RADIUS = 6378100.0;
    ArrayList<Double> latitudeList = new ArrayList<Double>();
    ArrayList<Double> longitueList = new ArrayList<Double>();
    static ArrayList<Double> latitudePolyList = new ArrayList<Double>();
    static ArrayList<Double> longituePolyList = new ArrayList<Double>();
    private LocationManager mLocationManager;
    private int offset;
    private LocationManager locationManager;

    private String provider;
    Location location;
    private boolean gpsEnabled;
    private boolean wifiEnabled;

    /**
     * Static so that GetDistanceAndDuration can set the distance and duration text when passclass
     * is "ETA".
     */
    public static TextView driverdistance_txt, drivertimetaken_txt;


    @Override
    protected void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eta);
        registerBaseActivityReceiver();
        driverdistance_txt = (TextView) findViewById(R.id.driverdistance);
        drivertimetaken_txt = (TextView) findViewById(R.id.drivertimetaken);
        SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));
        // The map must exist before the next lines, since setMyLocationEnabled and the passenger
        // marker both use it.
        map = fragment.getMap();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Provider states are read once at creation and kept in fields.
        gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        wifiEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        map.setMyLocationEnabled(true);
        // The fix read here becomes the passenger position that ETAAsyncClass sends and that the
        // route URL starts from. Without a fix, only a toast is shown and nothing is asked.
        GPSTracker mGPS = new GPSTracker(this);
        // check if GPS enabled
        if (mGPS.canGetLocation) {
            double Lat = mGPS.getLatitude();
            double Long = mGPS.getLongitude();
            // Centres the camera on the passenger fix at zoom level 15.
            CameraPosition cp = new CameraPosition.Builder().target((new LatLng(Lat, Long))).zoom(15).build();
            map.addMarker(new MarkerOptions().position(new LatLng(Lat, Long)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_passenger)));
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
            // Kept in GeneralValues because ETAAsyncClass sends these values, and updateMap and
            // the distance URL read them later.
            GeneralValues.PassengerCurrentLatitude = Lat;
            GeneralValues.PassengerCurrentLongitude = Long;
        } else {
            Toast.makeText(this, "Please enable GPS and try again",
                    Toast.LENGTH_SHORT).show();
        }

        // "ETA" selects the branch in GetDistanceAndDuration that shows a progress dialog and
        // fills this screen's text views.
        GeneralValues.passclass = "ETA";
        // Must be set before the task starts, because ETAAsyncClass.onPreExecute takes its context
        // from this field to build its dialog.
        GeneralValues.sApplicationContext = ETAActivity.this;

        if (mGPS.canGetLocation) {
            new ETAAsyncClass().execute();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerBaseActivityReceiver call in onCreate.
        unRegisterBaseActivityReceiver();
    }

    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
        LatLng coordinate = new LatLng(lat, lng);
        Log.e("LAT ### " + lat, "LONG   ####" + lng);
        map.moveCamera(CameraUpdateFactory.newLatLng(coordinate) );
        // Set again before execute() so the new task's onPreExecute finds this activity as its
        // context.
        GeneralValues.sApplicationContext = ETAActivity.this;

        new ETAAsyncClass()
                .execute();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onResume() {

        // Nothing restarts on resume; the lookup runs from onCreate or a location change.
        super.onResume();
    }


    //-----------------------ASYNCTASK FOR GETTING ETA DATA FROM SERVER-------------------------------------

    public class ETAAsyncClass extends AsyncTask<Void, Void, JSONObject> {

        private Context context;
        private CommonMethod sSetconnection;
        private InputStream mInputStreamis = null;
        /**
         * Set on the background thread and read in onPostExecute on the UI thread; 0 falls through
         * to the default branch, so nothing is shown.
         */
        private int checkResponse = 0;    // 0---error occured,  1----Data returned,  2---Connection Exception, 3-- String Conversion Exception, 4--- Please try again, 5-- Data not present, 6-- Catch block exception

        ETAData.ETADriver mDriver = null;
        PassengerLogin.Passenger passenger = null;
        String mResponse = null;
        private String mResult = null;
        private ProgressDialog authDialog;
        JSONObject json = null;

        //onPreExecute()
        @Override
        protected void onPreExecute() {
            // The dialog and a later finish() both act on this context, so it has to be an
            // Activity; onCreate stores ETAActivity.this here.
            context = GeneralValues.sApplicationContext;
            viewProgressVisible(context.getResources().getString(R.string.searchingnearestdriver));
            sSetconnection = new CommonMethod();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // Reads the saved id under the key "user_id"; an empty string is sent if none was
            // stored.
            String passenger_id = PreferenceConnector.readString(context,
                    "user_id", "");

            json = new JSONObject();
            try {
                json.put("passenger_id", passenger_id);
                // JSONObject.put(double) throws JSONException for NaN or infinite values; the
                // catch only logs, and the request goes out without those keys.
                json.put("lat", GeneralValues.PassengerCurrentLatitude);
                json.put("lng", GeneralValues.PassengerCurrentLongitude);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.v("Json String is", "" + json);

            // The driver lookup endpoint is the server path with "driverlocation" appended.
            String mUrl = GeneralValues.serverPath + "driverlocation";
            Log.v("url for book a cab ", "" + mUrl);

            try {
                mInputStreamis = sSetconnection.connectionEstablished(mUrl, json    // Calling Method for Establishing Http Connection
                );

                // A null stream means the connection returned nothing, which is reported as code
                // 2.
                if (mInputStreamis != null) {
                    mResult = sSetconnection           //Calling Method for Converting Http Response to String
                            .converResponseToString(mInputStreamis);
                    Log.v("Result for book cab  is:", "" + mResult);

                    // An empty body gives code 3; any non-empty body is handed to the controller
                    // for parsing.
                    if (!mResult.equals("")) {
                        // Creating controller and setting Json String in it
                        ETADataController controller = new ETADataController();
                        controller.init(mResult);
                        mDriver = controller.findETADriver();
                        Log.i("mDriver for login is", mDriver + " ");
                        // Both a missing driver object and a driver with no id count as "no
                        // driver" (code 4).
                        if (mDriver != null) {

                            if (mDriver.get_id() != null) {

                                // Copied into GeneralValues so the profile task, the distance URL
                                // and updateMap can read the driver without this task; updateMap
                                // parses the coordinates back with Double.parseDouble.
                                GeneralValues.ETADriverid = mDriver.get_id();
                                GeneralValues.ETADriverLat = mDriver.get_lat();
                                GeneralValues.ETADriverLng = mDriver.get_lng();
                                GeneralValues.ETADriverName = mDriver.get_user_name();

                                checkResponse = 1;
                            } else {

                                checkResponse = 4;
                            }
                        } else {

                            checkResponse = 4;
                        }
                    } else {

                        checkResponse = 3;    //Exception
                    }
                } else {

                    checkResponse = 2;        // Exception
                }
            } catch (Exception e) {

                // Any throw in the request or parsing, including a runtime exception from the
                // controller, ends as code 6.
                checkResponse = 6;        // Exception

            }
            // The outcome travels in checkResponse, not in the returned object.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog opened in onPreExecute is closed before any branch runs, so error dialogs
            // or toasts show over the map.
            viewProgressGone();
            switch (checkResponse) {
                case 1: {

                    // Both follow-up tasks read passclass and the context in their onPreExecute,
                    // so these are reset before either starts.
                    GeneralValues.passclass = "ETA";
                    GeneralValues.sApplicationContext = context;

                    // The profile and distance tasks start one after the other without waiting;
                    // the map redraw depends only on the profile task and the text views only on
                    // the distance task.
                    new GetDriverProfileAsyncClass()
                            .execute();

                    // Origin is the passenger and destination the driver, turned into strings; a
                    // latitude of 30.72 becomes "30.72" in the distance URL.
                    GeneralValues.originLat = GeneralValues.PassengerCurrentLatitude + "";
                    GeneralValues.OriginLng = GeneralValues.PassengerCurrentLongitude + "";

                    // ETADriverLat and ETADriverLng are already strings, so appending "" keeps the
                    // text the server sent.
                    GeneralValues.destLat = GeneralValues.ETADriverLat + "";
                    GeneralValues.destLng = GeneralValues.ETADriverLng + "";

                    new GetDistanceAndDuration()
                            .execute();

                    break;
                }
                case 2:    // Http response is null
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_http_connection) + "");
                    break;

                case 3:    // String conversion exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_string_conversion) + "");
                    break;

                case 4:    // Driver does not exist
                    // Code 4 shows a short toast and closes the activity held in context, which
                    // ends the screen.
                    Toast.makeText(context, context.getText(R.string.driver_not_exist) + "", Toast.LENGTH_SHORT).show();
                    ((Activity) context).finish();
                    break;

                case 5:    // Data Not Exist Exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.data_not_exist) + "");
                    break;

                case 6:    // Catch block exception
                    // Code 6 uses a literal message, not a string resource.
                    sSetconnection.errorAndExit(context, "Error occured" + "------ ");
                    break;

                case 7:
                    sSetconnection.errorAndExit(context, context.getText(R.string.already_activated) + "");
                    break;

                default:
                    break;
            }
        }

        public void viewProgressGone() {
            // Dismisses the dialog that viewProgressVisible created, so viewProgressVisible must
            // run first, as onPreExecute does.
            this.authDialog.dismiss();

        }

        public void viewProgressVisible(String message) {
            // Indeterminate and not cancelable, so the user cannot close the dialog while the
            // request runs.
            this.authDialog = ProgressDialog.show(this.context, "", message,
                    true, false);

        }

    }

    /**
     * Clears the map, which also removes the passenger marker from onCreate, then adds the driver
     * and passenger markers and fits the camera around both; the context argument is not read.
     */
    public static void updateMap(Context context) {
        map.clear();
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        try {
            // A null or non-numeric stored coordinate throws here; the empty catch then ends the
            // method with the map already cleared.
            Double d_lat = Double.parseDouble(GeneralValues.ETADriverLat);
            Double d_lng = Double.parseDouble(GeneralValues.ETADriverLng);
            Log.e("Adding driver icon at", GeneralValues.ETADriverLat + "== " + GeneralValues.ETADriverLng);
            // The snippet shows ETADriverCabNumber, which GetDriverProfileAsyncClass stores just
            // before it calls this method.
            map.addMarker(new MarkerOptions().position(new LatLng(d_lat, d_lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_driver)).title("Driver").snippet("Cab Number:  " + GeneralValues.ETADriverCabNumber));
            map.addMarker(new MarkerOptions().position(new LatLng(GeneralValues.PassengerCurrentLatitude, GeneralValues.PassengerCurrentLongitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_passenger)).title("Passenger"));
            // With the driver at (30.70, 76.70) and the passenger at (30.72, 76.68), the bounds
            // run from south-west (30.70, 76.68) to north-east (30.72, 76.70).
            b.include(new LatLng(d_lat, d_lng));
            b.include(new LatLng(GeneralValues.PassengerCurrentLatitude, GeneralValues.PassengerCurrentLongitude));
            LatLngBounds bounds = b.build();
            // Fits the bounds with 25 pixels of padding on each side and jumps there without
            // animation.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 25);
            map.moveCamera(cu);
        } catch (Exception e) {
        }
    }


    
    //-----------------------ASYNCTASK FOR GetDriverProfileAsyncClass-------------------------------------


    public static class GetDriverProfileAsyncClass extends AsyncTask<Void, Void, JSONObject> {


        /**
         * Static class, so it reaches the activity only through GeneralValues and the static
         * updateMap and map.
         */
        Context context;
        public CommonMethod sSetconnection;
        InputStream is = null;
        String mMessage = null;
        String mResponse = null;
        String mResult = null;

        String user_id, email, fname, lname, roleid;
        ProgressDialog authDialog;
        String mCheckResponse;

        JSONArray jArray01;
        DriverInfo.Driver driver = null;

        InputStream mInputStreamis = null;
        /**
         * Same code scheme as ETAAsyncClass; onPostExecute maps each value to a message or to the
         * map update.
         */
        int checkResponse = 0;    // 0---error occured,  1----Data returned,  2---Connection Exception, 3-- String Conversion Exception, 4--- Please try again, 5-- Data not present, 6-- Catch block exception

        //onPreExecute()
        @Override
        protected void onPreExecute() {
            context = GeneralValues.sApplicationContext;
            viewProgressVisible(context.getResources().getString(R.string.fetchingdriverdata));
            sSetconnection = new CommonMethod();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject json = new JSONObject();
            try {
                // Sends the driver id found by ETAAsyncClass together with the current booking id
                // from GeneralValues.
                json.put("user_id", GeneralValues.ETADriverid);
                json.put("book_id", GeneralValues.booking_id);

            }

            catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.v("Json String is", "= " + json);

            // The profile endpoint is the server path with "driver_data" appended.
            String mUrl = GeneralValues.serverPath + "driver_data";
            Log.v("url is", "=" + mUrl);

            try {
                mInputStreamis = sSetconnection.connectionEstablished(mUrl, json // Calling Method for Establishing Http Connection
                );

                if (mInputStreamis != null) {
                    mResult = sSetconnection.converResponseToString(mInputStreamis);     //Calling Method for Converting Http Response to String
                    Log.v("Result for get driver profile is:", ""  + mResult);

                    if (!mResult.equals("")) {
                        // Creating controller and setting Json String in it
                        DriverProfileController controller = new DriverProfileController();
                        controller.init(mResult);
                        driver = controller.findDriver();

                        if (driver != null) {
                            // Stored before code 1 is set, because updateMap puts the cab number
                            // into the driver marker's snippet.
                            GeneralValues.ETADriverCabNumber = driver.get_cab_no();

                            checkResponse = 1;
                        } else {
                            // The message is read from resources here so onPostExecute can show it
                            // for code 4.
                            mMessage = context.getString(R.string.driver_not_exist);
                            checkResponse = 4;
                        }
                    } else {
                        checkResponse = 3;
                    }
                } else {
                    checkResponse = 2;
                }
            } catch (Exception e) {

                checkResponse = 6;        // Exception

            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            viewProgressGone();

            switch (checkResponse) {
                case 1:
                    // Only a successful profile fetch redraws the map with both markers.
                    updateMap(context);
                    break;
                case 2:    // Http response is null
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_http_connection) + "");
                    break;

                case 3:    // String conversion exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_string_conversion) + "");

                    break;

                case 4:    // Driver does not exist
                    // Uses the message prepared in doInBackground; the + "" turns a null message
                    // into the text "null".
                    sSetconnection.errorAndExit(context, mMessage + "");

                    break;

                case 5:    // Data Not Exist Exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.data_not_exist) + "");

                    break;

                case 6:    // Catch block exception

                    // Unlike ETAAsyncClass, code 6 here shows the unexpected_error resource.
                    sSetconnection.errorAndExit(context, context.getText(R.string.unexpected_error) + "");
                    break;

                case 7:
                    sSetconnection.errorAndExit(context, context.getText(R.string.already_activated) + "");
                    break;

                default:
                    break;
            }
        }

        public void viewProgressGone() {
            this.authDialog.dismiss();

        }

        public void viewProgressVisible(String message) {
            this.authDialog = ProgressDialog.show(this.context, "", message,
                    true, false);

        }


    }

    //getDistanceAndDuration
    class GetDistanceAndDuration extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Also used when passclass is "Booking in progress", where no dialog is shown and the
         * result goes to BookingInProgress.timeleft.
         */
        private Context context;
        CommonMethod sSetconnection;
        InputStream is = null;
        StringBuilder sb = null;
        String mResult = null;
        String mCheckResponse;

        boolean activatedDriver = false;

        int onlineIdIs = 0;
        JSONArray jArray, jArray01, dataArray;
        String mDuration, driverCreatedOn, mDistance;
        int driverOnlineStatusId, driverOnlineId;
        ProgressDialog authDialog;

        InputStream mInputStreamis = null;
        /**
         * Only 1, 2, 3 and 6 are set; other values reach the default branch and do nothing.
         */
        int checkPassengerResponse = 0;    // 0---error occured,  1----Data returned,  2---Connection Exception, 3-- String Conversion Exception, 6-- Catch block exception

        //onPreExecute()
        @Override
        protected void onPreExecute() {
            context = GeneralValues.sApplicationContext;
            // Shows the dialog only for the ETA screen; onPostExecute dismisses it under the same
            // check, so passclass must not change while the task runs.
            if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {
                viewProgressVisible(context.getResources().getString(R.string.calulatedistancetime));
            }

            sSetconnection = new CommonMethod();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            // Calls the Google Distance Matrix API with one origin and one destination as
            // "lat,lng"; origins 30.72,76.68 and destinations 30.7,76.7 give one road route from
            // passenger to driver.
            String mUrl = "http://maps.googleapis.com/maps/api/distancematrix/json?origins=" + GeneralValues.originLat + "," + GeneralValues.OriginLng + "&destinations=" + GeneralValues.destLat + "," + GeneralValues.destLng + "&sensor=false";
            Log.v("URL for the distance and time", "===" + mUrl);

            try {
                // The single-argument overload is called with the URL and no JSON body, unlike the
                // server calls above.
                mInputStreamis = sSetconnection.connectionEstablished(mUrl  // Calling Method for Establishing Http Connection
                );
                Log.v("mInputStreamis", "===" + mUrl);

                if (mInputStreamis != null) {
                    mResult = sSetconnection.converResponseToString(mInputStreamis);     //Calling Method for Converting Http Response to String
                    Log.v("mResult for the distance and time", "===" + mResult);

                    if (!mResult.equals("")) {
                        // Creating controller and setting Json String in it
                        GoogleDurationController controller = new GoogleDurationController();
                        controller.init(mResult);
                        // The status is only logged; distance and duration are read whatever it
                        // says.
                        String mStatus = controller.findStatus();
                        Log.v("mStatus1==>", "==" + mStatus);
                        mDistance = controller.findDistance();
                        Log.e("mDistance for the distance and time==>", "==" + mDistance);

                        mDuration = controller.findDuration();
                        Log.e("mDuration for the distance and time==>", "==" + mDuration);

                        // Any non-empty body counts as success, so the text views show whatever
                        // the controller returns.
                        checkPassengerResponse = 1;
                    } else {
                        checkPassengerResponse = 3;
                    }
                } else {
                    checkPassengerResponse = 2;
                }
            } catch (Exception e) {
                Log.v("Exception", e.toString());

                checkPassengerResponse = 6;        // Exception
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Same check as in onPreExecute, so a dialog is dismissed only if one was created.
            if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {
                viewProgressGone();
            }


            switch (checkPassengerResponse) {
                case 1:
                    if (GeneralValues.passclass.equalsIgnoreCase("ETA")) {
                        // Writes the distance and duration text to this screen's static views.
                        driverdistance_txt.setText(mDistance);
                        drivertimetaken_txt.setText(mDuration);
                    } else if (GeneralValues.passclass.equalsIgnoreCase("Booking in progress")) {
                        // The duration text goes to the booking screen, and its first two
                        // space-separated words are then inspected.
                        BookingInProgress.timeleft.setText(" " + mDuration);
                        String[] splittStrings = mDuration.split(" ");
                        // "1 min" splits to ["1", "min"], so the count check runs; "5 mins" gives
                        // "mins" and "1 hour 5 mins" gives "hour", so both skip it. The comparison
                        // ignores case.
                        if (splittStrings[1].equalsIgnoreCase("min")) {
                            Log.e("splittStrings[1]", " " + splittStrings[1]);
                            // Only a duration of one minute or less goes on to the booking-state
                            // check.
                            if (Integer.parseInt(splittStrings[0]) <= 1) {
                                Log.e("Integer.parseInt(splittStrings[0])", " " + Integer.parseInt(splittStrings[0]));

                                if (GeneralValues.bookingInProgress.equalsIgnoreCase("active")) {
                                    // Only when the booking is "active" and voidBoolean is true is
                                    // geofencingShown set to true; the other branch does nothing.
                                    if (GeneralValues.voidBoolean) {    //geo_fencing
                                        GeneralValues.geofencingShown = true;

                                    } else if (!GeneralValues.geofencingShown)    //geo_fencing

                                    {
                                    }
                                }
                            }
                        }

                    }

                    break;
                case 2:    // Http response is null
                    // Failures are reported through errorAndExit whatever the passclass value, so
                    // they also reach the booking screen.
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_http_connection) + "");
                    break;
                case 3:    // String conversion exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.error_string_conversion) + "");
                    break;
                case 6:    // Catch block exception
                    sSetconnection.errorAndExit(context, context.getText(R.string.unexpected_error) + "");
                    break;

                default:
                    break;
            }
        }

        public void viewProgressGone() {
            // Runs only under the passclass check in onPostExecute, which pairs it with the dialog
            // created in onPreExecute.
            this.authDialog.dismiss();

        }

        public void viewProgressVisible(String message) {
            // Same indeterminate, non-cancelable dialog as in the other two tasks, built on the
            // context read from GeneralValues.
            this.authDialog = ProgressDialog.show(this.context, "", message,
                    true, false);

        }


    }


}
