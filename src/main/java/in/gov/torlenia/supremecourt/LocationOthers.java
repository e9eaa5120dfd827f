/*
 * Lets the user narrow down to a court by state, then district, then court, show its details and
 * start a route to it. Each button tap stores a request name in TAG and, for district and court, a
 * form field name and value, then runs callApi, which POSTs to the server and keeps the body in
 * json_response. onPostExecute picks its parsing branch by TAG and opens
 * populatesinglechoiseDialog with the parsed names. Picking a court fills the WebView and sets lat
 * and lon for the navigate button. A button text containing "Select" marks its level as not yet
 * chosen, and each request checks the level above it that way.
 */
package in.gov.torlenia.supremecourt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationOthers extends Activity {
	Button selectState, selectDistrict, selectCourt, navigate;
	WebView details;
	LinearLayout ll1;
	/**
	 * Name of the last request started. onPostExecute uses it to choose how to parse the response,
	 * and the dialog's Ok handler shows court details only while it is "GetCourtDetails".
	 */
	String TAG;
	/**
	 * Written by doInBackground and read by onPostExecute, because doInBackground returns null
	 * instead of the body.
	 */
	String json_response;
	static String[] statelist,districtlist,courtlist;
	List<String> list = new ArrayList<String>(); 
	/**
	 * One map per court, added in the same loop and order as the names in courtlist, so an index
	 * in the court dialog picks the matching court's map.
	 */
	List<HashMap<String, String>> listofcourts = new ArrayList<HashMap<String,String>>();
	/**
	 * Form field name and value for the POST. The district and court taps set them before starting
	 * their request, because doInBackground reads them from these fields.
	 */
	String postpara = "";
	String value = "";
	
	ArrayList<Integer> mSelectedItems;
	/**
	 * Index checked in the open dialog, or -1 when nothing is checked. The Ok handler reads it to
	 * find the picked item.
	 */
	int selection;
	
	/**
	 * JSON keys of each court object, also used as the keys of the per-court maps in listofcourts.
	 */
	String TAG_courtname = "cname";
	String TAG_lan = "lan";
	String TAG_lon = "lon";
	String TAG_address = "address";
	String TAG_contact = "contact";
	String TAG_webaddress = "webaddress";

	/**
	 * Destination for the navigate button, taken from the court picked last. They stay 0.0 until
	 * then, and navigate uses them only once selectCourt no longer reads "Select".
	 */
	double lat,lon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_locateothers);
		initializeView();
		updateView();
	}
	private void initializeView() {
		selectState = (Button) findViewById(R.id.button_state);
		selectDistrict = (Button) findViewById(R.id.button_district);
		selectCourt = (Button) findViewById(R.id.button_court);
		navigate = (Button)findViewById(R.id.button_navigate);
		details = (WebView) findViewById(R.id.textView_details);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll1.setVisibility(View.GONE);
	}
	private void updateView() {
		selectState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TAG="GetState";
				callApi task = new callApi();
				task.execute(new String[] { BuildConfig.SERVER + "/SupremeCourtAPI/GetStateNames" });
			}
		});
		selectDistrict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the state button text still contains "Select", no state is chosen and no
				// district request is sent. Otherwise that text is sent as the state form field.
				if(!selectState.getText().toString().contains("Select")){
				TAG="GetDistrict";
				postpara = "state";
				value=selectState.getText().toString();
				callApi task = new callApi();
				task.execute(new String[] { BuildConfig.SERVER + "/SupremeCourtAPI/GetDistrict" });
				}
				else{
					MakeToast("Please select State.");
				}
			}
		});
		selectCourt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Same gate one level down: the district button's text becomes the district form
			// field.
			if(!selectDistrict.getText().toString().contains("Select")){
				TAG="GetCourtDetails";
				postpara = "district";
				value=selectDistrict.getText().toString();
				callApi task = new callApi();
				task.execute(new String[] { BuildConfig.SERVER + "/SupremeCourtAPI/GetCourtDetails" });
			}
				else{
					MakeToast("Please select District.");
				}
			}
			
		});
		navigate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if(!selectCourt.getText().toString().contains("Select")){
				
				// Example: with lat 12.5 and lon 77.25 the URL ends in
				// ?saddr=Current+Location&daddr=12.5,+77.25.
				String geoUri = "http://maps.google.com/maps" + "?saddr="
						+ "Current+Location" + "&daddr="
						+ lat + ",+" + lon ;
				Log.e("URL MAP", geoUri);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(geoUri));
				startActivity(intent);
				
			}
				else{
					MakeToast("Please select Court.");
				}
			}
			
		});
	}
	/**
	 * Shows a single-choice list of items for one level and writes the choice into button. banner
	 * names the level ("State", "District" or "Court") and decides which lower levels are reset.
	 * setCancelable(false) means back or an outside touch cannot close it, only Cancel or Ok.
	 */
	private void populatesinglechoiseDialog(final String[] items,final Button button,final String banner) {
        mSelectedItems = new ArrayList<Integer>();
        // -1 means nothing is checked. Pressing Ok with no choice leaves picked empty, and the button
        // then reads "Select " + banner.
        selection = -1;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Set the dialog title
        dialog.setTitle("Select " + banner + ":")
                // Specify the list array and the listener through which to receive
                // callbacks when items are selected
                .setCancelable(false).setSingleChoiceItems(items, selection, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {                   
                    	selection = which;
                    }
                })
                        
                        // Set the action buttons
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    	// Cancel keeps the current choice. It resets lower buttons only when the
                    	// state or district text equals "Select", ignoring case, so texts such as
                    	// "Select State" do not match here.
                    	if(selectState.getText().toString().equalsIgnoreCase("Select")){
                    		selectDistrict.setText("Select");
                    		selectCourt.setText("Select");
                    	}
                    	if(selectDistrict.getText().toString().equalsIgnoreCase("Select")){
                    		selectCourt.setText("Select");
                    	}
                        // Except for turning a text containing "All," into " All", this writes the
                        // button's full current text back, leaving it unchanged.
                        if(button.getText().toString().contains("All,"))
                            button.setText(" All");
                        else
                            button.setText(button.getText().subSequence(0, button.getText().length()));
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    	String picked = "";
                    	
                    	if(selection != -1){
                    		picked = items[selection];
                    	}
                    	
                        // Lower levels are reset only when the choice changed, so picking the
                        // current value again keeps the chosen district and court. Example:
                        // changing the state from A to B sets the district and court buttons back
                        // to their "Select" texts and hides the details panel.
                        if(!picked.equals(button.getText().toString())){
                            if (picked.length() != 0) {
                                button.setText(picked);
                            } else {
                                button.setText("Select " + banner);
                            }
                            if (banner.contains("State")) {
                                selectDistrict.setText("Select District");
                                selectCourt.setText("Select Court");
                                ll1.setVisibility(View.GONE);
                            }
                            if (banner.contains("District")) {
                                selectCourt.setText("Select Court");
                                ll1.setVisibility(View.GONE);
                            }
                            if (selectState.getText().toString()
                                    .contains("Select")) {
                                selectDistrict.setText("Select District");
                                selectCourt.setText("Select Court");
                                ll1.setVisibility(View.GONE);
                            }
                            if(selectDistrict.getText().toString().equalsIgnoreCase("Select")){
                        		selectCourt.setText("Select");
                        	}
                        }
                        // Only show court details when a court was actually chosen
                        if(TAG.equals("GetCourtDetails") && selection != -1){
                        	// selection indexes listofcourts directly because both lists were
                        	// built in the same order. For example, picking the third name gets
                        	// the map whose index is "2".
                        	HashMap<String, String> map = listofcourts.get(selection);
                        	System.out.println(picked+":"+selection+":"+ map.get("index"));
                        	button.setText(picked);
                        	// clearView is used only below API 18 (JELLY_BEAN_MR2). From there on,
                        	// loading about:blank empties the view before the new page.
                        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                  		      details.clearView();
                            else
                          	  details.loadUrl("about:blank");
                			// Each server value goes through escapeHtml, so characters such as <
                			// or & in it show as text instead of being read as markup.
                			String str="<div align='center'><b><u><font color=\"#A94442\" size='4'>"+escapeHtml(map.get(TAG_courtname))+"</font></u></b><br>"+
                            "<table>"+
                            "<tr><td><b><font color=\"#000000\">Address: </font></b></td><td><font color=\"#000000\">"+escapeHtml(map.get(TAG_address))+"</font><br>"+
                        	"<td></tr>"+
                            "<tr><td><b><font color=\"#000000\">Contact: </font></b></td><td><font color=\"#000000\">"+escapeHtml(map.get(TAG_contact))+"</font><br>"+
                        	"<td></tr>"+
                            "<tr><td><b><font color=\"#000000\">Web Address: </font></b></td><td><font color=\"#1F92BD\"><a href=\""+escapeHtml(map.get(TAG_webaddress))+"\">"+escapeHtml(map.get(TAG_webaddress))+"</font><br>"+
                        	"<td></tr>"+
                            "</table></div>";
                			Log.d("info",str);
                  		     ll1.setVisibility(View.VISIBLE);
            				// The coordinates arrive as strings under the lan and lon keys and are
            				// parsed here for the navigate button.
            				lat=Double.parseDouble(map.get(TAG_lan));
            				lon=Double.parseDouble(map.get(TAG_lon)); 
                  		    details.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
                			details.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
                        }
                    }
                }).show();
    }
	/**
	 * Each tap creates a new instance, since an AsyncTask executes only once. Its progress dialog
	 * blocks input from onPreExecute until onPostExecute.
	 */
	private class callApi extends AsyncTask<String, Void, String> {
		ProgressDialog dialog = new ProgressDialog(
				LocationOthers.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(" We are getting your information");
			dialog.setTitle("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			json_response = "";
			HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(params[0]);
            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                 // The body is one form-encoded pair, postpara=value. For the court request that
                 // is district=<district button text>.
                 nameValuePairs.add(new BasicNameValuePair(postpara, value));
               
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                // If the request throws, the exception is swallowed and json_response stays "".
                json_response = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
            	
            } catch (IOException e) {
            
            }
           Log.d("Resp", json_response);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ((dialog != null) && dialog.isShowing()) {
				dialog.dismiss();
			}
			// All three branches share list, so it is emptied first. Each branch copies it into
			// its own array before opening the dialog.
			list.clear();
			JSONArray jArray;
			try {
				if (TAG.equalsIgnoreCase("GetState")) {
					jArray = new JSONArray(json_response);
					System.out.println("*****J-ARRAY*****" + jArray.length());
					for (int i = 0; i < jArray.length(); i++) {
						// The state response is read as a JSON array of plain strings, one per
						// state.
						list.add((String) jArray.get(i));
					}
					statelist = list.toArray(new String[list.size()]);
					Log.d("SHow", "yes");
					populatesinglechoiseDialog(statelist,selectState,"State");
				}
				else if(TAG.equalsIgnoreCase("GetDistrict")){
					jArray = new JSONArray(json_response);
					System.out.println("*****J-ARRAY*****" + jArray.length());
					for (int i = 0; i < jArray.length(); i++) {
						list.add((String) jArray.get(i));
					}
					districtlist = list.toArray(new String[list.size()]);
					populatesinglechoiseDialog(districtlist,selectDistrict,"District");
				}
				else if(TAG.equalsIgnoreCase("GetCourtDetails")){
					JSONObject json_data;
					jArray = new JSONArray(json_response);
					System.out.println("*****J-ARRAY*****" + jArray.length());
					list.clear();
					listofcourts.clear();
					for (int i = 0; i < jArray.length(); i++) {
						// getString throws JSONException when any of the six keys is missing, and
						// the catch below then skips the dialog for the whole response.
						json_data=jArray.getJSONObject(i);
						HashMap<String, String> map = new LinkedHashMap<String, String>();
						list.add(json_data.getString(TAG_courtname));
						System.out.println(i+":"+json_data.getString(TAG_courtname));
						map.put("index", i+"");
						map.put(TAG_courtname, json_data.getString(TAG_courtname));
						map.put(TAG_lan, json_data.getString(TAG_lan));
						map.put(TAG_lon, json_data.getString(TAG_lon));
						map.put(TAG_address, json_data.getString(TAG_address));
						map.put(TAG_contact, json_data.getString(TAG_contact));
						map.put(TAG_webaddress, json_data.getString(TAG_webaddress));
						listofcourts.add(map);
					}
					courtlist = list.toArray(new String[list.size()]);
					System.out.println(list);
					populatesinglechoiseDialog(courtlist,selectCourt,"Court");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	public void MakeToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

	}
	/**
	 * "&" is replaced first so the entities added by later replacements are not escaped again. For
	 * example, "<" becomes "&lt;" and not "&amp;lt;". Null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
