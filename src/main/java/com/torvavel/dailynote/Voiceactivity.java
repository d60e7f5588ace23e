/*
 * Records microphone audio into a 3GP file on external storage named by the date, plays it back
 * and registers it in tbl_gunluk so that liste can show it. onCreate sets up one MediaRecorder,
 * the start button prepares and starts it, and the stop button stops and releases it. The play
 * button plays the file and calls yazikaydet, which adds a "voice" row for the path only if none
 * exists yet. onDestroy releases the recorder again.
 */
package com.torvavel.dailynote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;

public class Voiceactivity extends AppCompatActivity {
    Chronometer kronometre;
    FloatingActionButton baslat,durdur,play;
    private MediaRecorder mikrofon;
    SQLiteDatabase db;
    private String dosyayolu;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceactivity);

        kronometre =findViewById(R.id.kronometre);
        baslat= findViewById(R.id.fab_baslat);
        durdur=findViewById(R.id.fab_durdur);
        play=findViewById(R.id.fab_kaydet);


        Time today= new Time(Time.getCurrentTimezone());
        today.setToNow();
        String monthfort = (today.month+1)+"";
        // Day, month and year are joined by "_", so each day has its own file name.
        String date=""+today.monthDay+"_"+monthfort+"_"+today.year;
        // Every recording made on the same day uses this path, and yazikaydet checks for
        // duplicates by this value.
        dosyayolu = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+date+".3gp";
        mikrofon = new MediaRecorder();
        // MediaRecorder needs the audio source before the output format, and the format before the
        // encoder and the output file; prepare is left to the start button.
        mikrofon.setAudioSource(MediaRecorder.AudioSource.MIC);
        mikrofon.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mikrofon.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mikrofon.setOutputFile(dosyayolu);



        baslat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If prepare or start throws, the chronometer is never started and the error
                    // is only printed.
                    mikrofon.prepare();
                    mikrofon.start();
                    kronometre.start();
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        });

        durdur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release() this recorder cannot be prepared or started again while the
                // screen stays open. Stop before a start, or a second stop, is caught.
                try {
                    mikrofon.stop();
                    mikrofon.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                kronometre.stop();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click makes a new player, which releases itself when playback completes.
                // When setDataSource or prepare fails, the player is released and the method
                // returns before yazikaydet, so no row is stored.
                MediaPlayer mp= new MediaPlayer();
                try {
                    mp.setDataSource(dosyayolu);
                } catch (IOException e) {
                    e.printStackTrace();
                    mp.release();
                    return;
                }
                try {
                    mp.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    mp.release();
                    return;
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer oynatici) {
                        oynatici.release();
                    }
                });
                mp.start();
                // yazikaydet stores one "voice" row for this file, however often it is played.
                yazikaydet();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mikrofon.release();
    }

    public void yazikaydet(){
        // Opens a handle of its own and creates the table if needed, and closes the handle before
        // returning.
        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        db.execSQL("Create table if not exists tbl_gunluk( _id integer primary key autoincrement,gunluk text,tarih text,dosyayolu text)");
        Time today= new Time(Time.getCurrentTimezone());
        today.setToNow();
        String monthfort = (today.month+1)+"";
        String kayittarihtext = today.monthDay+ "/" + monthfort + "/" + today.year;
        // liste shows the text "voice" as "Voice recording". The tarih here is the date with no
        // time, unlike the format New_Page uses.
        String sql = "insert into tbl_gunluk (gunluk,tarih,dosyayolu) values ('voice', '"+kayittarihtext+"', '"+dosyayolu+"')";
        Cursor kayit = db.rawQuery("select _id from tbl_gunluk where dosyayolu=?", new String[]{dosyayolu});
        // Because the path is per day, a recording from a later day finds no row and gets a new
        // one.
        if (kayit.getCount() == 0) {
            db.execSQL(sql);
        }
        kayit.close();
        db.close();


    }
}
