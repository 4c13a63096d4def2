/*
 * Deserializes a JSON string into TaxiTypeData with Jackson and returns its cab entries on
 * request. Call init first, because findTaxiTypeDataList calls through the stored object. A failed
 * parse only prints the exception.
 */
package sdei.ecab.controller;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import sdei.ecab.model.TaxiTypeData;

public class TaxiTypeDataController {
    private String json = "";
    private ObjectMapper objectMapper = null;
    private JsonFactory jsonFactory = null;
    private JsonParser jp = null;
    private ArrayList<TaxiTypeData> _Tests = null;
    private TaxiTypeData _mData = null;
    public TaxiTypeDataController() {
        objectMapper = new ObjectMapper();
        jsonFactory = new JsonFactory();
    }
    /**
     * Each call builds a fresh parser over the given string and replaces the stored object only if
     * reading completes; otherwise the earlier object, or null, remains.
     */
    public void init(String jsonstr) {
        json = jsonstr;
        try {
            jp = jsonFactory.createJsonParser(json);
            _mData = objectMapper.readValue(jp, TaxiTypeData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public ArrayList<TaxiTypeData.Cab> findTaxiTypeDataList(){
        return _mData.getCabList();
    }
}
