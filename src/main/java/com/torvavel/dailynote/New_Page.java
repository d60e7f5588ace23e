/*
 * Lets the user write a daily entry, fill it by speech, attach a gallery picture, share the text
 * and save it. Saving inserts a tbl_gunluk row whose dosyayolu is the date-based name from
 * picturename. It then writes the shown picture under that name into the daily folder on external
 * storage, where note looks for it. Gallery and speech results both arrive in onActivityResult,
 * which tells them apart by pendingRequestKind. A rewarded video ad is loaded in onCreate and
 * onResume and shown from several handlers once it is ready, and a completed video sends the user
 * to liste.
 */
package com.torvavel.dailynote;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class New_Page extends AppCompatActivity implements RewardedVideoAdListener {
    SQLiteDatabase db;
    EditText story;
    FloatingActionButton save,cancel,cam,mic,share;
    ImageView resim;
    private static int LOAD_IMAGE_RESULTS = 1;
    private final static String APP_ID ="ca-app-pub-0000000000000000~0000000000";
    private final static String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";
    /**
     * Both request codes equal 1, so requestCode alone cannot tell a gallery result from a speech
     * result. The button handlers set this field to 0 for the gallery and 1 for speech right after
     * starting the request, and onActivityResult switches on it.
     */
    private int pendingRequestKind = 0;
    public static final int request_code_voice = 1;
    public SpeechRecognizer recognizer;
    public Intent intent;
    public static RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__page);

        story=findViewById(R.id.edt_story);
        save = findViewById(R.id.fab_save);
        cancel = findViewById(R.id.fab_cancel);
        cam=findViewById(R.id.fab_cam);
        mic = findViewById(R.id.fab_mic);
        resim = findViewById(R.id.day_image);
        share = findViewById(R.id.fab_share);
        story.setText("");
        
        MobileAds.initialize(this, APP_ID);

        // The instance is stored in a static field with this activity as its listener, so a
        // finished video reaches onRewardedVideoCompleted here.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        //ADMOB

        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // This handle stays open for the life of the screen: yazikaydet closes and reopens it
        // before inserting, and onDestroy closes it.
        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        db.execSQL("Create table if not exists tbl_gunluk( _id integer primary key autoincrement,gunluk text,tarih text,dosyayolu text)");

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry that is blank or only whitespace is ignored: nothing is inserted and
                // the screen stays open.
                if(!story.getText().toString().trim().isEmpty()) {
                    // yazikaydet starts liste and calls finish, but both take effect only after
                    // this handler returns, so saveimage still runs while the picture is on
                    // screen.
                    yazikaydet(story.getText().toString());
                    saveimage();
                }
            }
        });

        cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_PICK on the external images URI lets the user choose a picture, and the
                // file path of that picture is read back in onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, LOAD_IMAGE_RESULTS);
                pendingRequestKind = 0;
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                try{
                    startActivityForResult(intent,request_code_voice);
                    pendingRequestKind = 1;
                }
                catch (ActivityNotFoundException e){
                    e.printStackTrace();
                    AlertDialog.Builder builder= new AlertDialog.Builder(New_Page.this);
                    builder.setMessage("Your Phone Is Not Support Speech To Text")
                            .setTitle("Sorry!!!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad is shown if one is ready, then the screen closes either way without saving
                // anything.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                finish();
            }
        });
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadRewardedVideoAd requests an ad only while none is loaded, so calling it on each
        // resume does not replace a loaded one.
        loadRewardedVideoAd();
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(AD_UNIT_ID,
                    new AdRequest.Builder().build());
        }
    }


    public void openFolder()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/Bluetooth /"), "");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    /**
     * Sends only the current text as plain text through a chooser, with no picture attached, then
     * shows an ad if one is ready.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType ("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Daily Note");
        sendIntent.putExtra(Intent.EXTRA_TEXT,story.getText().toString());
        startActivity(Intent.createChooser(sendIntent,"Share"));
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }

    }

    /**
     * Names the picture by the current local date as day_month_year.jpg with no zero padding.
     * Time.month counts from 0, so month index 2 on day 5 gives 5_3_ followed by the year and
     * .jpg. Every save on the same day reuses this name, so the picture file is rewritten while
     * each of that day's rows points to it.
     */
    private String picturename()

    {

        Time today= new Time(Time.getCurrentTimezone());
        today.setToNow();
        String monthfort = (today.month+1)+"";
        String kayittarihtext = today.monthDay+ "_" + monthfort + "_" + today.year;
        String filename = kayittarihtext+".jpg";
        return filename;
    }

    private void saveimage(){
        // The picture written is whatever resim currently shows; after a gallery pick it is the
        // resized bitmap, 600 wide by 800 tall.
        Bitmap bitmap = ((BitmapDrawable) resim.getDrawable()).getBitmap();

        try{
            // The daily folder is created by the onCreate of liste; if it is absent, opening the
            // stream throws and the exception is only printed.
            File file = new File(Environment.getExternalStorageDirectory()+"/daily");
            File file2 = new File(file,picturename());
            FileOutputStream outputStream =new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
            outputStream.flush();
            outputStream.close();
            // Asks the media scanner to add the new file, so the gallery lists it.
            MediaScannerConnection.scanFile(this, new String[]{file2.getPath()}, null, null);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closes and reopens the handle, then inserts the text with bound parameters, so quotes in it
     * are stored as typed. tarih is day/month/year, two spaces and the time from %k:%M:%S, where
     * %k pads a one-digit hour with a space, as in " 9:07:02". liste shows this exact string and
     * note uses it to find the row again. It then opens liste and finishes this screen.
     */
    public void yazikaydet(String kayit){
        db.close();
        db = openOrCreateDatabase("gunluksifre",MODE_PRIVATE,null);
        Time today= new Time(Time.getCurrentTimezone());
        today.setToNow();
        String monthfort = (today.month+1)+"";
        String kayittarihtext = today.monthDay+ "/" + monthfort + "/" + today.year;
        String kayittarihhour = kayittarihtext+"  "+today.format("%k:%M:%S");
        String sql = "insert into tbl_gunluk (gunluk,tarih, dosyayolu) values (?, ?, ?)";
        db.execSQL(sql, new Object[]{kayit, kayittarihhour, picturename()});
        startActivity(new Intent(this,liste.class));
        finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (pendingRequestKind) {
            // galery
            case 0:
                if (requestCode == LOAD_IMAGE_RESULTS && resultCode == RESULT_OK && null != data) {

                    // The chosen URI is queried for its DATA column, which holds the file path
                    // that BitmapFactory then decodes.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap image = BitmapFactory.decodeFile(picturePath);
                    // A null or unreadable path decodes to null, and the picture shown stays.
                    if (image == null) {
                        break;
                    }
                    // getResizedBitmap takes the height before the width, so the result is always
                    // 600 wide by 800 tall whatever the source size.
                    Bitmap resized = getResizedBitmap(image, 800, 600);
                    resim.setImageBitmap(resized);
                    // The view is then fixed at 340 by 250 pixels and moved to a y of 10.
                    resim.getLayoutParams().width=340;
                    resim.getLayoutParams().height=250;
                    resim.setY(10);
                }
                break;
            case 1:
                if (requestCode == request_code_voice && resultCode == RESULT_OK && null != data) {
                    // Only the top recognition result is used. It is appended after a space, so an
                    // empty entry becomes a leading space and the words; the save check trims only
                    // for its test.
                    ArrayList<String> result=data.getStringArrayListExtra (RecognizerIntent.EXTRA_RESULTS);
                    story.setText(story.getText() + " "+result.get(0));
                }
                break;
            default:
                break;
        }


    }

    /**
     * Scales each axis on its own, dividing the target size by the source size. A 1200 by 900
     * source with a height of 800 and a width of 600 gets 0.5 across and about 0.889 down, giving
     * 600 by 800, so the aspect ratio is not kept. The last argument, false, turns off filtering.
     */
    public Bitmap getResizedBitmap(Bitmap image, int bitmapHeight, int bitmapWidth) {
        int width = image.getWidth();
        int height = image.getHeight();

        float scaleWidth = ((float) bitmapWidth) / width;
        float scaleHeight = ((float) bitmapHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                image, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the storage read request made in onCreate. On denial, only the
            // gallery button, which reads the picked file from storage, is disabled.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // permission denied, Disable the functionality
                    cam.setEnabled(false);
                    Toast.makeText(this, "Permission denied to read your External storage" , Toast.LENGTH_SHORT).show();

                }
                return;
            }
        }
    }


    /**
     * Of the listener callbacks, only onRewardedVideoCompleted acts; the others leave the screen
     * as it is.
     */
    @Override
    public  void onRewarded(RewardItem reward) {
    }

    @Override
    public  void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public  void onRewardedVideoAdClosed() {
    }

    @Override
    public  void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public  void onRewardedVideoAdLoaded() {

    }

    @Override
    public  void onRewardedVideoAdOpened() {

    }

    @Override
    public  void onRewardedVideoStarted() {

    }

    /**
     * A finished video opens liste and closes this screen, so unsaved text in the editor is lost.
     */
    @Override
    public  void onRewardedVideoCompleted() {
        startActivity(new Intent(this,liste.class));
        finish();

    }

}
