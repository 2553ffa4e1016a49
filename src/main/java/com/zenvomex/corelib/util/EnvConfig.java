/*
 * Holds the three base addresses the app uses and the selected environment mode, and switches them
 * from a stored preference. saveEnv sets envMode and writes it under "env_key". loadEnv reads the
 * mode back with a default of 1 and turns on three GestureMenu display flags for any other mode.
 * It then copies the matching class entries from a lazily built endpoint table into the static
 * address fields. Code that reads the fields before loadEnv sees the initial values.
 */
package com.zenvomex.corelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvomex.corelib.config.GestureMenu;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnvConfig {
    /**
     * Initial values only; loadEnv overwrites all three.
     */
    public static String gatewayBaseUrl = "http://ai-gateway.sample-edu.example"; //gateway
    public static String apiBaseUrl = "https://ai-api.sample-edu.example"; //api
    public static String businessBaseUrl = "https://ai-business.sample-edu.example"; //business

    public static int envMode = 1; //0 开发 1 线上 2 仿真

    /**
     * Stores the mode with commit, which writes synchronously, but leaves the address fields
     * unchanged until loadEnv runs again. Exceptions are ignored, so a failed write still leaves
     * envMode set in memory.
     */
    public static void saveEnv(Context applicationContext, int env) {
        try {
            envMode = env;
            SharedPreferences servicePreference = applicationContext.getSharedPreferences("env_key", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = servicePreference.edit();
            editor.putInt("env_key", env);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static void loadEnv(Context applicationContext) {
        try {
            SharedPreferences servicePreference = applicationContext.getSharedPreferences("env_key", Context.MODE_PRIVATE);
            envMode = servicePreference.getInt("env_key", 1);
            // Any mode other than 1 sets these display flags to 1; mode 1 leaves them as they
            // were.
            if (envMode != 1) {
                GestureMenu.socketStateShown = 1;
                GestureMenu.logToastShown = 1;
                GestureMenu.aiProgressBarShown = 1;
            }
        } catch (Exception e) {
            // A failed read falls back to mode 1.
            envMode = 1;
        }

        initEndpoints();
        String a;
        String b;
        String c;
        // Mode 0 picks the develop entries and mode 2 the simulation entries; every other value,
        // including unknown ones, picks the release entries.
        switch (envMode) {
            case 0:
                a = endpoints.get("classDevelopAPI");
                b = endpoints.get("classDevelopAPI2");
                c = endpoints.get("classDevelopAPIGateway");
                break;
            case 2:
                a = endpoints.get("classSimulationAPI");
                b = endpoints.get("classSimulationAPI2");
                c = endpoints.get("classSimulationAPIGateway");
                break;
            default:
                a = endpoints.get("classReleaseAPI");
                b = endpoints.get("classReleaseAPI2");
                c = endpoints.get("classReleaseAPIGateway");
                break;
        }

        apiBaseUrl = a;
        businessBaseUrl = b;
        gatewayBaseUrl = c;
    }

    /**
     * Built once by initEndpoints; keys combine product, stage and role, and loadEnv reads only
     * the class keys.
     */
    private static Map<String, String> endpoints;

    private static void initEndpoints() {
        // Only the first call fills the map, and LinkedHashMap keeps the insertion order.
        if (endpoints == null) {
            endpoints = new LinkedHashMap<>();
            //API-AI线上
            endpoints.put("aiReleaseAPI", "https://ai-api.sample-edu.example");
            //API-AI线上
            endpoints.put("aiReleaseAPI2", "https://ai-business.sample-edu.example");
            //API-AI线上
            endpoints.put("aiReleaseGateway", "https://ai-gateway.sample-edu.example");

            //API-AI仿真
            endpoints.put("aiSimulationAPI", "https://ai-api-pre.sample-edu.example");
            //API-AI仿真
            endpoints.put("aiSimulationAPI2", "https://ai-business-pre.sample-edu.example");
            //API-AI仿真
            endpoints.put("aiSimulationGateway", "https://ai-gateway-pre.sample-edu.example");

            //API-AI开发
            endpoints.put("aiDevelopAPI", "https://ai-api-test.sample-edu.example");
            //API-AI开发
            endpoints.put("aiDevelopAPI2", "https://ai-business-test.sample-edu.example");
            //API-AI开发
            endpoints.put("aiDevelopGateway", "https://ai-gateway-test.sample-edu.example");

            //API-CLASS线上
            endpoints.put("classReleaseAPI", "https://api.sample-edu.example");
            //API-CLASS线上
            endpoints.put("classReleaseAPI2", "https://business.sample-edu.example");
            //API-CLASS线上
            endpoints.put("classReleaseAPIGateway", "https://gateway.sample-edu.example");


            //API-CLASS仿真
            endpoints.put("classSimulationAPI", "https://api-pre.sample-edu.example");
            //API-CLASS仿真
            endpoints.put("classSimulationAPI2", "https://business-pre.sample-edu.example");
            //API-CLASS仿真
            endpoints.put("classSimulationAPIGateway", "https://gateway-pre.sample-edu.example");


            //API-CLASS开发
            endpoints.put("classDevelopAPI", "https://api-test.sample-edu.example");
            //API-CLASS开发
            endpoints.put("classDevelopAPI2", "https://business-test.sample-edu.example");
            //API-CLASS开发
            endpoints.put("classDevelopAPIGateway", "https://gateway-test.sample-edu.example");
        }
    }
}
