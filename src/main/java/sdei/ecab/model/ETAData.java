/*
 * Maps a JSON object whose "driver" key holds a driver's id, user name, taxi type and coordinates,
 * all as strings, for Jackson reading. Neither class ignores unknown keys, so with default Jackson
 * settings any extra key in the reply makes reading fail.
 */
package sdei.ecab.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class ETAData {
    @JsonProperty("driver")
    private ETADriver _driver;

    public ETADriver get_driver() {
        return _driver;
    }

    public void set_driver(ETADriver _driver) {
        this._driver = _driver;
    }

    public static class ETADriver {
        @JsonProperty("lng")
        String _lng;
        @JsonProperty("lat")
        String _lat;
        @JsonProperty("user_name")
        String _user_name;

        public String get_user_name() {
            return _user_name;
        }

        public void set_user_name(String _user_name) {
            this._user_name = _user_name;
        }

        public String getTaxi_type() {
            return taxi_type;
        }

        public void setTaxi_type(String taxi_type) {
            this.taxi_type = taxi_type;
        }
        @JsonProperty("taxi_type")
        String taxi_type;
        @JsonProperty("id")
        String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_lat() {
            return _lat;
        }

        public void set_lat(String _lat) {
            this._lat = _lat;
        }

        public String get_lng() {
            return _lng;
        }

        public void set_lng(String _lng) {
            this._lng = _lng;
        }
    }
}
