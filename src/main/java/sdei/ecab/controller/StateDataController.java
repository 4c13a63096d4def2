/*
 * Parses a JSON string into a StateData object with Jackson and exposes its state list. init must
 * run before findStateList. When parsing fails, the error is only printed and the object from the
 * last successful call, or null, stays in place.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.StateData;

public class StateDataController {
    private String json = "";
    private ObjectMapper objectMapper = null;
    private JsonFactory jsonFactory = null;
    private JsonParser jp = null;
    private ArrayList<StateData> _Tests = null;
    private StateData _mData = null;
    public StateDataController() {
        objectMapper = new ObjectMapper();
        jsonFactory = new JsonFactory();
    }
    public void init(String jsonstr) {
        json = jsonstr;
        try {
            jp = jsonFactory.createJsonParser(json);
            _mData = objectMapper.readValue(jp, StateData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Depends on a successful earlier init, since it calls through the stored object.
     */
    public ArrayList<StateData.State> findStateList() {
        return _mData.getStateList();
    }
}
