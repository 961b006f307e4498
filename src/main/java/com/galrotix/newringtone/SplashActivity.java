/*
 * Serves as the launcher screen. Its Rings button opens HomeActivity at once. Its Maker button
 * opens SelectAudioFileActivity only once READ_EXTERNAL_STORAGE is granted: either straight away,
 * or from onRequestPermissionsResult after the system prompt. A RecyclerView shows other apps
 * built from three string-array resources.
 */
package com.galrotix.newringtone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrotix.newringtone.adapter.AppList_Adapter_splash1;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: opens the rings list or the ring maker, and lists other apps from the resources.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched in onRequestPermissionsResult so that only this app's storage prompt can open the
     * maker.
     */
    private static final int REQUESTCODE_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btnRings).setOnClickListener(this);
        findViewById(R.id.btnMaker).setOnClickListener(this);
        RecyclerView rvApps = (RecyclerView) findViewById(R.id.rvApps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        // Passes the arrays in the order the adapter's constructor takes them: links, icons,
        // names.
        rvApps.setAdapter(new AppList_Adapter_splash1(this, stringList(R.array.app_links),
                stringList(R.array.app_icons), stringList(R.array.app_names)));
    }

    private ArrayList<String> stringList(int arrayId) {
        // Copies into an ArrayList instead of passing the fixed-size list that Arrays.asList
        // returns.
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayId)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRings:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.btnMaker:
                // The maker reads the whole storage, so it opens only once that is allowed.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUESTCODE_STORAGE);
                } else {
                    startActivity(new Intent(this, SelectAudioFileActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which a cancelled prompt gives, or a denial starts nothing, so
        // the user stays here and can tap Maker again.
        if (requestCode == REQUESTCODE_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, SelectAudioFileActivity.class));
        }
    }
}
