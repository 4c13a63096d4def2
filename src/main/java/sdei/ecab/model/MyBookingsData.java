/*
 * Maps a JSON reply whose "bookings" key holds a list of booking records for Jackson reading. Each
 * Booking keeps its destination, mobile, status, id, pickup address, date and time as unparsed
 * strings. Both classes ignore unknown keys.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyBookingsData {
    /**
     * Jackson creates the object through this no-argument constructor before filling it.
     */
    public MyBookingsData() {
    }
    /**
     * Not initialised, so getBookingList returns null rather than an empty list when the reply has
     * no "bookings" key; callers must check before iterating.
     */
    @JsonProperty("bookings")
    ArrayList<Booking> BookingList;

    public ArrayList<Booking> getBookingList() {
        return BookingList;
    }

    public void setBookingList(ArrayList<Booking> BookingList) {
        this.BookingList = BookingList;

    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Booking {

        @JsonProperty("destination")
        String _destination;
        @JsonProperty("mobile")
        String _mobile;
        /**
         * The JSON key "status" fills this field, though its accessors are named
         * get_booking_status and set_booking_status.
         */
        @JsonProperty("status")
        String _booking_status;
        @JsonProperty("booking_id")
        String _booking_id;
        @JsonProperty("pick_up_address")
        String _pick_up_address;
        /**
         * Date and time arrive as separate strings and are not parsed here, so sorting or
         * comparing bookings needs the caller to combine and parse both.
         */
        @JsonProperty("booking_date")
        String _booking_date;
        @JsonProperty("booking_time")
        String _booking_time;

        public String get_mobile() {
            return _mobile;
        }

        public void set_mobile(String _mobile) {
            this._mobile = _mobile;
        }

        public String get_booking_status() {
            return _booking_status;
        }

        public void set_booking_status(String _booking_status) {
            this._booking_status = _booking_status;
        }

        public String get_booking_id() {
            return _booking_id;
        }

        public void set_booking_id(String _booking_id) {
            this._booking_id = _booking_id;
        }



        public String get_destination() {
            return _destination;
        }

        public void set_destination(String _destination) {
            this._destination = _destination;
        }

        public String get_pick_up_address() {
            return _pick_up_address;
        }

        public void set_pick_up_address(String _pick_up_address) {
            this._pick_up_address = _pick_up_address;
        }

        public String get_booking_date() {
            return _booking_date;
        }

        public void set_booking_date(String _booking_date) {
            this._booking_date = _booking_date;
        }

        public String get_booking_time() {
            return _booking_time;
        }

        public void set_booking_time(String _booking_time) {
            this._booking_time = _booking_time;
        }

    }
}
