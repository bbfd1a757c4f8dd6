/*
 * Runs the login screen, where a client ID and NIP are typed in and sent to the presenter together
 * with the device identifier from Imei.getImei. The presenter calls back into the LoginView
 * methods here: showProgress and hideProgress open and close a single progress dialog, setDialog
 * shows a message and empties both fields, and the two move methods open the next screen. The busy
 * flag is shared by the click handler and the progress methods, so a second tap while a login is
 * pending does nothing. The presenter is released in onDestroy.
 */
package com.valrafen.mobil.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Navigation.NavigationMain;
import com.valrafen.mobil.Objects.ObjLogin;
import com.valrafen.mobil.Utilities.Imei;
import com.valrafen.mobil.Utilities.Messages;
import com.valrafen.mobil.Utilities.Permissions;

public class Login extends Activity implements LoginView {

    private Context mContext;
    private EditText nip, cte_id;
    private LoginPresenter loginPresenter;
    private ProgressDialog dialog;
    final Handler handler = new Handler();
    /**
     * busy is set by showProgress and cleared by hideProgress. permitted starts true and is only
     * ever assigned true in this class.
     */
    private Boolean busy = false, permitted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        mContext = this;
        loginPresenter = new LoginPresenterImpl(this);

        new Permissions().RequestPermissions(mContext);     //----Verificación para que no haya problemas de permisos-----

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // Evita el cambio de orientación de la pantalla.

        nip = findViewById(R.id.txtnip);
        cte_id = findViewById(R.id.txtcliente);

        Button btnLogin = findViewById(R.id.btnLogin);
        TextView txVersion = findViewById(R.id.txVersion);

        btnLogin.setOnClickListener(view -> {

                // busy se marca en showProgress, que abre el diálogo de progreso
                if (permitted && !busy) {

                    ObjLogin objLogin = new ObjLogin();
                    objLogin.setClienteID(cte_id.getText().toString());
                    objLogin.setNip(nip.getText().toString());
                    // The device identifier is sent along with the typed credentials. The fields
                    // are read at click time, so whatever is typed when the button is pressed is
                    // what gets sent.
                    objLogin.setImei(Imei.getImei(mContext));

                    // The presenter calls showProgress before starting the interactor, so busy is
                    // already true when any result arrives.
                    loginPresenter.login(objLogin, mContext);

                }

        });
        // If the package lookup throws NameNotFoundException, the label keeps whatever text the
        // layout gives it.
        try {

        //---Coloca la version de la app-------
        String version = "Versión: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + ".";
        txVersion.setText(version);

        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

    }

    /**
     * Pressing back does nothing, so the user cannot leave this screen with the back button.
     */
    @Override
    public void onBackPressed() { }

    @Override
    protected void onDestroy() {
        // The presenter drops its view reference, so results that arrive after the activity is
        // gone are ignored.
        loginPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showProgress(Context mContext) {

        // A repeated call while busy opens no second dialog, so dialog always refers to the one
        // that is open.
        if (!busy) {

            busy = true;
            dialog = new Messages().OpenDialog(mContext);

        }

    }

    @Override
    public void hideProgress() {

        busy = false;
        new Messages().CloseDialog(mContext, handler, dialog);

    }

    @Override
    public void setDialog(String msj) {

        new Messages().Dialog("Aviso", msj, mContext);
        // Every message clears both fields, including "Datos incompletos" and server messages.
        Clean();

    }

    @Override
    public void moveToMenu() {

        startActivity(new Intent(this, NavigationMain.class));

    }

    /**
     * This opens the same screen as moveToMenu. The two outcomes differ only in the "expirado"
     * preference the interactor saves first.
     */
    @Override
    public void moveToChangeNip() {

        startActivity(new Intent(this, NavigationMain.class));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and only the first grant result is checked. A
            // refusal shows a toast and leaves permitted unchanged.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    permitted = true;

                } else {

                    new Messages().SystemToast("Permisos rechazados, necesita aceptarlos para continuar", 7000, mContext);

                }
            }
        }
    }

    private void Clean() {

        cte_id.setText("");
        nip.setText("");

    }

}
