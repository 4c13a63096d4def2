/*
 * Turns a JSON string into a RealTimeDriverPositionData object with Jackson and exposes its driver
 * part. Callers must call init before findDriver, because findDriver reads the object that init
 * stores. A parse or read failure in init is only printed, so the object from the last successful
 * call, or null on the first call, stays in place.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.RealTimeDriverPositionData;

public class RealTimeDriverPositionController {
    private String json = "";
    private ObjectMapper objectMapper = null;
    private JsonFactory jsonFactory = null;
    private JsonParser jp = null;
    private ArrayList<RealTimeDriverPositionData> _Tests = null;
    private RealTimeDriverPositionData _mData = null;
    public RealTimeDriverPositionController() {
        objectMapper = new ObjectMapper();
        jsonFactory = new JsonFactory();

    }
    public void init(String jsonstr) {
        json = jsonstr;
        try {
            jp = jsonFactory.createJsonParser(json);
            _mData = objectMapper.readValue(jp, RealTimeDriverPositionData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the driver from the last successful init and calls through the stored object, so
     * init must have succeeded at least once.
     */
    public RealTimeDriverPositionData.Driver findDriver(){
        return _mData.get_driver();
    }
}
