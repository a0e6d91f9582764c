/*
 * Parses the region string array into provinces, each with its cities in table order. It then
 * chains two single-choice dialogs: picking a province dismisses the first and opens the second
 * with that province's cities. Picking a city dismisses that dialog and passes the province and
 * city to the listener. Each execute call rebuilds the tables from the resource. Dismissing either
 * dialog without a pick ends the flow, and the listener is not called.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import region.City;
import region.District;
import region.Province;

/**
 * Lets the user pick a province, then one of its cities, from the app's area table
 * (R.array.region_cities, "provinceCode|province|cityCode|city").
 */
public class CityPickerTask {

    public interface OnCitySelectedListener {
        void onCitySelected(Province province, City city, District area);
    }

    private final Activity activity;
    private final OnCitySelectedListener listener;

    /**
     * @param cityOnly the pick ends at the city; the table has no districts, so area is null
     */
    public CityPickerTask(Activity activity, boolean cityOnly, OnCitySelectedListener listener) {
        // cityOnly is not kept, so every pick goes from province to city.
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Opens the picker with the named province and city checked.
     */
    public void execute(String province, String city) {
        // LinkedHashMap keeps provinces and cities in the order their rows appear, which becomes
        // the order the dialogs list them in.
        final Map<String, Province> provinces = new LinkedHashMap<>();
        final Map<String, List<City>> cities = new LinkedHashMap<>();
        for (String row : activity.getResources().getStringArray(R.array.region_cities)) {
            // split takes a regex, so the bar is escaped; every row needs four parts, or part[3]
            // throws.
            String[] part = row.split("\\|");
            // The first row of a province creates it with an empty city list, and later rows with
            // the same code only add cities. For example, rows "11|A|1101|X" and "11|A|1102|Y"
            // give one province A with cities X and Y.
            if (!provinces.containsKey(part[0])) {
                provinces.put(part[0], new Province(part[0], part[1]));
                cities.put(part[0], new ArrayList<City>());
            }
            cities.get(part[0]).add(new City(part[2], part[3]));
        }
        final List<Province> provinceList = new ArrayList<>(provinces.values());
        String[] names = new String[provinceList.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = provinceList.get(i).getName();
            // A prefix match checks the first listed name that starts with the given text; with no
            // match, checked stays -1 and no row is checked.
            if (checked < 0 && province != null && names[i].startsWith(province)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    Province picked = provinceList.get(which);
                    // The province code is the same key the cities were stored under while reading
                    // the rows.
                    pickCity(picked, cities.get(picked.getCode()), city);
                })
                .show();
    }

    private void pickCity(final Province province, final List<City> cities, String city) {
        String[] names = new String[cities.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getName();
            if (checked < 0 && city != null && names[i].startsWith(city)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // The district is always null because the table has no district column.
                    listener.onCitySelected(province, cities.get(which), null);
                })
                .show();
    }
}
