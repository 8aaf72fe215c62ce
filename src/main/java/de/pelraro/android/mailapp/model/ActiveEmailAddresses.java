package de.pelraro.android.mailapp.account.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActiveEmailAddresses {

    Map<String, String> allActiveEmailAdresses = new TreeMap<>();

    public String getId(String address) {
        if (allActiveEmailAdresses.containsKey(address)) {
            return allActiveEmailAdresses.get(address);
        }
        return "0";
    }

    public List<String> getAddresses() {
        List<String> addresses = new ArrayList<>();
        for (String address : allActiveEmailAdresses.keySet()) {
            if (allActiveEmailAdresses.get(address).equals("0")) {
                addresses.add(0, address);
            } else {
                addresses.add(address);
            }
        }
        return addresses;
    }

    public void put(String address, String id) {
        allActiveEmailAdresses.put(address, id);
    }
}
