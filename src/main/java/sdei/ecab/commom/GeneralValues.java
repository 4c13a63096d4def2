/*
 * Holds the app's shared state as public static fields that any screen can read or overwrite:
 * logging keys, the chosen location, search input, server endpoint URLs, the booking in progress,
 * driver details and lists filled from server replies. Nothing here is synchronized or saved, so
 * values last only as long as the process and the last writer wins. The endpoint URLs are computed
 * once, when the class is first loaded, from baseUrl.
 */
package sdei.ecab.commom;

import android.content.Context;

import java.util.ArrayList;

/**
 * The class is final and every member is static, so it is used only through the class name and
 * never subclassed.
 */
public final class GeneralValues {	
	
	
	/*
	 *  |----------------------------------------------------------------
	 *  |    USED SPLUNK KEY FOR ANALYSING THE LOGS.
	 *  |----------------------------------------------------------------
	 */
	
	public static final String SPLUNK_KEY = "YOUR_SPLUNK_MINT_KEY"; 
	
	/*
	 *  |----------------------------------------------------------------
	 *  |    USED FOR ANALYSING THE LOGS.
	 *  |----------------------------------------------------------------
	 */
	public static final String BUGSENSE_KEY  = "YOUR_BUGSENSE_KEY";
	/**
	 * URLBUGSENSE_KEY holds the same text as BUGSENSE_KEY but is a separate constant, so changing
	 * one leaves the other as it was.
	 */
	public static final String URLBUGSENSE_KEY  = "YOUR_BUGSENSE_KEY";
	
	
	 
	// below holds the current android application context which will be used in cases when we want 
	// access context without passing it to it.
	public static Context sApplicationContext; 
	
	/*
	 * |----------------------------------------------------------------
	 * |   keys for saving the static details of the login user. 
	 * |----------------------------------------------------------------
	 */
	public static String sLoggedinUserDeviceId;
	
	
	/*
	 * |----------------------------------------------------------------
	 * |  Below holds the selected country, state and city.
	 * |----------------------------------------------------------------
	 */
	public static String sSelectedCountryName;
	/**
	 * Country, state and city are each kept as a separate name string and id string. Nothing links
	 * a name to its id, so code that changes one must also change the other.
	 */
	public static String sSelectedCountryId;
	public static String sSelectedStateName;
	public static String sSelectedStateId;
	public static String sSelectedCityName;
	public static String sSelectedCityId;
	
	/*
	 * |----------------------------------------------------------------
	 * |  Below holds the string typed in search box. 
	 * |----------------------------------------------------------------
	 */
	public static String sSearchString;
	
	/*
	 * |----------------------------------------------------------------
	 * |  Below holds the latitude/longitude of the search. 
	 * |----------------------------------------------------------------
	 */
	public static String sSearchLatLong="";
	
	/*
	 * |----------------------------------------------------------------
	 * |  Below holds the  values of diffrent API's.
	 * |----------------------------------------------------------------
	 */
	
	public static String baseUrl="http://www.rideserver.example/";
	/**
	 * The URLs below are built by string concatenation during class initialization, which runs in
	 * textual order, so baseUrl is already set when they are built. For example,
	 * termsandconditionsURL is baseUrl followed by "terms-conditions". Reassigning baseUrl later
	 * does not update any of them; each one would have to be rebuilt.
	 */
	public static String termsandconditionsURL=baseUrl+"terms-conditions";
	/**
	 * imagePath is exactly the baseUrl string, with no suffix.
	 */
	public static String imagePath = baseUrl;
	public static String FaqUrl = baseUrl +"faqs/faqlist";
	/**
	 * myBookingsUrl and serverPath end with a slash, unlike FaqUrl and completeTripUrl.
	 */
	public static String myBookingsUrl = baseUrl+ "cabbookings/";
	public static String serverPath = baseUrl +"users/";
	public static String completeTripUrl = baseUrl +"cabbookings/tripcomplete";
	/**
	 * bookingInProgress is a string rather than a boolean and starts as "inactive", so checks
	 * against it must compare the exact text with equals.
	 */
	public static String bookingInProgress = "inactive";
	
	
	/*
	 * |----------------------------------------------------------------
	 * | static field which will hold the default selection of country 
	 * |----------------------------------------------------------------
	 */
	public static int sDefaultCountrySelection = 0;
	
