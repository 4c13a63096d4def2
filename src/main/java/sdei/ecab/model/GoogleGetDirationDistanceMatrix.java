/*
 * Maps a distance-matrix JSON reply into nested lists: a status, then rows, each holding elements
 * with a distance and a duration given as display text plus an integer value. Jackson fills the
 * private fields through their @JsonProperty keys. The top level and elements ignore unknown keys,
 * but rows, distance and duration do not, so with default settings an extra key inside them makes
 * reading fail.
 */
package sdei.ecab.model;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGetDirationDistanceMatrix {
    @JsonProperty("status")
    private String _status;

    /**
     * In the Distance Matrix layout, row i and element j pair origin i with destination j, so a
     * single origin and destination give getrows().get(0).getelements().get(0).
     */
    @JsonProperty("rows")
    private ArrayList<rows> _rows = new ArrayList<rows>();

    public ArrayList<rows> getrows() {
        return _rows;
    }

    public String getstatus() {
        return _status;
    }

    public void setrows(ArrayList<rows> mrows) {
        this._rows = mrows;
    }

    public void setstatus(String status) {
        this._status = status;
    }

    public static class rows {
        @JsonProperty("elements")
        private ArrayList<elements> _elements = new ArrayList<elements>();

        public ArrayList<elements> getelements() {
            return _elements;
        }

        public void setelements(ArrayList<elements> melements) {
            this._elements = melements;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class elements {
            @JsonProperty("distance")
            private distance _distance;
            @JsonProperty("duration")
            private duration _duration;

            public distance getdistance() {
                return _distance;
            }

            public duration getduration() {
                return _duration;
            }

            public void setduration(duration duration) {
                this._duration = duration;
            }

            public void setdistance(distance distance) {
                this._distance = distance;
            }


            public static class distance {

                @JsonProperty("text")
                private String _text;
                /**
                 * The integer is the machine form of the text, for example text "5.3 km" with
                 * value 5300 in meters; if the key is missing it stays 0.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;
                }

                public int getvalue() {
                    return _value;
                }

                public void settext(String mtext) {
                    this._text = mtext;
                }

                public void setvalue(int mvalue) {
                    this._value = mvalue;
                }
            }

            public static class duration {

                @JsonProperty("text")
                private String _text;
                /**
                 * The duration value is in seconds, for example "12 mins" with 720. A missing key
                 * leaves 0, which reads the same as a zero-length trip.
                 */
                @JsonProperty("value")
                private int _value;

                public String gettext() {
                    return _text;
                }

                public int getvalue() {
                    return _value;
                }

                public void settext(String mtext) {
                    this._text = mtext;
                }

                public void setvalue(int mvalue) {
                    this._value = mvalue;
                }
            }

        }

    }
}
