package com.valrafen.mobil.Navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belrabex.sicemobil.R;
import com.valrafen.mobil.Change.ChangeNip;
import com.valrafen.mobil.MainMenu.Menu;
import com.valrafen.mobil.Utilities.Shared;

/**
 * Host activity whose content_frame shows either the NIP change screen or the main menu, depending
 * on the stored session flag.
 */
public class NavigationMain extends FragmentActivity {
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.navigation_main);
        setFragment();
    }

    private void setFragment() {

        /**
         * Para evaluar el NIP y realice un cambio si es que ya expiró
         */
        Shared shared = new Shared();
        // Only the exact value "S" sends the user to ChangeNip. Any other stored value opens the
        // menu. The cast holds because mContext is this activity.
        String expirado = (String) shared.RetrievePreference("SesionSiceMobil", "expirado", Shared.Type.StringVal, (Activity) mContext);

        if (expirado.equals("S")) { // Si ya expiró
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ChangeNip()).commit();
        } else { // Si la sesión no ha expirado, se traslada al menú principal
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Menu()).commit();
        }
    }

    /**
     * Sobreescribir para que no permita hacer un salto hacia atrás en el historial de fragments y vuelva al principal (Menú)
     */
    @Override
    public void onBackPressed() {
        // Back re-runs the same check instead of popping history, so a user with an expired NIP
        // lands on ChangeNip again.
        setFragment();
    }
}
