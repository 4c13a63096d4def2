/*
 * Holds a Jackson-mapped reply carrying a driver's profile and a position with an average rating,
 * each under its own JSON key. Jackson fills the two nested static classes through the
 * @JsonProperty names on their fields, and the getters and setters give plain access. Both nested
 * classes ignore unknown keys. The outer class has no such annotation, so with Jackson's default
 * settings an unexpected top-level key makes reading fail.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class DriverInfo {
    /**
     * Jackson creates the object through this no-argument constructor before filling its fields.
     */
    public DriverInfo() {
    }
    /**
     * Bound to the capitalised key "Cabbooking"; key matching is case-sensitive, so "cabbooking"
     * would not fill it.
     */
    @JsonProperty("Cabbooking")
    private Cabbooking _Cabbooking;
    public Cabbooking get_Cabbooking() {
        return _Cabbooking;
    }
    public void set_Cabbooking(Cabbooking _Cabbooking) {
        this._Cabbooking = _Cabbooking;
    }
    /**
     * Filled from the "driver" key and stays null if the reply lacks it.
     */
    @JsonProperty("driver")
    private Driver _driver;
    public Driver get_driver() {
        return _driver;
    }

    public void set_driver(Driver _driver) {
        this._driver = _driver;
    }

    /**
     * Every value here is read as a String, including mobile, cab and license numbers, so no
     * numeric parsing or checking happens on them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Driver {

        @JsonProperty("company_name")
        private String _company_name;
        public String get_company_name() {
            return _company_name;
        }

        public void set_company_name(String _company_name) {
            this._company_name = _company_name;
        }
        @JsonProperty("name")
        private String _name;
        public String get_name() {
            return _name;
        }

        public void set_name(String _name) {
            this._name = _name;
        }

        @JsonProperty("last_name")
        private String _last_name;
        public String get_last_name() {
            return _last_name;
        }

        public void set_last_name(String _last_name) {
            this._last_name = _last_name;
        }

        @JsonProperty("mobile")
        private String _mobile;
        public String get_mobile() {
            return _mobile;
        }

        public void set_mobile(String _mobile) {
            this._mobile = _mobile;
        }
        @JsonProperty("city")
        private String _city;
        /**
         * The keys "State", "Country" and "Cab" start with capitals, unlike the other driver keys,
         * and must match exactly.
         */
        @JsonProperty("State")
        private String _State;
        @JsonProperty("Country")
        private String _Country;
        @JsonProperty("Cab")
        private String _Cab;

        public String get_city() {
            return _city;
        }

        public void set_city(String _city) {
            this._city = _city;
        }

        public String get_State() {
            return _State;
        }

        public void set_State(String _State) {
            this._State = _State;
        }

        public String get_Country() {
            return _Country;
        }

        public void set_Country(String _Country) {
            this._Country = _Country;
        }

        public String get_Cab() {
            return _Cab;
        }

        public void set_Cab(String _Cab) {
            this._Cab = _Cab;
        }
        @JsonProperty("image")
        private String _image;

        public String get_image() {
            return _image;
        }

        public void set_image(String _image) {
            this._image = _image;
        }
        @JsonProperty("cab_no")
        private String _cab_no;

        public String get_cab_no() {
            return _cab_no;
        }

        public void set_cab_no(String _cab_no) {
            this._cab_no = _cab_no;
        }
        @JsonProperty("license_no")
        private String _license_no;

        public String get_license_no() {
            return _license_no;
        }

        public void set_license_no(String _license_no) {
            this._license_no = _license_no;
        }

    }

    /**
     * Coordinates and the average rating are kept as text. Callers that need numbers must parse
     * them, for example "4.5" into a double, and must handle null when a key was absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Cabbooking {
        @JsonProperty("lat")
        private String _lat;

        public String get_lat() {
            return _lat;
        }

        public void set_lat(String _lat) {
            this._lat = _lat;
        }

        @JsonProperty("lng")
        private String _lng;

        public String get_lng() {
            return _lng;
        }

        public void set_lng(String _lng) {
            this._lng = _lng;
        }

        @JsonProperty("avg_rating")
        private String _avg_rating;

        public String get_avg_rating() {
            return _avg_rating;
        }

        public void set_avg_rating(String _avg_rating) {
            this._avg_rating = _avg_rating;
        }
    }


}
