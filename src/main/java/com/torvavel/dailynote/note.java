/*
 * Shows one tbl_gunluk entry with its text, its date and the picture named by its dosyayolu in the
 * daily folder, and deletes it on request. The row is found by the tarih text that liste passes as
 * the extra "eskiyazi". The trimmed tarih is the key for both the lookup and the delete, so every
 * row sharing that tarih is deleted together.
 */
package com.torvavel.dailynote;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class note extends AppCompatActivity {
    TextView tarih;
    EditText story;
    SQLiteDatabase db =null;
    private String entryDate;
    FloatingActionButton delete;
    ImageView dayimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        story = findViewById(R.id.story);
        tarih= findViewById(R.id.tv_tarih);
        dayimage =findViewById(R.id.day_imageup);
        delete = findViewById(R.id.fab_cancel);


        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);


        Bundle extras =getIntent().getExtras();
        if (extras != null){
            entryDate =(String) extras.get("eskiyazi");
           db.close();
           db=openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
           String sql4 = "select * from tbl_gunluk where tarih=?";
           Cursor cursor = db.rawQuery(sql4,new String[]{entryDate.trim()});
            // From its start position the cursor moves to the first match, and only that row is
            // shown.
            cursor.moveToNext();
            story.setText("   "+cursor.getString(cursor.getColumnIndex("gunluk")));
            tarih.setText(entryDate+"  ");
            String s=Environment.getExternalStorageDirectory().toString()+"/daily/"+cursor.getString(cursor.getColumnIndex("dosyayolu"));
            cursor.close();
            // decodeFile returns null when the file is missing or is not an image, and
            // setImageBitmap(null) then shows no picture.
            Bitmap bMap = BitmapFactory.decodeFile(s);
            dayimage.setImageBitmap(bMap);
            dayimage.getLayoutParams().width=340;
            dayimage.getLayoutParams().height=250;

        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kayitsil uses the handle opened in onCreate, which stays open until onDestroy
                // closes it.
                kayitsil();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    private void kayitsil(){
        String sql = "delete from tbl_gunluk where tarih=?";
        db.execSQL(sql, new Object[]{entryDate.trim()});

    }
}
