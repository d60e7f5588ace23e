/*
 * Shows the tbl_gunluk entries newest first as a searchable list and opens an entry in note when
 * it is tapped. listedoldur queries the rows whose gunluk contains the search text and builds each
 * display string from a preview of at most 20 characters and its tarih. listviewdoldur puts the
 * list in a new adapter. The search box reruns both on every change, and the floating button opens
 * New_Page. onCreate also creates the daily folder on external storage that New_Page saves
 * pictures into.
 */
package com.torvavel.dailynote;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;

public class liste extends AppCompatActivity {
    ListView dailyliste;
    SQLiteDatabase db = null;
    ArrayList<String> dbArray ;
    private String creategunluk;
    private String gunlukkaydi;
    FloatingActionButton yeni;
    ListAdapter mylistadapter ;
    EditText search;
    /**
     * Collects display strings across calls to listedoldur; it is emptied only by the clear calls
     * in the search watcher.
     */
    public ArrayList<String> gunluklistesi = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste);
        dailyliste= findViewById(R.id.id_dailylist);
        search = findViewById(R.id.edt_search);

        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        creategunluk = "Create table if not exists tbl_gunluk( _id integer primary key autoincrement,gunluk text,tarih text,dosyayolu text)";
        db.execSQL(creategunluk);

        // An empty search gives the pattern %%, which matches every row whose gunluk is not null.
        dbArray =listedoldur("");
        listviewdoldur();
        String sd=Environment.getExternalStorageDirectory().toString();
        File file = new File(sd+"/daily");
        // New_Page writes pictures into this folder; mkdir creates only this last level.
        if (!file.exists()) {
            file.mkdir();
        }

        yeni = findViewById(R.id.fab);
        yeni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   Intent intent = new Intent(liste.this,New_Page.class);
                    startActivity(intent);


            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // dbArray is the same list object as gunluksistesi's returned list, so it must be
                // cleared first or old rows would stay next to the new matches.
                dbArray.clear();
                dbArray   = listedoldur(search.getText().toString());
                listviewdoldur();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs again right after onTextChanged for the same edit; clearing first keeps the
                // results from doubling.
                dbArray.clear();
                dbArray   = listedoldur(search.getText().toString());
                listviewdoldur();
            }
        });

    }

    public void listviewdoldur(){


        mylistadapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,dbArray ){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Odd and even positions get different background colors, so the rows alternate.
                if(position%2 ==1){
                    view.setBackgroundColor(Color.parseColor("#22222200"));


                }
                else{view.setBackgroundColor(Color.parseColor("#11111199"));}
                return view;
            }
        };
        dailyliste.setAdapter(mylistadapter);

        dailyliste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selecteditem = ((TextView) view).getText().toString();
                // A row reads as the preview, then "\n Date :: " and the tarih, so element 1 is a
                // space followed by the tarih, which note trims and uses as its key.
                String[] oldstory = selecteditem.split("Date ::");
                Intent intent = new Intent(liste.this, note.class);
                intent.putExtra("eskiyazi",oldstory[1]);
                startActivity(intent);

            }
        });
    }
    public ArrayList<String> listedoldur(String search){
        // The search text is bound inside % wildcards, so any % or _ the user types also acts as a
        // wildcard.
        String sql4=  "select * from tbl_gunluk WHERE gunluk  LIKE ?"+" order by _id desc";
        db.close();
        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        Cursor cursor = db.rawQuery(sql4,new String[]{"%" + search + "%"});
        // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs and
        // nothing is added.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            if (cursor.getString(cursor.getColumnIndex("gunluk"))!=null){
                // Texts shorter than 20 characters are shown whole and longer ones are cut to
                // their first 20, so a 25-character text shows 20. Rows whose gunluk is null are
                // skipped.
                if (cursor.getString(cursor.getColumnIndex("gunluk")).length()<20){
                    gunlukkaydi = cursor.getString(cursor.getColumnIndex("gunluk"));
                }else {
                    gunlukkaydi = cursor.getString(cursor.getColumnIndex("gunluk")).substring(0, 20);
                }

                if ("voice".equals(cursor.getString(cursor.getColumnIndex("gunluk")))){
                    gunlukkaydi ="Voice recording";
                }
                String tarih = cursor.getString(cursor.getColumnIndex("tarih"));
                gunluklistesi.add("    "+gunlukkaydi+"\n Date :: "+ tarih);

            }
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return gunluklistesi;
    }



}
