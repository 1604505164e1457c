/*
 * An empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.dorrolio.mitofreemusicdownload;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
