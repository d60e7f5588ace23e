/*
 * Shows the activity_createpassword layout when created and does nothing else.
 */
package com.torvavel.dailynote;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Createpassword extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createpassword);

    }
}
