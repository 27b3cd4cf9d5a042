/*
 * Sends each queued event to a remote checker and records whether the checker reports a frozen
 * state. onHandleIntent takes the EVENT_INFO extra, puts it in a map under the key userdata and
 * passes it to postForm, which writes the body that encodeParams builds and returns the reply
 * text. If the reply is exactly one of three fixed strings, SERVER_FROZEN is set to true in
 * prefs_string. IntentService runs onHandleIntent on a worker thread, so the blocking network call
 * stays off the main thread.
 */
package com.jalriria.luvlingualearngermanpro;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EventService extends IntentService {
	SharedPreferences preferences;
	
	//required empty constructor
	public EventService() {
		super("EventService");
	}

    /**
     * Joins entries as key=value pairs separated by &, with both sides URL-encoded as UTF-8; for
     * example, the map {userdata: "a b"} gives userdata=a+b. An empty map gives an empty string,
     * and keys and values must be Strings or the casts fail.
     */
    private String encodeParams(HashMap params) throws UnsupportedEncodingException{
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // HashMap iteration order is unspecified, so with more than one entry the order of pairs
        // in the body can vary.
        for(Map.Entry entry : (Set<Map.Entry>) params.entrySet()){
            if (first){
                first = false;
            }else{
                result.append("&");
            }

            result.append(URLEncoder.encode((String) entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * The read timeout is 10 s and the connect timeout is 12 s. The reply body is read only on
     * status 200, and its lines are joined without line breaks. Any other status, or any
     * exception, returns an empty string, so the result is never null.
     */
    public String postForm(String url,HashMap params){
        URL u = null;
        HttpURLConnection con = null;
        String stringResponse = "";

        try{
            // Open the connection
            u=new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setReadTimeout(10000); //milliseconds
            con.setConnectTimeout(12000); //milliseconds
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            // Write the POST data into the connection
            OutputStream os = con.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            //write the encoded form params
            writer.write(encodeParams(params));
            writer.flush();
            writer.close();
            os.close();

            // Read the response
            int responseCode = con.getResponseCode();

            if (responseCode == 200){
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String temp;

                while ((temp = br.readLine()) != null){
                    stringResponse += temp;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return stringResponse;
    }

	@Override
	protected void onHandleIntent(Intent intent) {

		//get extras
		Bundle infoBundle = intent.getExtras();
		String eventInfo = infoBundle.getString("EVENT_INFO");
		HashMap params = new HashMap();
		params.put("userdata",eventInfo);

		// The checker's address is a setting; the checker server is its default.
		preferences = getSharedPreferences("prefs_string", 0);
		// A failed post returns an empty string, which matches none of the three replies, so the
		// flag is left unchanged.
		String data = postForm(preferences.getString("EVENT_URL", "https://www.checker.example/webservice/checker2.php"),
                params);
		
		//mark the account as frozen if the server reports so
		if(data.equals("Frozen Account")||data.equals("Frozen Device")||
				data.equals("Over Limit")){
			//get sp
			preferences = getSharedPreferences("prefs_string", 0);
			//save to sp
			Editor spe = preferences.edit();
			spe.putBoolean("SERVER_FROZEN",true);
			spe.commit();
			
		}
		
	}

}
