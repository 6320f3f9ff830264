package com.melrito.timhortons2_emojikeyboard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStoreContainer {

    private Context context;
    private static String TAG = "ServiceStoreContainer";
    private ArrayList<ContainerStoreAlt> Store;
    private Handler handler;

    ServiceStoreContainer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        Store = new ArrayList<ContainerStoreAlt>();
    }

    /**
     * Returns the live list, not a copy. It is filled on the UI thread in onPostExecute.
     */
    public ArrayList<ContainerStoreAlt> getStore() {
        return Store;
    }

    /**
     * Each call appends to Store without clearing it, so repeated fetches add the same bundles
     * again.
     */
    public void fetchOnline() {
        fetchPics sendData = new fetchPics(this.context.getResources().getString(R.string.default_url));
        sendData.execute();
    }

    public void printStore() {
        Log.i(TAG,"Printing Store");
        for (ContainerStoreAlt cStore : Store) {
           Log.i(TAG, "Store Name: " + cStore.getAndroidStore());
            for (String cBundle : cStore.getStickers()) {
                Log.i(TAG, cBundle);
            }
        }
    }

    //Fetches the store listing and fills the store with its bundles.
    private class fetchPics extends AsyncTask<String, Void, String> {
        String url = "";
        fetchPics(String url) {
            this.url = url;
        }

        /**
         * Expects the value under tag to be an array of bundle objects. Each bundle holds arrays
         * under the three nav keys, plus "price", "androidStore" and "name". A missing key or an
         * unparsable price stops the loop, removes the bundles this listing added and sends -2.
         */
        private void fillStore(String tag, JSONObject response_file,int server_code,String[] product_files) {
            int added = Store.size();
            try {
                JSONArray shopArrayList = new JSONArray((response_file.get(tag).toString()));
                for (int i=0;i < shopArrayList.length();i++) {
                    ArrayList<String> pictureValues = new ArrayList<String>();
                    JSONObject shopBundles = new JSONObject(shopArrayList.get(i).toString());
                    String[] shopNavs = {context.getResources().getString(R.string.nav_1),
                            context.getResources().getString(R.string.nav_2),
                            context.getResources().getString(R.string.nav_3)};
                    for (int k=0;k<shopNavs.length;++k) {
                        JSONArray stickers = new JSONArray(shopBundles.get(shopNavs[k]).toString());
                        for (int j=0; j<stickers.length(); j++) {
                            // Null slots and entries without an "image" field are skipped; each
                            // remaining entry must be an object.
                            if (!stickers.isNull(j) && !stickers.getJSONObject(j).isNull("image")) {
                                Log.i(TAG,"position: " + j + " value: " + stickers.getJSONObject(j).get("image"));
                                pictureValues.add(stickers.getJSONObject(j).get("image").toString());
                            }
                        }
                    }
                    Log.i(TAG,"price: " + Float.parseFloat(shopBundles.get("price").toString()));
                    Log.i(TAG,"name: " + shopBundles.get("name").toString());
                    Log.i(TAG,"Store Size: " + Store.size());
                    Log.i(TAG,"Bundle: " + shopBundles.toString());
                    // Price is parsed from its string form, so "0.99" and 0.99 both give 0.99f.
                    Store.add(new ContainerStoreAlt(Float.parseFloat(shopBundles.get("price").toString()),shopBundles.get("androidStore").toString(),shopBundles.get("name").toString(),pictureValues));
                }
                // Sent once, after every bundle has been added.
                handler.sendEmptyMessage(-1);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                Store.subList(added, Store.size()).clear();
                handler.sendEmptyMessage(-2);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String listing;
            try {
                listing = new ClassHttpTasks().network_get_task(url);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed request yields "error". That is not JSON, so the parse in onPostExecute
                // throws, the store is left unchanged and the handler gets -2.
                listing = "error";
            }

            return listing;
        }

        //Runs after the store listing request has completed.
        @Override
        protected void onPostExecute(String result) {
            Log.i("PopupActivity","Response: " + result);
            JSONObject jsonResult;
            try {
                String product_files[] = context.fileList();
                Log.i(TAG, "JSON response" + result);
                jsonResult = new JSONObject(result);
                fillStore(context.getResources().getString(R.string.nav_4),jsonResult,1,product_files);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(-2);
            }
        }
    }
}