	/*
	 * |-----------------------------------------------------------------
	 * |    String representing selected password type class
	 * |-----------------------------------------------------------------
	 */
	public static String passclass = "";
	
	/* 
	 *  |-----------------------------------------------------------------
	 *  |   below static variable will keep the number of taxis to be booked
	 *  |-----------------------------------------------------------------
	 */
	public static int number_of_taxis = 1;
	

	 
	/* 
	 *  |-----------------------------------------------------------------
	 *  |   below static variable will keep the int value of taxi type which is sent to server.
	 *  |-----------------------------------------------------------------
	 */
	public static int booking_type ;
	
	 
	/*
	 *  |-----------------------------------------------------------------
	 *  |   below static variable will keep the integer which is sent to server .
	 *  |-----------------------------------------------------------------
	 */
	public static String taxi_type;
	public static String taxi_type_1;
	/**
	 * taxi_type_2 starts as "NA", while taxi_type and taxi_type_1 start as null until they are
	 * assigned.
	 */
	public static String taxi_type_2="NA";
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   below static variable will keep the payment mode which is sent to server .
	 *  |-----------------------------------------------------------------
	 */
	public static String payment_mode;
	
	 
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below variable is to check if the location is selected by the user or not.
	 *  |    if true we dont find the adrresses from the server
	 *  |-----------------------------------------------------------------
	 */
	public static boolean pickUpAddress=false;
	/**
	 * destinationAddress applies the same rule to the drop-off point and is set independently of
	 * pickUpAddress.
	 */
	public static boolean destinationAddress = false;
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the variables when car  is booked for first time, we get booking ID.
	 *  |-----------------------------------------------------------------
	 */
	public static String booking_id = "0";
	/**
	 * booking_id starts as the string "0", while driver_id starts as null. The trip-state booleans
	 * below all start false, and nothing in this class resets them between bookings.
	 */
	public static String driver_id;
	public static boolean noShowBoolean = false;
	public static boolean onBoardBoolean = false;
	public static boolean cabArrived = false;
	public static boolean tripComplete = false;
	public static boolean advanceBooking = false;
	public static boolean reminder = false; 
	public static String reminder_booking_id;
	public static String temp_booking_id ;
	public static String temp_driver_id; 
	public static boolean bookingRecived= false;
	public static String cancelTripBookingId;
	
	/**
	 * arrived, noShowResponse and onBoardResponse hold strings rather than flags and stay null
	 * until something assigns them.
	 */
	public static String arrived;
	public static String noShowResponse;
	public static String onBoardResponse;
	/**
	 * voidBoolean starts false, like the other trip-state flags above.
	 */
	public static boolean voidBoolean = false;
	
	
	
	 	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the variables to store the addresses.
	 *  |-----------------------------------------------------------------
	 */
	public static String pick_up_address ;
	/**
	 * Pick-up and destination coordinates are stored as strings. The passenger and driver
	 * positions further down are doubles, so moving values between them needs parsing or
	 * formatting.
	 */
	public static String pick_up_address_lat ;
	public static String  pick_up_address_long;
	public static String destination_address;
	public static String deatination_address_lat;
	public static String destination_address_long ;
	public static String advance_booking_id;
	/**
	 * sStreetName is a bare array reference and is null until a caller assigns one.
	 */
	public static String[] sStreetName;
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the variables to store the ECAB positions.
	 *  |-----------------------------------------------------------------
	 */
	public static String[] Driverids;
	/**
	 * Driver ids, names, last names and coordinates are separate arrays. Code that reads them by a
	 * shared index must keep their lengths and order in step.
	 */
	public static String[] Drivernames;
	public static String[] Driverlastnames;
	public static String[] Driverlat;
	public static String[] Driverlng;
	
	
	/**
	 * These are primitive doubles, so an unset position reads as 0.0, 0.0 rather than null.
	 */
	public static double PassengerCurrentLatitude;
	public static double PassengerCurrentLongitude;
	/**
	 * PassengerLatitude and PassengerLongitude are a separate pair from the PassengerCurrent ones,
	 * and updating one pair does not change the other.
	 */
	public static double PassengerLatitude ;
	public static double PassengerLongitude;
	
