/*
 * Builds an address-to-id map from either of two JSON shapes. An object is read as id keys with
 * address values, and an array is read as addresses whose position becomes the id. Any other
 * element yields an empty instance.
 */
package de.pelraro.android.mailapp.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class ActiveEmailAddressDeserializer implements JsonDeserializer<ActiveEmailAddresses> {

    @Override public ActiveEmailAddresses deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ActiveEmailAddresses activeEmailAddresses = new ActiveEmailAddresses();
        // Object form is inverted when stored: {"3":"a@x"} becomes a@x→"3". If two ids share an
        // address, the later entry overwrites the earlier one.
        if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                activeEmailAddresses.allActiveEmailAdresses.put(entry.getValue().getAsString(), entry.getKey());
            }
        } else if (json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                activeEmailAddresses.allActiveEmailAdresses.put(jsonArray.get(i).getAsString(), String.valueOf(i));
            }

        }
        return activeEmailAddresses;
    }
}
