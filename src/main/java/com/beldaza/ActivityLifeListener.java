/*
 * Callbacks mirroring each stage of the game activity's lifecycle, plus activity results, saved
 * state and permission answers, so a listener can act at the same points as the activity.
 */
package com.beldaza;

import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏Activity生命周期,由MainApplication转发
 */
public interface ActivityLifeListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onNewIntent(Intent newIntent);

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