	public static String DriverName;
	public static String DriverLastName;
	public static String DriverImage;
	public static String DriverMobile;
	public static String DriverLicenseNo;
	public static String DriverCab;
	public static String DriverCabNo;
	public static String DriverComapany;
	/**
	 * DriverLatitude and DriverLongitude also default to 0.0 until they are written.
	 */
	public static double DriverLatitude;
	public static double DriverLongitude;
	
	
	/**
	 * ETA and real-time driver coordinates are kept as strings, unlike DriverLatitude and
	 * DriverLongitude, which are doubles.
	 */
	public static String ETADriverName;
	public static String ETADriverLat;
	public static String ETADriverLng;
	public static String ETADriverid;
	public static String ETADriverCabNumber;
	
	
	public static String realTimePositionDriverName;
	public static String realTimePositionDriverLat;
	public static String realTimePositionDriverLng;
	public static String realTimePositionDriverId;
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the lists which will store bookings information.
	 *  |-----------------------------------------------------------------
	 */
	public static ArrayList<String>cabIds;
	/**
	 * Each booking list is a separate ArrayList reference that starts null. Code that reads the
	 * same index across these lists must keep their sizes equal.
	 */
	public static ArrayList<String>cabNames;
	public static ArrayList<String>bookingIds;
	public static ArrayList<String>bookingstatuses;
	public static ArrayList<String>booking_mobiles;
	public static ArrayList<String>pickUpAddresses;
	public static ArrayList<String>dropoffAddresses;
	public static ArrayList<String>destinations;
	public static ArrayList<String>booking_times;
	public static ArrayList<String>booking_dates;
	public static ArrayList<String>dropoff_times;
	public static ArrayList<String>dropoff_dates;
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the lists which will store availablity information.
	 *  |-----------------------------------------------------------------
	 */
	public static ArrayList<String> countryIds;
	/**
	 * The country, state, city and payment-mode lists also start null. Each id list and its name
	 * list are separate, so their positions must be kept aligned.
	 */
	public static ArrayList<String> countryNames;
	public static ArrayList<String> stateIds;
	public static ArrayList<String> stateNames;
	public static ArrayList<String> cityIds;
	public static ArrayList<String> cityNames;
	public static ArrayList<String> paymentModeIds;
	public static ArrayList<String> paymentModes;
	
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the values for the taxi booking.
	 *  |-----------------------------------------------------------------
	 */
	public static String booking_date;
	/**
	 * The booking date, time, time zone and device id start null until the booking flow fills
	 * them.
	 */
	public static String booking_time;
	public static String time_zone;
	public static String device_id;
	
	/*
	 *  |-----------------------------------------------------------------
	 *  |   Below are the values for the message after taxi booking.
	 *  |-----------------------------------------------------------------
	 */
	public static String message;
	
	//Current and Destination latitudes longitudes
	public static String originLat = "";
	/**
	 * Origin and destination coordinates start as empty strings rather than null, so string
	 * methods can be called on them before they are assigned.
	 */
	public static String OriginLng = "";
	public static String destLat = "";
	public static String destLng = "";
	
	//Feedback rating
	public static String driverRating = "0";
	/**
	 * Ratings are stored as strings: driverRating and rating start at "0", passengerRating at "1",
	 * and comment at "no comment".
	 */
	public static String passengerRating = "1";
	public static String rating = "0";
	public static String comment = "no comment";
	
	//Geo Fencing Dialog Flag
	public static boolean geofencingShown = false;
	
	/**
	 * genderString defaults to "M" until it is overwritten.
	 */
	public static String genderString = "M";

	/**
	 * average_rating is a float that defaults to 0.0, unlike the string-valued rating fields
	 * above.
	 */
	public static float average_rating;

	/**
	 * dialogShown and geofencingShown both start false, and nothing in this class sets them back.
	 */
	public static boolean dialogShown = false;
	
}
