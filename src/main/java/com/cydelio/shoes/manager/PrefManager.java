/*
 * Singleton front for shared preferences. Plain strings and ints go through SharePreferencesUtil,
 * and objects are stored as Jackson JSON strings and read back into a given class. String sets go
 * to the file CYDELIO_SHARE_PREFERENCE. setContext must be called before any read or write, since
 * every method uses the stored Context.
 */
package com.cydelio.shoes.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelio.shoes.utils.AppUtils;
import com.cydelio.shoes.utils.SharePreferencesUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PrefManager {
    private static PrefManager instance = new PrefManager();
    private ObjectMapper objectMapper = new ObjectMapper();
    private Context context;
    public static PrefManager getInstance(){
        return instance;
    }

    private PrefManager(){

    }

    public void setContext(Context context){
        this.context = context;
    }

    /**
     * A String argument binds to this overload rather than put(String, Object), so a string is
     * stored as it is, not as quoted JSON.
     */
    public void put(String key, String value){
        SharePreferencesUtil.putString(context, key, value);
    }
    public String getString(String key){
        return SharePreferencesUtil.getString(context, key);
    }

    public void putInt(String key, int value){
        SharePreferencesUtil.putInt(context, key, value);
    }
    public int getInt(String key){
        return SharePreferencesUtil.getInt(context, key);
    }

    /**
     * If Jackson cannot serialise the object, the error is printed and nothing is written, so the
     * old value stays.
     */
    public void put(String key, Object object){
        try {
            put(key, objectMapper.writeValueAsString(object));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
    public void putStringSet(String key, Set<String> set){
        SharedPreferences sp = context.getSharedPreferences("CYDELIO_SHARE_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, set);
        // apply() commits in memory at once and writes to disk in the background.
        editor.apply();
    }

    public Set<String> getStringSet(String key){
        SharedPreferences sp = context.getSharedPreferences("CYDELIO_SHARE_PREFERENCE", Context.MODE_PRIVATE);
        // A missing key yields a new empty set.
        return sp.getStringSet(key, new HashSet<String>());
    }

    public <T> T getObject(String key, Class<T> clazz){
        // Returns null when AppUtils.isEmpty reports the key or the stored text empty, or when
        // Jackson cannot read the text as clazz. Callers cannot tell these cases apart.
        if(AppUtils.isEmpty(key)){
            return null;
        }

        String content = getString(key);
        if(AppUtils.isEmpty(content)){
            return null;
        }

        T t = null;
        try {
            t = objectMapper.readValue(content, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return t;
    }

}
