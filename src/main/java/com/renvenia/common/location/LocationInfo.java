/*
 * Holds one location fix, plus its address text and counters, as public mutable fields, and
 * converts it to and from JSON. buildJSONObject and parseJSONObject handle the same twelve keys,
 * so parsing built output restores those fields. buildJSONString goes through Gson instead and
 * also carries country, province and city.
 */
package com.renvenia.common.location;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationInfo implements Serializable {
    public double latitude = 0.0;
    public double longitude = 0.0;
    public float radius = 0;
    public String time_str = "";
    public double altitude = 0.0;
    public float speed = 0;
    public float direction = 0.0f;
    public int operationer = 0;
    public String address = "";
    public String country = "";
    public String province = "";
    public String city = "";
    public String describe = "";
    public Boolean flag = false;
    public int times = 0;

    /**
     * Builds a fresh org.json object from the fields. Country, province and city are not written,
     * so a receiver of this object sees no such keys.
     */
    public JSONObject buildJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", this.latitude);
            jsonObject.put("longitude", this.longitude);
            jsonObject.put("radius", this.radius);
            jsonObject.put("time_str", this.time_str);
            jsonObject.put("altitude", this.altitude);
            jsonObject.put("speed", this.speed);
            jsonObject.put("direction", this.direction);
            jsonObject.put("operationer", this.operationer);
            jsonObject.put("address", this.address);
            jsonObject.put("describe", this.describe);
            jsonObject.put("times", this.times);
            jsonObject.put("flag", this.flag);

        } catch (JSONException e) {
            // A put failure is only logged, and the object is still returned with whichever keys
            // were added before it.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String buildJSONString() {
        // Gson reflects over every non-transient field of this instance, so the output includes
        // the three region fields that buildJSONObject leaves out.
        String encrypt_string = new Gson().toJson(this);
        return encrypt_string;
    }

    /**
     * A missing key leaves the current field value in place, so a partial object can be applied
     * onto an existing instance.
     */
    public void parseJSONObject(JSONObject jsonObj) {
        try {
            if (jsonObj.has("latitude")) {
                this.latitude = jsonObj.getDouble("latitude");
            }
            if (jsonObj.has("longitude")) {
                this.longitude = jsonObj.getDouble("longitude");
            }
            if (jsonObj.has("radius")) {
                // Radius, speed and direction are read as double and narrowed to float, which can
                // drop precision.
                this.radius = (float) jsonObj.getDouble("radius");
            }
            if (jsonObj.has("time_str")) {
                this.time_str = jsonObj.getString("time_str");
            }
            if (jsonObj.has("altitude")) {
                this.altitude = jsonObj.getDouble("altitude");
            }
            if (jsonObj.has("speed")) {
                this.speed = (float) jsonObj.getDouble("speed");
            }
            if (jsonObj.has("direction")) {
                this.direction = (float) jsonObj.getDouble("direction");
            }
            if (jsonObj.has("operationer")) {
                this.operationer = jsonObj.getInt("operationer");
            }
            if (jsonObj.has("address")) {
                this.address = jsonObj.getString("address");
            }
            if (jsonObj.has("describe")) {
                this.describe = jsonObj.getString("describe");
            }
            if (jsonObj.has("times")) {
                this.times = jsonObj.getInt("times");
            }
            if (jsonObj.has("flag")) {
                this.flag = jsonObj.getBoolean("flag");
            }



        } catch (JSONException e) {
            // A value of the wrong type stops parsing here. Fields set before it keep their new
            // values, and fields after it keep their old ones.
            e.printStackTrace();
        }
    }
}
