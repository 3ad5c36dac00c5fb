/*
 * Parses a JSON string holding a placements array into a list of Placement entries, one per array
 * element in array order, and returns that list from a getter. All parsing happens once in the
 * constructor.
 */
package com.welralix.adsdk.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacementConfig {

    private List<Placement> placements;

    public PlacementConfig(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing placements key throws here, before the list is created, so getPlacements
            // then returns null.
            JSONArray jsonArray = jsonObject.getJSONArray("placements");
            placements = new ArrayList<>();
            // Every listed key is required in each element; a missing one stops the loop, keeping
            // only earlier entries.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("_id");
                String placementId = object.getString("placement_id");
                String thirdpartyType = object.getString("thirdparty_type");
                String thirdpartyPid = object.getString("thirdparty_pid");
                String createdAt = object.getString("created_at");

                Placement item = new Placement();
                item.setId(id);
                item.setPlacementId(placementId);
                item.setCreatedAt(createdAt);
                item.setThirdpartyPid(thirdpartyPid);
                item.setThirdpartyType(thirdpartyType);
                placements.add(item);
            }
        } catch (JSONException e) {
            // Errors are only printed, so construction always completes even with malformed input.
            e.printStackTrace();
        }
    }

    /**
     * Returns the placements
     * @return the placements
     */
    public List<Placement> getPlacements(){
        return placements;
    }

    /**
     * Exposes the third-party type and third-party placement id of one placements entry.
     */
    public static class Placement {

        private String thirdpartyType;
        private String thirdpartyPid;

        /**
         * Returns the thirdpartyType
         * @return the thirdpartyType
         */
        public String getThirdpartyType(){
            return thirdpartyType;
        }

        /**
         * Returns the thirdpartyPid
         * @return the thirdpartyPid
         */
        public String getThirdpartyPid(){
            return thirdpartyPid;
        }

        /**
         * Sets the thirdpartyType
         * @param thirdpartyType the new value of the thirdpartyType
         */
        public void setThirdpartyType(String thirdpartyType){
            this.thirdpartyType = thirdpartyType;
        }

        /**
         * Sets the thirdpartyPid
         * @param thirdpartyPid the new value of the thirdpartyPid
         */
        public void setThirdpartyPid(String thirdpartyPid){
            this.thirdpartyPid = thirdpartyPid;
        }

        public void setId(String id) {
        }

        public void setPlacementId(String placementId) {
        }

        public void setCreatedAt(String at) {
        }
    }

}
