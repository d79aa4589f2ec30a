/*
 * Carries a login's user ID, session ID, nickname and extra string pairs, and turns them into a
 * JSON string. Fields are read and written through plain accessors, with no checks.
 */
package com.beldaza.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录数据,toJSON 的结果交给游戏的 onLoginResult
 */
public class LoginData {

    private String userId;
    private String sessionId;
    private String nickName;
    /**
     * Extra pairs, written out as a nested Ext object when not null.
     */
    private HashMap<String, String> ex;

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public HashMap<String, String> getEx() {
        return ex;
    }

    public void setEx(HashMap<String, String> ex) {
        this.ex = ex;
    }

    /**
     * {"UserId":..,"SessionId":..,"NickName":..,"Ext":{..}},空值不写入
     */
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, which is how a null field is left
            // out of the output.
            json.put("UserId", userId);
            json.put("SessionId", sessionId);
            json.put("NickName", nickName);
            if (ex != null) {
                // The nested object is built from the map's entries at this moment, so later
                // changes to ex do not show in this string.
                json.put("Ext", new JSONObject(ex));
            }
        } catch (JSONException e) {
            // On a JSON error, the fields put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
