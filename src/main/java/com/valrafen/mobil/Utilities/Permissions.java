/*
 * Checks six runtime permissions and, if any is denied, asks for all six at once from the given
 * activity. RequestPermissions returns true only when every check passed; after a request it
 * returns false at once, since the answer arrives later in onRequestPermissionsResult. That
 * callback shows an accepted or rejected toast through the context kept in a field.
 */
package com.valrafen.mobil.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permissions extends Activity {
    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private final int REQUEST_PERMISSION = 1;
    private Context mContext;
    public boolean RequestPermissions(Context mContext){
    boolean permisos = false;
     // Kept so the later result callback has a context for its toast.
     this.mContext = mContext;

     int permission_check = PackageManager.PERMISSION_DENIED,phone,bluetooth, blueToothAdmin,internet,fineLocation,networkState;

        phone = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE);
        bluetooth =  ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH);
        blueToothAdmin = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.BLUETOOTH_ADMIN);
        internet = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.INTERNET);
        fineLocation = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION);
        networkState = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_NETWORK_STATE);

        // permission_check starts denied and becomes granted only when none of the six checks
        // returned denied.
        if(phone !=permission_check&&bluetooth!=permission_check&&blueToothAdmin!=permission_check&&internet!=permission_check&&fineLocation!=permission_check&&networkState!=permission_check){
            permission_check =PackageManager.PERMISSION_GRANTED;
        }

    // The request is asynchronous, so false here only means the user was asked, and the check must
    // run again after the answer.
    if(permission_check !=PackageManager.PERMISSION_GRANTED){
        ActivityCompat.requestPermissions((Activity) mContext,new String[]{android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_NETWORK_STATE},REQUEST_PERMISSION );

    }
    else{
        permisos =true;
    }
    return  permisos;
    }//RequestPermissions

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_PERMISSION:
                // Only the first result, READ_PHONE_STATE, decides the toast; an empty result
                // array, as from a cancelled request, counts as rejected.
                if((grantResults.length>0)&&(grantResults[0]== PackageManager.PERMISSION_GRANTED)){
                    new Messages().SystemToast("Permisos aceptados", 4000,mContext);
                }
                else {
                    new Messages().SystemToast("Permisos rechazados, necesita aceptarlos para continuar", 7000,mContext);
                }
                return ;
        }
    }
}
