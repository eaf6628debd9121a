/*
 * Turns a latitude and longitude into a street address. It calls the Google Maps geocoding web
 * service over HTTP and reads the formatted_address of the first result. It returns an empty
 * string whenever the request or the parsing fails.
 */
package com.cyretra.ajrecharge.api;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode {

	/**
	 * Runs its network call on the caller's thread. Both doubles are appended in Java's default
	 * decimal form, so 12.5 and 77.25 give latlng=12.5,77.25.
	 */
	public static String getFromLocation(double latitude,double longitude)
	{
		String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
				+ latitude + "," + longitude + "&sensor=false";

		String response = "";
		String formatted_address = "";
		try {
		
			 response = CustomHttpClient.executeHttpGet(url);
				
		} catch (IOException e) {
		
		e.printStackTrace();
		}catch (Exception e) {
			
			e.printStackTrace();
			}
		
		 JSONArray jsonArray;
		 // A failed request leaves response empty, and parsing an empty string throws
		 // JSONException, so the method returns an empty string.
		 try {
	            jsonArray = new JSONObject(response).getJSONArray("results");
	        } catch (JSONException e) {
	        	System.out.println("result catch=" + "");
	        	return "";
	        }
		 try {
	            // only the first result is used
	            for (int i = 0; i < 1; i++) {
	                // An empty results array makes getJSONObject(0) throw, so formatted_address
	                // stays empty.
	                JSONObject result = jsonArray.getJSONObject(i);     
	                formatted_address =  result.getString("formatted_address");
	            }
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
		 
		return formatted_address;
		 

	}
}
