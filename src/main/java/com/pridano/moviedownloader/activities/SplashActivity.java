/*
 * Acts as the launch screen. It subscribes to the "all" messaging topic, checks for a network and
 * then creates a GetData, which reports back through one of the three SplashInterface methods. The
 * app can be started, an update dialog shown or a maintenance dialog shown. Without a network, an
 * error dialog appears instead, and its confirm button closes the screen.
 */
package com.pridano.moviedownloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.codezal.sweetalert.SweetAlertDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.firebaseandadsutils.GetData;

public class SplashActivity extends AppCompatActivity  implements GetData.SplashInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        if (isNetworkConnected()) {
            // The GetData object is not kept, so the only way its result reaches this screen is
            // the handle methods below.
            new GetData(this, 5);
        } else {
            noNetworkDialog();
        }
    }

    @Override
    public void handleStartApp() {
        startApp();
    }

    /**
     * The splash finishes after starting the home screen, so pressing back from home does not
     * return here.
     */
    void startApp() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void handleShowUpdateDialog() {
        // The update dialog cannot be dismissed by tapping outside it. Confirm opens the app's
        // store listing through an ACTION_VIEW Intent and leaves the splash open. Cancel closes
        // the splash without ever starting the home screen.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(getString(R.string.update_text));
        pDialog.setContentText(getString(R.string.update_note));
        pDialog.setConfirmText("Update");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.pridano.moviedownloader")));
            }
        });
        pDialog.setCancelable(false);
        pDialog.showCancelButton(true);
        pDialog.setCancelText("Cancel");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        pDialog.show();
    }

    @Override
    public void handleShowMaintenanceDialog() {
        // The maintenance dialog offers no path into the app: its only button closes the splash.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Server under maintenance!");
        pDialog.setContentText("Please try after some time!");
        pDialog.setConfirmText("Okay");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void noNetworkDialog() {
        // Confirming this dialog closes the splash, and no later attempt to fetch data is made
        // from here.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("Oops!");
        pDialog.setContentText("Kindly check your Internet Connection!");
        pDialog.setConfirmText("Okay");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                finish();
            }
        });
        pDialog.show();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected; the check does not test whether that network
        // actually reaches a server.
        return cm.getActiveNetworkInfo() != null;
    }
}
