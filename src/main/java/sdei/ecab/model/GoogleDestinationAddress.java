/*
 * Maps a geocoding-style JSON reply: a status string plus a list of results, each with a formatted
 * address, a geometry holding a location point, and address components. Jackson fills these
 * through the @JsonProperty keys on private fields and ignores unknown keys at the top, result and
 * geometry levels. The lists start empty, so a missing key gives an empty list rather than null.
 * Geometry and location are non-static inner classes, so each instance is bound to an enclosing
 * instance, unlike the static result and AddressComponents.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleDestinationAddress {
    /**
     * Holds the reply's status text as sent; nothing here checks it, so callers must test it
     * before relying on the results.
     */
    @JsonProperty("status")
    private String _status;

    @JsonProperty("results")
    private ArrayList<result> _results = new ArrayList<result>();

    /**
     * Returns the held list itself, so changes the caller makes alter this object.
     */
    public ArrayList<result> getresult() {
        return _results;
    }

    public void setresult(ArrayList<result> resultIs) {
        this._results = resultIs;
    }

    public String getstatus() {
        return _status;
    }

    public void setstatus(String statusIs) {
        this._status = statusIs;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class result {
        public result() {
        }
        @JsonProperty("formatted_address")
        private String _formattedaddress;
        @JsonProperty("geometry")
        private geometry _geometry;
        @JsonProperty("address_components")
        private ArrayList<AddressComponents> _addresscomponents = new ArrayList<AddressComponents>();


        public String getformattedaddress() {
            return _formattedaddress;
        }

        public geometry getgeometry() {
            return _geometry;
        }

        public void setformattedaddress(String formattedaddress) {
            this._formattedaddress = formattedaddress;
        }

        public void setgeometry(geometry geometry) {
            this._geometry = geometry;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class geometry {

            @JsonProperty("location")
            private location _location;
            public location getlocation() {
                return _location;
            }
            public void setlocation(location locationIs) {
                this._location = locationIs;
            }
            public class location {

                /**
                 * Coordinates are held as strings; a JSON number here is read as its text, for
                 * example 30.7333 becomes "30.7333".
                 */
                @JsonProperty("lat")
                private String _lat;

                @JsonProperty("lng")
                private String _lng;

                public String getlat() {
                    return _lat;
                }

                public String getlng() {
                    return _lng;
                }

                public void setlat(String longIs) {
                    this._lat = longIs;
                }

                public void setlng(String lngIs) {
                    this._lng = lngIs;
                }
            }

        }
        public ArrayList<AddressComponents> get_addresscomponents() {
            return _addresscomponents;
        }

        public void set_addresscomponents(ArrayList<AddressComponents> _addresscomponents) {
            this._addresscomponents = _addresscomponents;
        }


            /**
             * Each component carries a long and a short name plus a list of type tags, and one
             * component can hold several tags. The tag list starts empty, so a component without
             * "types" yields an empty list.
             */
            public static class AddressComponents {
                public AddressComponents() {
                }
                @JsonProperty("long_name")
                private String longname;
                @JsonProperty("short_name")
                private String shortname;
                @JsonProperty("types")
                private ArrayList<String> types = new ArrayList<String>();

                public String getLongname() {
                    return longname;
                }

                public void setLongname(String longname) {
                    this.longname = longname;
                }

                public String getShortname() {
                    return shortname;
                }

                public void setShortname(String shortname) {
                    this.shortname = shortname;
                }

                public ArrayList<String> getTypes() {
                    return types;
                }

                public void setTypes(ArrayList<String> types) {
                    this.types = types;
                }
            }

    }
}
