/*
 * Writes the address-to-id map back as a JSON object with ids as keys and addresses as values, the
 * object form the deserializer reads. Data that first came from an array comes back as an object
 * keyed "0", "1" and so on.
 */
package de.pelraro.android.mailapp.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ActiveEmailAddressSerializer implements JsonSerializer<ActiveEmailAddresses> {

    @Override
    public JsonElement serialize(ActiveEmailAddresses src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        for (String address : src.allActiveEmailAdresses.keySet()) {
            // If two addresses share an id, addProperty keeps the one written last, which is the
            // later address in sorted order.
            jsonObject.addProperty(src.allActiveEmailAdresses.get(address), address);
        }

        return jsonObject;
    }
}
