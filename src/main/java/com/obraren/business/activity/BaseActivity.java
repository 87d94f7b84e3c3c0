package com.obraren.business.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens' base. */
public abstract class BaseActivity extends AppCompatActivity {
}
