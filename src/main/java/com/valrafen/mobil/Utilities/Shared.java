/*
 * Wraps Android SharedPreferences so callers can store and read typed values, clear whole
 * preference files and keep Gson-serialized objects. Each file is named by the caller and opened
 * in private mode through the given Activity. AddPreference and RetrievePreference copy their
 * arguments into the id, value and type fields, then call Add or Retrieve, which switch on that
 * type. Those fields and the preferences and editor references persist between calls, so
 * concurrent calls on one instance would overwrite each other's state.
 */
package com.valrafen.mobil.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

public class Shared
{
    private String id="";
    private Object value;
    private Type type= Type.StringVal;
    /**
     * Holds the result of the last Retrieve call, which RetrievePreference returns.
     */
    private Object retObject;

    /**
     * Chooses which typed SharedPreferences accessor Add and Retrieve use for a call.
     */
    public  enum Type{
        Boolean,
        Float,
        Integer,
        Long,
        StringVal,
        ByteArray,

    }

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * Writes one value through Add and commits synchronously. Any exception is printed and
     * swallowed, so nothing is written; for example, an Integer 5 passed with Type Float fails the
     * cast in Add.
     */
    public void  AddPreference(String PreferenceName,String id,Object value,Type Type,Activity activity){
        this.id=id;
        this.value=value;
        this.type=Type;

        try{
            sharedpreferences = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            Add();

            editor.commit();
        }
        catch(Exception ex){
            System.out.println(ex.getMessage());
        }


    }


    /**
     * Has no try block, so exceptions from opening or reading reach the caller.
     */
    public Object  RetrievePreference(String PreferenceName, String id, Type Type,Activity activity){
        this.id=id;
        this.type=Type;
        sharedpreferences = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        Retrieve();

        return retObject;
    }

    private void Add(){
       switch(type){
           case Boolean: {
               editor.putBoolean(id, (Boolean)value);
               break;
           }
           case Float: {
               // Casting an Object to float unboxes a Float, so a Double such as 1.5 throws;
               // callers must pass 1.5f.
               editor.putFloat(id, (float)value);
               break;
           }
           case Integer: {
               editor.putInt(id, (int)value);
               break;
           }
           case Long: {
               editor.putLong(id, (long)value);
               break;
           }
           case StringVal: {
               editor.putString(id, (String)value);
               break;
           }
           case ByteArray: {
               // The encoded value is not written to the preferences
               String imageString = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);


               break;
           }
       }
    }

    /**
     * Missing keys yield false, 0 or an empty string. A key stored under a different type makes
     * the typed getter throw ClassCastException.
     */
    private void Retrieve(){
         switch(type){
            case Boolean: {
                retObject=sharedpreferences.getBoolean(id,false);
                break;
            }
            case Float: {
                retObject= sharedpreferences.getFloat(id,0);
                break;
            }
            case Integer: {
                retObject=sharedpreferences.getInt(id, 0);
                break;
            }
            case Long: {
                retObject=sharedpreferences.getLong(id, 0);
                break;
            }
            case StringVal: {
                retObject=sharedpreferences.getString(id, "");
                break;
            }
            case ByteArray: {
                retObject=sharedpreferences.getString(id, "");
                break;
            }
        }
    }

    /**
     * clear() removes every key in the named file, not only keys written by this class.
     */
    public  void  Clean(String PreferenceName,Activity activity){

        try {
            sharedpreferences = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.clear();
            editor.commit();
        }
        catch(Exception ex){
            System.out.println(ex.getMessage());
        }
    }

    public void AddCustomPreference(String PreferenceName,Object Custom, Activity activity){
        Gson gson = new Gson();

        try {
            SharedPreferences mPrefs = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = mPrefs.edit();


            String json = gson.toJson(Custom);
            // The JSON is stored under a key equal to the file name, so each file holds one custom
            // object and a later call replaces it.
            prefsEditor.putString(PreferenceName, json);

            prefsEditor.commit();
        }
        catch(Exception ex){
            System.out.println(ex.getMessage());
        }

    }

    public Object RetrieveCustomPreference(String PreferenceName,Class Custom, Activity activity){
        Gson gson = new Gson();
        // A plain Object is returned if reading or parsing throws. An absent key gives an empty
        // string, for which Gson returns null.
        Object obj= new Object();

        try {
            SharedPreferences mPrefs = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
            String json = mPrefs.getString(PreferenceName,"");
            obj= gson.fromJson(json, Custom);
        }
        catch(Exception ex){
            System.out.println(ex.getMessage());
        }
        return obj;

    }

    /**
     * Returns the stored JSON text unparsed, or an empty string when the key is absent or reading
     * fails.
     */
    public String RetrieveStringOfCustomPreference(String PreferenceName,Class Custom, Activity activity){
        Gson gson = new Gson();
        String value="";

        try {
            SharedPreferences mPrefs = activity.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
            value= mPrefs.getString(PreferenceName,"");
        }
        catch(Exception ex){
            System.out.println(ex.getMessage());
        }
        return value;

    }


}
