/*
 * Parses a JSON configuration string into an app key, two URL strings and a list of third-party
 * app entries, and exposes them through getters. All parsing happens once, in the constructor, and
 * each element of the apps array becomes an AppItem in array order. The getters only return what
 * the constructor stored.
 */
package com.welralix.adsdk.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    private String appKey;
    private String novelUrl;
    private String newsUrl;
    private List<AppItem> appItems;

    /**
     * Every key read here is required, because getString and getJSONArray throw JSONException when
     * a key is missing.
     */
    public AppConfig(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            appKey = jsonObject.getString("app_key");
            novelUrl = jsonObject.getString("novel_url");
            newsUrl = jsonObject.getString("news_url");

            JSONArray jsonArray = jsonObject.getJSONArray("apps");
            appItems = new ArrayList<>();
            // An empty apps array gives an empty list; a failure part way through leaves the
            // entries parsed before the bad element.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("_id");
                String appId = object.getString("app_id");
                String thirdpartyType = object.getString("thirdparty_type");
                String thirdpartyAppId = object.getString("thirdparty_app_id");
                String createdAt = object.getString("created_at");

                AppItem item = new AppItem();
                item.setId(id);
                item.setAppId(appId);
                item.setCreatedAt(createdAt);
                item.setThirdpartyAppId(thirdpartyAppId);
                item.setThirdpartyType(thirdpartyType);
                appItems.add(item);
            }

        } catch (JSONException e) {
            // A parse failure is only printed, so the object is still built: fields reached before
            // the failure keep their values and the rest stay null, e.g. with no apps key appItems
            // is null.
            e.printStackTrace();
        }
    }

    /**
     * Returns the appKey
     * @return the appKey
     */
    public String getAppKey(){
        return appKey;
    }

    /**
     * Returns the appItems
     * @return the appItems
     */
    public List<AppItem> getAppItems(){
        // Returns the stored list itself, so callers share it with this object.
        return appItems;
    }

    /**
     * Returns the newsUrl
     * @return the newsUrl
     */
    public String getNewsUrl(){
        return newsUrl;
    }

    /**
     * Returns the novelUrl
     * @return the novelUrl
     */
    public String getNovelUrl(){
        return novelUrl;
    }

    /**
     * Exposes the third-party type and third-party app id of one apps entry.
     */
    public static class AppItem {

        private String thirdpartyAppId;
        private String thirdpartyType;

        /**
         * Returns the thirdpartyAppId
         * @return the thirdpartyAppId
         */
        public String getThirdpartyAppId(){
            return thirdpartyAppId;
        }

        /**
         * Returns the thirdpartyType
         * @return the thirdpartyType
         */
        public String getThirdpartyType(){
            return thirdpartyType;
        }

        /**
         * Sets the thirdpartyAppId
         * @param thirdpartyAppId the new value of the thirdpartyAppId
         */
        public void setThirdpartyAppId(String thirdpartyAppId){
            this.thirdpartyAppId = thirdpartyAppId;
        }

        /**
         * Sets the thirdpartyType
         * @param thirdpartyType the new value of the thirdpartyType
         */
        public void setThirdpartyType(String thirdpartyType){
            this.thirdpartyType = thirdpartyType;
        }

        public void setId(String id) {
        }

        public void setAppId(String appId) {
        }

        public void setCreatedAt(String at) {
        }
    }

}
