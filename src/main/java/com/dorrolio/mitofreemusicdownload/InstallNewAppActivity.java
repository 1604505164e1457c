/*
 * Shows a single screen whose button opens the store listing for the package named in
 * AppConstants.NEW_APP_PACKAGE_NAME. The click first tries a market: URI, which only an installed
 * store app can handle. When nothing accepts it, startActivity throws ActivityNotFoundException,
 * and the same listing is opened as an https link instead.
 */
package com.dorrolio.mitofreemusicdownload;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class InstallNewAppActivity extends AppCompatActivity {

    Button btnInstallNewApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_new_app);

        btnInstallNewApp = findViewById(R.id.btnInstallNewApp);

        btnInstallNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + AppConstants.NEW_APP_PACKAGE_NAME);
                Uri address = Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.NEW_APP_PACKAGE_NAME);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
               InstallNewAppActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, address));
                } }
        });

    }
}
