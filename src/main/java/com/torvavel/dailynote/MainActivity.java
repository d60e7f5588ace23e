/*
 * Acts as a splash screen. It makes sure the gunluksifre database holds the Sifre and tbl_gunluk
 * tables, then shows a full-screen spinner for five seconds before replacing itself with the liste
 * screen. The database handle is opened and closed inside onCreate, so the later screens open
 * their own. The timer field links onCreate to onDestroy, which cancels the countdown so that a
 * screen left early does not start liste.
 */
package com.torvavel.dailynote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    SQLiteDatabase db = null;
    Button newbutton;
    CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both tables are created only when they are absent, so running this on every launch keeps
        // existing rows.
        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        db.execSQL("Create table if not exists Sifre( _id integer primary key autoincrement,sifre text)");
        db.execSQL("Create table if not exists tbl_gunluk( _id integer primary key autoincrement,gunluk text,tarih text,dosyayolu text)");
        db.close();


        final ProgressDialog mProgressDialog = new ProgressDialog(MainActivity.this,R.style.MyTheme);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setIndeterminate(false);
        TextView textPage = new TextView(MainActivity.this);
        textPage.setGravity(Gravity.CENTER);
        textPage.setText("Waiting.....");
        mProgressDialog.setCustomTitle(textPage);
        mProgressDialog.show();
        mProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The dialog stays up for 5000 ms. The 1000 ms ticks do nothing, so the only effect is the
        // five-second wait before the list opens. Leaving the screen first cancels it in onDestroy.
        timer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished){
                        }
            @Override
            public void onFinish() {
                mProgressDialog.dismiss();
                // Calling finish() after startActivity removes the splash from the back stack, so
                // pressing Back on the list does not return here.
                Intent intent = new Intent(getApplicationContext(), liste.class);
                startActivity(intent);
                finish();

            }

        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

}
